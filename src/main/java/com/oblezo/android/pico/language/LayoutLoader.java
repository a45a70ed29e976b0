/*
 * Inflates layouts and then reapplies localized text and state-aware drawables to their views by
 * re-reading each layout's compiled XML with a pull parser. For every recognized tag it gathers
 * the resource ids of its id, text, hint, textOn, textOff, background, src and style attributes
 * into a ViewNode. It then finds the matching child under the root view by id and sets strings
 * with template variables replaced, and StateListDrawables built from suffixed drawable variants.
 * An include tag's layout attribute starts a nested pass over the included layout. StringManager
 * supplies drawable name and id lookups, and LayoutTypeMap turns tag types into the codes the
 * switches test.
 */
package com.oblezo.android.pico.language;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.log.AppLogger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Controls the process of layout creation, and text updates.
 */
public final class LayoutLoader {

    /**
     * Default passed to getAttributeResourceValue and getResourceId; every later check uses > 0,
     * so -1 means the attribute or style item held no resource reference.
     */
    private static final int NO_VALUE = -1;

    /*
     * Inflates the layout and updates its strings, backgrounds and images.
     * @param layout - the layout resource to inflate
     */
    public static View inflateLayout(int layout) {
        LayoutInflater inflater;
        View v = null;
        inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent gives a detached view tree; the attribute pass edits
        // children of that tree before it is returned.
        v = inflater.inflate(layout, null);
        applyXmlAttributes(v, layout);
        return v;
    }

