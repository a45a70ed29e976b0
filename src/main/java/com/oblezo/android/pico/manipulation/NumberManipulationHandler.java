/*
 * Builds a NumberManipulationData object from a number-manipulation XML document as SAX callbacks
 * arrive, and publishes it to NumberManipulationManager when the document ends. startElement works
 * out each element's scope and pushes it on elementStack. For address-book, dialer and rule tags
 * the scope also depends on the enclosing element's scope. startElement then copies the element's
 * attributes into the matching part of the data. endElement pops the scope again, so the stack
 * mirrors the open elements. The data object is filled across all callbacks and is handed over
 * only in endDocument.
 */
package com.oblezo.android.pico.manipulation;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Meant for one parse: manipulations is created once and never reset, so a second document parsed
 * with the same handler would append to the same object and publish it again.
 */
public final class NumberManipulationHandler extends DefaultHandler {
	// Scopes of the currently open elements, innermost first.
	private List					elementStack	= new ArrayList();
	/**
	 * Receives every value read from the attributes; only endDocument hands it out.
	 */
	private NumberManipulationData	manipulations	= new NumberManipulationData();

	/**
	 * The manager gets the object only after every element has been processed, and the assignment
	 * replaces whatever data the manager held before.
	 */
	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
		NumberManipulationManager.manipulationData = this.manipulations;
		return;
	}

	/**
	 * Pops the scope pushed by the matching startElement, which pushes for known and unknown tags
	 * alike, so each end tag removes its own entry and the parent's scope is back at index 0.
	 */
	@Override
	public final void endElement( final String uri, final String localName, final String qName ) {
		if ( this.elementStack.get(0) != null ) {
			this.elementStack.remove(0);
		}
		for ( Iterator iterator = this.elementStack.iterator(); iterator.hasNext(); iterator.next() ) {
		}
	}

	@Override
	public final void startElement( final String uri, final String localName, final String qName,
			Attributes attributes ) {
		// Holds the parent element's scope until it is replaced by the scope of this element.
		RuleScope ruleScope = null;
		// For the root element the stack is empty and ruleScope stays null, which the
		// address-book, dialer and rule cases treat as OTHER.
		if ( this.elementStack.size() > 0 ) {
			ruleScope = (RuleScope) this.elementStack.get( 0 );
		}
		// Tags from number-manipulations through international get a fixed scope whatever their
		// parent is; only address-book, dialer and rule depend on the parent scope.
		final ManipulationTag xmlTag = ManipulationTag.fromValue( localName );
		switch ( xmlTag ) {
		case TAG_NUMBER_MANIPULATIONS: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS;
			break;
		}
		case TAG_CNLS: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_CNLS;
			break;
		}
		case TAG_CNL: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_CNLS_CNL;
			break;
		}
		case TAG_DZ: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_CNLS_CNL_DZ;
			break;
		}
		case TAG_EXCEPTIONS: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_EXCEPTIONS;
			break;
		}
		case TAG_MANIPULATION_RULES: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES;
			break;
		}
		case TAG_STAGE_0: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_STAGE_0;
			break;
		}
		case TAG_PREPARSING: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_PREPARSING;
			break;
		}
		case TAG_PARSING_FAILURE: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_ON_PARSING_FAILURE;
			break;
		}
		case TAG_DOMESTIC: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC;
			break;
		}
		case TAG_NON_DOMESTIC: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC;
			break;
		}
		case TAG_INTERNATIONAL: {
			ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL;
			break;
		}
		// Valid only directly under domestic, non-domestic or international; under any other
		// parent, or at the root, it becomes OTHER. Since OTHER matches none of the rule parents,
		// rules under a misplaced address-book element are not stored.
		case TAG_ADDRESS_BOOK: {
			if ( ruleScope != null ) {
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_ADDRESS_BOOK;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_ADDRESS_BOOK;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_ADDRESS_BOOK;
					break;
				}
			}
			ruleScope = RuleScope.OTHER;
			break;
		}
		// Same parent test as address-book, giving the dialer variant of the scope.
		case TAG_DIALER: {
			if ( ruleScope != null ) {
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_DIALER;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_DIALER;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_DIALER;
					break;
				}
			}
			ruleScope = RuleScope.OTHER;
			break;
		}
		// A rule's target list is chosen only by its direct parent scope. For example, a rule
		// under the domestic dialer element goes to prefixRuleSet.exceptionStore.
		case TAG_RULE: {
			if ( ruleScope != null ) {
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_EXCEPTIONS ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_EXCEPTIONS_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_PREPARSING ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_PREPARSING_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_ON_PARSING_FAILURE ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_ON_PARSING_FAILURE_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_STAGE_0 ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_STAGE_0_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_ADDRESS_BOOK ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_ADDRESS_BOOK_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_DIALER ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_DIALER_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_ADDRESS_BOOK ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_ADDRESS_BOOK_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_DIALER ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_DIALER_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_ADDRESS_BOOK ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_ADDRESS_BOOK_RULE;
					break;
				}
				if ( ruleScope == RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_DIALER ) {
					ruleScope = RuleScope.NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_DIALER_RULE;
					break;
				}
			}
			ruleScope = RuleScope.OTHER;
			break;
		}
		// Unknown tags become OTHER, which blocks rule elements directly beneath them. For
		// example, a rule inside an unrecognised wrapper under exceptions is not stored.
		default: {
			ruleScope = RuleScope.OTHER;
			break;
		}
		}
		// Pushed before any attribute is read, so an attribute that fails below still leaves
		// exactly one entry for endElement to pop.
		this.elementStack.add( 0, ruleScope );
		// Any exception while reading attributes, such as Integer.valueOf on a missing or
		// non-numeric value, is logged and the rest of this element's data is skipped; parsing
		// goes on with the next element.
		try {
			switch ( ruleScope ) {
			case NUMBER_MANIPULATIONS: {
				// If version is missing or not numeric, Integer.valueOf throws and the two flags
				// below are left unset. Boolean.valueOf gives true only for the text true in any
				// case, and false for anything else, including a missing attribute.
				this.manipulations.version = Integer.valueOf( attributes.getValue( ConfigTag.TAG_VERSION.value ) );
				this.manipulations.settingVisible = Boolean.valueOf( attributes.getValue( ConfigTag.TAG_SETTING_VISIBLE.value ) );
				this.manipulations.enabledByDefault = Boolean.valueOf( attributes.getValue( ConfigTag.TAG_ENABLED_BY_DEFAULT.value ) );
				break;
			}
			case NUMBER_MANIPULATIONS_CNLS: {
				// The country code attribute goes into prefix and the CNL position attribute into
				// suffix.
				this.manipulations.numberSettings.prefix = attributes.getValue( ConfigTag.TAG_COUNTRY_CODE.value );
				this.manipulations.numberSettings.suffix = attributes.getValue( ConfigTag.TAG_CNL_POSITION.value );
				break;
			}
			case NUMBER_MANIPULATIONS_CNLS_CNL: {
				final NumberRange numberRange = new NumberRange();
				numberRange.prefix = attributes.getValue(ConfigTag.TAG_PREFIX.value);
				// Inserted at index 0 so the newest CNL is always first; items therefore ends in
				// reverse document order. Example: CNLs A then B give [B, A].
				this.manipulations.numberSettings.items.add(0, numberRange);
				break;
			}
			// Appends to the CNL at index 0, the one opened most recently, so a DZ belongs to the
			// last CNL seen before it, wherever it sits. Its regex, name and prefixes attributes
			// land in label, number and value.
			case NUMBER_MANIPULATIONS_CNLS_CNL_DZ: {
				final ContactInfo contactInfo = new ContactInfo();
				contactInfo.label = attributes.getValue(ConfigTag.TAG_REGEX.value);
				contactInfo.number = attributes.getValue(ConfigTag.TAG_NAME.value);
				contactInfo.value = attributes.getValue(ConfigTag.TAG_PREFIXES.value);
				((NumberRange) this.manipulations.numberSettings.items.get( 0 )).numbers.add( contactInfo );
				break;
			}
			// Only the regex attribute is kept for an exception rule, and it goes to callerRules.
			case NUMBER_MANIPULATIONS_EXCEPTIONS_RULE: {
				final NumberEntry number = new NumberEntry();
				number.number = attributes.getValue(ConfigTag.TAG_REGEX.value);
				this.manipulations.callerRules.entries.add( number );
				break;
			}
			// This case and the eight after it fill a ContactEntry the same way: order to type,
			// source pattern to name, pattern to label, source action to lookupKey and action to
			// displayName. They differ only in the target list. A rule whose order is missing or
			// not a number throws at the first assignment and is never added; order 3 gives type
			// 3.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_STAGE_0_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.prefixRules.entries.add(contactEntry);
				break;
			}
			// Preparsing rules are stored in domesticRules.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_PREPARSING_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.domesticRules.entries.add(contactEntry);
				break;
			}
			// Rules under the parsing-failure element go to internationalRules.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_ON_PARSING_FAILURE_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.internationalRules.entries.add(contactEntry);
				break;
			}
			// Domestic scopes map to prefixRuleSet: address-book rules to prefixStore and dialer
			// rules to exceptionStore.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_ADDRESS_BOOK_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.prefixRuleSet.prefixStore.entries.add(contactEntry);
				break;
			}
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_DOMESTIC_DIALER_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.prefixRuleSet.exceptionStore.entries.add(contactEntry);
				break;
			}
			// Non-domestic scopes map to manualRules, with the same prefixStore and exceptionStore
			// split.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_ADDRESS_BOOK_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.manualRules.prefixStore.entries.add(contactEntry);
				break;
			}
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_NON_DOMESTIC_DIALER_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.manualRules.exceptionStore.entries.add(contactEntry);
				break;
			}
			// International scopes map to suffixRuleSet, split the same way between prefixStore
			// and exceptionStore.
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_ADDRESS_BOOK_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.suffixRuleSet.prefixStore.entries.add(contactEntry);
				break;
			}
			case NUMBER_MANIPULATIONS_MANIPULATION_RULES_INTERNATIONAL_DIALER_RULE: {
				final ContactEntry contactEntry = new ContactEntry();
				contactEntry.type = Integer.valueOf( attributes.getValue( ConfigTag.TAG_ORDER.value ) );
				contactEntry.name = attributes.getValue( ConfigTag.TAG_SOURCE_PATTERN.value );
				contactEntry.label = attributes.getValue( ConfigTag.TAG_PATTERN.value );
				contactEntry.lookupKey = attributes.getValue( ConfigTag.TAG_SOURCE_ACTION.value );
				contactEntry.displayName = attributes.getValue( ConfigTag.TAG_ACTION.value );
				this.manipulations.ruleCollection.suffixRuleSet.exceptionStore.entries.add(contactEntry);
				break;
			}
			// Container scopes and OTHER have no attributes read here; they only shape the scope
			// of their children.
			default: {
				break;
			}
			}
		}
		catch ( Exception ex ) {
			// Only the exception text is logged. The element's entry is dropped, while its scope
			// stays on the stack until its end tag.
			AppLogger.error( "XmlNumberManipulationHandler", String.valueOf( ex ) );
		}
	}
}
