/*
 * Rewrites phone numbers using rule data held in NumberManipulationManager.manipulationData.
 * findRange and isDomesticMobilePrefix look up rule ranges by prefix and match numbers against
 * regular expressions or comma-separated prefix lists. applyRules takes the first entry whose
 * expanded name fully matches its label, expands its lookupKey, and runs the add and delete
 * actions parsed from its displayName. The info's lastNumber is shared state that replaceKeys,
 * applyActions and applyRules each overwrite, so a later expansion of the last-number placeholder
 * sees the newest result.
 */
package com.oblezo.android.pico.manipulation;

import net.objecthunter.exp4j.ExpressionBuilder;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.support.PrefixSet;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.log.AppLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static actions list is rebuilt on each applyActions call: it is emptied, filled by
 * parseActions in text order, then consumed.
 */
public final class NumberManipulator {
	
	/*
	 * Actions parsed from the current expression
	 */
	private static List actions = new ArrayList();

	/*
	 * The method checks if the rule is applicable for the contact and returns matched rule
	 */
	public static NumberRange findRange(String ruleName, String number){		
		// A null or empty rule name matches nothing. Every range whose prefix equals the name is
		// searched in list order, so ranges with duplicate prefixes are all tried before null is
		// returned.
		if(ruleName == null || ruleName.equals("")){
			return null;
		}
		
		/*
		 * Check if the prefix(rule) is applicable for this number
		 */
		Iterator iterator = NumberManipulationManager.manipulationData.numberSettings.items.iterator();
		while(iterator.hasNext()){
			NumberRange range = (NumberRange)iterator.next();
			if(range.prefix.equals(ruleName)){
								
				/*
				 * If the number matches pattern - return, else check next rule (with another prefix) 
				 */
				Iterator numberIterator = range.numbers.iterator();
				while(numberIterator.hasNext()){
					ContactInfo contact = (ContactInfo)numberIterator.next();
					
					/*
					 * Constant expression used
					 */
					if(contact.label != null && !contact.label.equals("")){
						// A non-empty label is a regular expression that must match the whole
						// number; on a miss the entry still falls through to the prefix set check
						// below.
						if(NumberManipulator.matchesPattern(number, contact.label)){
							return NumberManipulator.matchedRange(range, contact);
						}
					}
					else if(contact.value != null && !contact.value.equals("")){
						// An entry given as a comma-separated value is turned into a prefix set
						// once and its value is cleared, so the stored rule data changes and later
						// calls skip the parsing.
						contact.contact = NumberManipulator.parseList(contact.value);
						contact.value = "";
					}

					/*
					 * Dynamic list used
					 */					
					if( contact.contact != null && contact.contact.startsWithAny(number)){
						// The entry is accepted when its prefix set's startsWithAny accepts the
						// number.
						return NumberManipulator.matchedRange(range, contact);
					}
				}					
			}
		}		
		return null;
	}
	
	
	/*
	 * A new range with the rule's prefix that holds just the matched entry; the stored rule set is
	 * left as it is.
	 */
	private static NumberRange matchedRange(NumberRange range, ContactInfo contact){
		NumberRange matched = new NumberRange();
		matched.prefix = range.prefix;
		matched.numbers.add(contact);
		return matched;
	}
	