    /**
     * Walks the layout XML tag by tag and applies the gathered attributes to views under mainView;
     * when mainView is null, a fresh copy of the layout is inflated locally to search in.
     */
    public static void applyXmlAttributes(View mainView, int layout) {
        //Get the target layout
        if (mainView == null) {
            LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mainView = inflater.inflate(layout, null);
        }

        // A second parse of the same compiled layout supplies the raw resource ids behind each
        // attribute, which the loop needs to pick strings and drawable variants.
        XmlResourceParser parser = AppContext.getContext()
                .getResources()
                .getXml(layout);

        try {
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
     
                String name = null;

                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Tag names are lowercased and compared with six plain names, so a tag
                        // written as a fully qualified or custom view class name falls to NONE and
                        // is skipped.
                        name = parser.getName().toLowerCase();

                        int type = LayoutTypes.NONE;
                        if (name != null && !name.equals("")) {
                            switch (name)
                            {
                            case "textview":
                                type = LayoutTypes.TEXT_VIEW;
                                break;
                            case "edittext":
                                type = LayoutTypes.EDIT_TEXT;
                                break;
                            case "imagebutton":
                                type = LayoutTypes.IMAGE_BUTTON;
                                break;
                            case "imageview":
                                type = LayoutTypes.IMAGE_VIEW;
                                break;
                            case "button":
                                type = LayoutTypes.BUTTON;
                                break;
                            case "include":
                                type = LayoutTypes.INCLUDE;
                                break;
                            default:
                                type = LayoutTypes.NONE;
                                break;
                            }
                        } else {
                            type = LayoutTypes.NONE;
                        }
                        if (type != LayoutTypes.NONE) {
                            ViewNode viewNode = new ViewNode();
                            // This holds the root, not the tag's own view; the tag's view is found
                            // later by calling findViewById with its id from this root.
                            viewNode.view = mainView;
                            viewNode.type = type;

							// Attributes are read in XML order and each name is lowercased, so
							// textOn and textOff match the texton and textoff cases; unlisted
							// attributes are ignored.
							for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attributeName = parser.getAttributeName(i).toLowerCase();
                                switch (attributeName) {
                                case "id":
                                    // getAttributeResourceValue yields NO_VALUE when the value is
                                    // a literal rather than a reference, e.g. text="Hi" leaves
                                    // text at -1 so no string is set, while text="@string/hi"
                                    // stores that string id.
                                    viewNode.id = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "text":
                                    viewNode.text = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "hint":
                                    viewNode.hint = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "texton":
                                    viewNode.textOn = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "textoff":
                                    viewNode.textOff = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "background":
                                    viewNode.background = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "src":
                                    viewNode.src = parser.getAttributeResourceValue(i, NO_VALUE);
                                    break;
                                case "style":
                                    viewNode.style = parser.getAttributeResourceValue(i, NO_VALUE);
                                    // The style's own background and src items are read; a
                                    // positive id replaces the one gathered so far, so whichever
                                    // of style and direct attribute comes later in the tag wins.
                                    TypedArray styledattrs = AppContext.getContext().obtainStyledAttributes(viewNode.style,
                                            new int[] {
                                    android.R.attr.background,
                                    android.R.attr.src
                                            });

                                    int backgroundStyleValue = styledattrs.getResourceId(0, NO_VALUE);
                                    int drawableStyleValue = styledattrs.getResourceId(1, NO_VALUE);
                                    if (backgroundStyleValue > 0) {
                                        viewNode.background = backgroundStyleValue;
                                    }
                                    if (drawableStyleValue > 0) {
                                        viewNode.src = drawableStyleValue;
                                    }
                                    // TypedArray must be recycled after use so the framework can
                                    // reuse it.
                                    styledattrs.recycle();
                                    break;
                                case "layout":
                                    viewNode.layout = parser.getAttributeResourceValue(i, NO_VALUE);

                                    // The nested pass runs before the rest of this include tag's
                                    // attributes are read, and it uses the same root view for its
                                    // id lookups.
                                    applyXmlAttributes(mainView, viewNode.layout);
                                	break;
                                default:
                                	break;
                                }
                            }

                            View view = viewNode.view;
                            			
                            //Update images
                            String srcResourceString = StringManager.getInstance()
                                    .getDrawableName(viewNode.src);
                            String backgroundResourceString = StringManager.getInstance()
                                    .getDrawableName(viewNode.background);

                            // Only tags whose src or style resolved to a positive drawable id get
                            // a state list.
                            if (viewNode.src > 0) {
                            	StateListDrawable states = new StateListDrawable();
                            	boolean bStatesIsFound = false;
                            	// Each existing suffixed variant gets an entry; the base drawable
                            	// is added only after them, because a StateListDrawable returns
                            	// the first matching entry and the empty state set matches any
                            	// state.
                            	bStatesIsFound = addStateDrawables(srcResourceString, states);

                                //Default drawable for the no-state case
                                states.addState(new int[] {},
                                android.support.v4.content.ContextCompat.getDrawable(AppContext.getContext(), viewNode.src)); // No state
				                // Applied only if at least one variant exists and the tag has an
				                // id; e.g. src=@drawable/icon with icon_pressed present gives
				                // {pressed: icon_pressed, any: icon}, while with no variants the
				                // view keeps the drawable set at inflation.
				                if (bStatesIsFound && viewNode.id > 0) {
	                            	View targetView = view.findViewById(viewNode.id);
	                            	// Codes 1 and 2 (image view and image button) receive the src
	                            	// list; other codes leave src untouched.
	                            	switch (LayoutTypeMap.viewTypeOrdinals[viewNode.type-1]) {
	                            		case 1 :	((ImageView)targetView).setImageDrawable(states);
	                            				    break;
	                            		case 2 :	((ImageView)targetView).setImageDrawable(states);
	                    				    			break;
	                            	}
				                }

                            }

                            if (viewNode.background > 0) {
                            	StateListDrawable states = new StateListDrawable();
                            	boolean bStatesIsFound = false;
                            	bStatesIsFound = addStateDrawables(backgroundResourceString, states);

                                states.addState(new int[] {},
                                android.support.v4.content.ContextCompat.getDrawable(AppContext.getContext(), viewNode.background)); // No state

				                if (bStatesIsFound && viewNode.id > 0) {
	                            	View targetView = view.findViewById(viewNode.id);
	                            	// Codes 1 to 3 take the background; for an image button the
	                            	// ImageView cast holds since ImageButton extends ImageView.
	                            	switch (LayoutTypeMap.viewTypeOrdinals[viewNode.type-1]) {
	                            		case 1 :	((ImageView)targetView).setBackground(states);
	                            				    break;
	                            		case 2 : 	((ImageView)targetView).setBackground(states);
	                            					break;
	                            		case 3 :	((Button)targetView).setBackground(states);
	                            					break;
	                            	}
				                }
                            }

                            //Update strings
                            View textView = viewNode.view;

                            // Without a resource id the tag's view cannot be located, so its
                            // strings are left as inflated.
                            if (viewNode.id>0) {

                                try {
	                            	// Codes 7, 6, 5 and 3 share the text path, each view being
	                            	// cast to TextView; code 4 takes the Switch path.
	                            	switch (LayoutTypeMap.viewTypeOrdinals[viewNode.type-1]) {
	                                    case 7:        // TextView
	                                    case 6:        // EditText
	                                    case 5:        // Other text view
	                                    case 3:        // Button
	
	                                        textView = textView.findViewById(viewNode.id);
	                                        if (viewNode.text > 0) {
		                                        // Strings come from the app resources for the
		                                        // current configuration and pass through
		                                        // PicoUtils.replaceTemplateVariables before being
		                                        // set; the hint below follows the same steps.
		                                        String localizedString = AppContext.getContext().getString(viewNode.text);
		                                        localizedString = PicoUtils.replaceTemplateVariables(localizedString);
		                                        ((TextView)textView).setText(localizedString);
                                        	}
	
	
	                                        // Look for hint text
	                                        if (viewNode.hint > 0) {

	                                            String hintLocalizedString = AppContext.getContext().getString(viewNode.hint);
	                                            hintLocalizedString = PicoUtils.replaceTemplateVariables(hintLocalizedString);
	
	                                            ((TextView)textView).setHint(hintLocalizedString);
	                                        }
	                                        break;
	
	                                    case 4:        // Switch
	
	                                        AppLogger.debug("LayoutManager", "Switch 2");
	
	                                        // textOn and textOff are applied independently; a
	                                        // missing one keeps the inflated value.
	                                        Switch currentSwitch = (Switch)textView.findViewById(viewNode.id);
	
	                                        AppLogger.debug("LayoutManager", "stringID: " + viewNode.text);
	                                    	if(viewNode.textOn > 0){
	                                    		String updatedTextOn = AppContext.getContext().getString(viewNode.textOn);
	                                    		updatedTextOn = PicoUtils.replaceTemplateVariables(updatedTextOn);
	                                    		AppLogger.debug("LayoutManager", "updatedText: " + updatedTextOn);
	                                            currentSwitch.setTextOn(updatedTextOn);

	                                       	}
	                                    	if(viewNode.textOff > 0){
	                                    		String updatedTextOff = AppContext.getContext().getString(viewNode.textOff);
	                                    		updatedTextOff = PicoUtils.replaceTemplateVariables(updatedTextOff);
	                                    		AppLogger.debug("LayoutManager", "updatedText: " + updatedTextOff);
	                                            currentSwitch.setTextOff(updatedTextOff);
	                                    	}
	
	                                        break;
	                                }

                                } catch (Exception e) {
                                    // Any failure while updating strings, such as a cast that does
                                    // not fit or a view id not found under the root, is logged and
                                    // the walk moves on to the next tag.
                                    AppLogger.error("LayoutManager", "error in handleStrings:  " + e);
                                }
                              }

                        }
						break;
                    } // end case START_TAG

                // Only START_TAG events do work; every other event just advances the parser.
                event = parser.next();
         
            } // end while
        } catch (XmlPullParserException e) {
            // Parse and read failures end the walk with an unchecked RuntimeException; the finally
            // block closes the parser on every exit.
            throw new RuntimeException("Cannot parse XML");
        } catch (IOException e) {
            throw new RuntimeException("Cannot parse XML");
        } finally
    {
            // close the reader
            parser.close();
        }
    }

    /**
     * Looks up, in ViewState declaration order, a drawable named imageName + "_" + state name,
     * e.g. icon_selected, icon_pressed, icon_disabled, icon_enabled, icon_checked, and adds each
     * one found under its state; returns true if any was added.
     */
    private static boolean addStateDrawables(String imageName, StateListDrawable states) {
		boolean bStatesIsFound = false;

        for (ViewState viewState : ViewState.values()) {
            String suffix = viewState.getStateName();
            String state_fileName = imageName + "_" + suffix;
            int resID = StringManager.getInstance().getDrawableId(state_fileName);
            // getDrawableId returns 0 for unknown names, so absent variants are skipped.
            if (resID>0 ) {
                //Found an image. add to list of available states
              	bStatesIsFound = true;
                states.addState(new int[] {viewState.getStateValue()},
                android.support.v4.content.ContextCompat.getDrawable(AppContext.getContext(), resID));
            }
        }
		return bStatesIsFound;
	}

}