	/**
	 * Walks every declared field of ManipulationVariable. Field names that are not constants leave
	 * macro as OTHER with an empty value, so OTHER's symbol is erased. Each constant's symbol is
	 * replaced at every occurrence by the matching info field, and null becomes an empty string.
	 * lastNumber is updated only at the end, so the last-number placeholder expands to the value
	 * from before this call.
	 */
	private static String replaceKeys(PhoneNumberInfo info, String number){
		
	    for (Field field : ManipulationVariable.class.getDeclaredFields()) {
	    	ManipulationVariable macro = ManipulationVariable.OTHER;
	    	try{
	    		macro = ManipulationVariable.valueOf(field.getName());
	    	}catch(Exception e){}
	    	
	    	String newValue = "";
	    	switch(macro){
	    	case CNL_NUMBER:
	    		newValue = info.cnlNumber;
	    		break;
	    	case CSP_NUMBER:
	    		newValue = info.cspNumber;
	    		break;
	    	case LAST_NUMBER:
	    		newValue = info.lastNumber;
	    		break;
	    	case INTERNATIONAL_NUMBER:
	    		newValue = info.internationalNumber;
	    		break;
	    	case NATIONAL_NUMBER:
	    		newValue = info.nationalNumber;
	    		break;
	    	case ORIGINAL_NUMBER:
	    		newValue = info.origNumber;
	    		break;
	    	case SHORT_NUMBER:
	    		newValue = info.shortNumber;
	    		break;
	    	case SIP_USER_NAME:
	    		// The SIP user name comes from the current login; with no SIP parameters this
	    		// placeholder is erased.
	    		SipParams sipParams = LoginManager.getSipParams();
	    		if(sipParams != null){
	    			newValue = sipParams.getUsername();
	    		}
	    		break;
	    	default:
	    	}
	    	number = number.replace(macro.symbol, newValue == null ? "" : newValue);	    	
	    }		
		info.lastNumber = number;
		return number;
	}
		
	
	private static String applyActions(PhoneNumberInfo info, String number, String regExp){		
		
		AppLogger.debug("NumberManipulationLogic", "replaceActionKeys number: "+number+" regExp: "+regExp);
		// Placeholders are expanded first, but the length function in the action text takes the
		// unexpanded number's length: for a ten-character input it becomes 10.
		String manipulated = replaceKeys(info, number);
	    
	    /*
	     * Set length of the original number to the length variable
	     */
		regExp = regExp.replace(ManipulationFunction.FUNCTION_LENGTH.symbol, String.valueOf(number.length()));
	    // Reset before parsing so that actions from an earlier call are never applied again.
	    actions = new ArrayList();
	    parseActions(regExp);
	    
	    Iterator iterator = actions.iterator();
		while(iterator.hasNext()){
			ManipulationNode function = (ManipulationNode)iterator.next();
				try{
					ManipulationFunction action = ManipulationFunction.fromSymbol(function.value);
					switch(action){
					case FUNCTION_ADD:
						// Inserts the second parameter at the index given by the first: [0,33] on
						// 612345678 gives 33612345678. Each action works on the previous action's
						// result.
						manipulated = manipulated.substring(0,Integer.valueOf((String) function.children.get(0))) + function.children.get(1) + manipulated.substring(Integer.valueOf((String) function.children.get(0)));
						break;
					case FUNCTION_DEL:
						// Removes as many characters as the second parameter, starting at the
						// index in the first: [0,1] on 0612345678 gives 612345678.
						manipulated = manipulated.substring(0,Integer.valueOf((String) function.children.get(0))) + manipulated.substring(Integer.valueOf((String) function.children.get(1)) + Integer.valueOf((String) function.children.get(0)));
						break;
					default:
					}
				}
				catch(NumberFormatException e){
					// A parameter left unevaluated makes Integer.valueOf fail, so that action is
					// logged and skipped while later ones still run; index errors are not caught
					// here.
					AppLogger.error("NumberManipulationLogic", String.valueOf(e));
				}
			}		
		info.lastNumber = manipulated;
		return manipulated;		
	}
	
	
	 public static String applyRules(PhoneNumberInfo info, List contacts){
		 // Starts from the current lastNumber, so that number is returned unchanged when no entry
		 // matches.
		 String phoneNumber = info.lastNumber;	
		 String label0 = "";
		 Iterator iterator = contacts.iterator();
		 while(iterator.hasNext()){
			 ContactEntry contact = (ContactEntry)iterator.next();
			 
			 AppLogger.debug("NumberManipulationManager", "phoneNumber0 : "+label0);				 
			 
			 /*
			  * Obtain label0 string & try to match (if not - check the next entry) 
			  */
			 label0 = replaceKeys(info, contact.name);
			 AppLogger.debug("NumberManipulationManager", "phoneNumber0.5 : "+label0);
			 
			 // The label must match the whole expanded name; the first entry that matches ends the
			 // loop.
			 if(!matchesPattern(label0, contact.label)){
				 continue;
			 }
			 
			 /*
			  * Obtain number & replace keys
			  */
			 String number0 = "";
			 AppLogger.debug("NumberManipulationManager", "phoneNumber1 : "+number0);				 
			 // replaceKeys has already set lastNumber to the expanded name, so a last-number
			 // placeholder in lookupKey expands to that name.
			 number0 = replaceKeys(info, contact.lookupKey);
			 
			 /*
			  * Apply actions on rule retrieved from label1 string
			  */				 
			 phoneNumber = applyActions(info, number0, contact.displayName);
			 
			 AppLogger.debug("NumberManipulationManager", "phoneNumber1.5 : "+phoneNumber);
			 break;
		 }	
		 // Each replaceKeys call on a name overwrote lastNumber; when nothing matched, this puts
		 // back the starting number.
		 info.lastNumber = phoneNumber;
		 return phoneNumber;
	 }
	 

	 public static boolean isDomesticMobilePrefix(String ruleName){
		 // With no rule list loaded no prefix is known; otherwise the result is true when any
		 // range has exactly this prefix.
		 if(NumberManipulationManager.manipulationData.numberSettings.items == null){
			 return false;
		 }
		 Iterator iterator = NumberManipulationManager.manipulationData.numberSettings.items.iterator();
		 while(iterator.hasNext()){
			 NumberRange range = (NumberRange)iterator.next();
			 if(range.prefix.equals(ruleName)){
				 return true;
			 }
		 }		 
		 return false;
	 }


	 /**
	  * Returns true on the first NumberEntry whose number, used as a regular expression, matches
	  * the whole input; an empty list gives false.
	  */
	 public static boolean matchesAny(String number, List regExpList){
		Iterator iterator = regExpList.iterator();
		while(iterator.hasNext()){
			NumberEntry nextUrl = (NumberEntry)iterator.next();
			String regEx = nextUrl.number;
			
			if(matchesPattern(number, regEx)){
				return true;
			}			
		}	
		return false;		 
	 }
	 
	 
	 private static String parseAction(String actionSymbol, String number){
			String parsedNumber = "";
			try{
				// Parameters come from the first bracket pair in the whole string, so the action
				// found by findFunction is assumed to be the first bracketed one.
				int open = number.indexOf(actionSymbol);
				int openSquare = number.indexOf("[");
				int closeSquare = number.indexOf("]");
				String actionParams = number.substring(openSquare+1, closeSquare);
				
				// Parameters are split on commas without trimming: [0, 33] yields " 33", which
				// fails the integer test and is then evaluated to 33.
				String [] paramTab = actionParams.split(",");
				ManipulationNode funct = new ManipulationNode();
				funct.value = actionSymbol;
				for(String param : paramTab){
					String prefixVal;
					try{
						AppLogger.debug("NumberManipulationLogic", "calc param: "+param);
						if(NumberManipulator.isInteger(param)){
							prefixVal = param;
						}
						else{
							// Non-integer parameters are evaluated as arithmetic and truncated by
							// the int cast, so 7/2 gives 3 and 10-1 gives 9.
							prefixVal = String.valueOf((int) new ExpressionBuilder(param).build().evaluate());
						}	
						funct.children.add(prefixVal);
					}
					catch(Exception e){
						AppLogger.error("NumberManipulationLogic", "can't parse to int" + e);
						// When evaluation fails the raw text is kept, which later makes
						// applyActions skip the action at its integer conversion.
						funct.children.add(param);
					}
				}
				
				actions.add(funct);					
				// Removes every occurrence of the action text up to its closing bracket, so the
				// next pass sees the following action.
				parsedNumber = number.replace(number.substring(open, closeSquare+1), "");
			}
			catch(Exception e){
				AppLogger.error("NumberManipulationLogic", String.valueOf(e));
			}
			// Any failure returns an empty string, which ends the parsing loop because no function
			// is found in it.
			return parsedNumber;
		}

	 
		private static void parseActions(String number){
			String zNumber = number;
			// Each pass consumes one add or delete action, and the loop stops at the first text
			// with no recognised action.
			while(true){
			 AppLogger.debug("NumberManipulationLogic", "parseActionObjects number: "+zNumber);
			 ManipulationFunction action = findFunction(zNumber);				
				switch(action){
				case FUNCTION_ADD:
					zNumber = parseAction(ManipulationFunction.FUNCTION_ADD.symbol, zNumber);
					break;	
				case FUNCTION_DEL:
					zNumber = parseAction(ManipulationFunction.FUNCTION_DEL.symbol, zNumber);
					break;
				default:
					return;
				}				
			}
		}
		

		private static ManipulationFunction findFunction(String number){
			ManipulationFunction res = ManipulationFunction.OTHER;
			int variableOpen = 0;
			int variableClose = 0;
			// The candidate symbol is the text from the first dollar sign up to the first opening
			// bracket.
			variableOpen = number.indexOf("$");
			variableClose = number.indexOf("[");	
			
			if(variableOpen >= 0 && variableClose >= 0){
				String actionSymbol = number.substring(variableOpen, variableClose);
				try{
					ManipulationFunction action = ManipulationFunction.fromSymbol(actionSymbol);	
					res = action;
				}
				catch(Exception e){
					// An unknown symbol is logged and leaves OTHER, which stops parsing.
					AppLogger.error("NumberManipulationLogic", String.valueOf(e));
				}
			}
			return res;
		}
		
		
		/*
		 * Function to compare regExp to number pattern
		 */
		private static boolean matchesPattern(String number, String regExp){
			Matcher match = null;
			// matches() requires the whole number to fit the expression: 06.* fits 0612, but 06
			// alone does not.
			Pattern pattern = Pattern.compile(regExp);
			match = pattern.matcher(number);
			
			boolean res = false;
			if(match != null){
				res = match.matches();
			}
			AppLogger.debug("NumberManipulationLogic", "checkPattern number: "+number+" regex: "+regExp+" res: "+res);
			return res;
		}
		
		
		private static boolean isInteger(String param){
			boolean isInt = false;
			try{
				// parseInt rejects spaces and decimal points, so such text goes to expression
				// evaluation instead.
				Integer.parseInt(param);
				isInt = true;
			}
			catch(NumberFormatException e){
				
			}
			return isInt;
		}		
		
		
		private static PrefixSet parseList(String values){
			PrefixSet constTT = null;
			// A null or empty input gives null, which findRange treats as having no prefix set;
			// the values are added untrimmed.
			if(values != null){
				if(!values.equals("")){
					constTT = new PrefixSet();
					for (String val : values.split(",")) {
						constTT.add(val);	
					}	
				}
			}
			return constTT;
		}
}
