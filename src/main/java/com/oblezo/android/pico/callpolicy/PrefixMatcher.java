/*
 * Converts configured prefix patterns into regular expressions once, at construction, and tests
 * numbers against them by prefix. The constructor translates each pattern character by character
 * into a PrefixPattern. matchesNumber compiles the stored regexes at lookup time and accepts the
 * first one that matches the start of the number. The static startsWithAnyPrefix checks plain '+'
 * or '00' prefixes. CallPolicy uses an instance for the call-completion list and the static method
 * for its local prefixes.
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.log.AppLogger;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class PrefixMatcher {
	
	/**
	 * Holds PrefixPattern objects in configuration order; if an exception stops conversion
	 * partway, the patterns converted so far are kept.
	 */
	private Vector patterns = new Vector();

	/**
	 * Prefix pattern matching takes a list of pattern like: 021*, 022*, 036*, and checks whether
	 * a number is a member.
	 * @param prefixMatcherList list of pattern.
	 */
    public PrefixMatcher(Set prefixMatcherList) {
        try {

            Iterator it = prefixMatcherList.iterator();
        	patterns = new Vector();
            while (it.hasNext()){
                String currentPM = (String) it.next();
                StringBuffer convertedPM = new StringBuffer();
                boolean onlyInternational = false;
                // A '+' is escaped only as the first character and dropped anywhere else. A
                // leading '@' is dropped and sets matchOnly. '*' becomes '.*', '?' becomes '.',
                // and '$' becomes a literal star. Other characters are copied as is and so keep
                // any regex meaning they have. For example, "+41?$" becomes "\+41.\*".
                for (int i = 0; i <currentPM.length(); i++) {
                    char currentChar = currentPM.charAt(i);
                    switch (currentChar) {
                        case '+' :
                            if (i == 0)
                                convertedPM.append("\\+");
                            break;
                        case '@' :
                            if (i == 0)
                                onlyInternational = true;
                            else
                                convertedPM.append(currentChar);
                            break;
                        case '*' : convertedPM.append(".*"); break;
                        case '?' : convertedPM.append("."); break;
                        case '$' : convertedPM.append("\\*"); break;
                        default  : convertedPM.append(currentChar);
                    }
                }
                PrefixPattern currentPP = new PrefixPattern(this);
                if (onlyInternational) {
                    // A trailing '.*' is appended for '@' patterns, e.g. "@0041" becomes "0041.*".
                    convertedPM.append(".*");
                    currentPP.matchOnly = true;
                }
                currentPP.regex = convertedPM.toString();
                patterns.addElement (currentPP);
            }
        }

        catch  (NullPointerException e) {
        	// A null set fails at iterator(), leaving patterns empty, so matchesNumber then always
        	// returns false.
        	AppLogger.debug("CCallCompletion", "prefix manipulator list is null");
        }
        catch  (Exception e) {
            AppLogger.debug("CCallCompletion", e.toString());
        }
    }
    
    /**
     * True if number begins with '+' or '00' followed by any entry: entry "41" matches both
     * "+41791234567" and "0041791234567". A null array gives false, and number must not be null.
     */
    static boolean startsWithAnyPrefix(String number, String prefixes[]) {
    	
    	if(prefixes!=null) {
	    	for(int i = 0; i< prefixes.length;i++) {
	    		
	    		if(number.startsWith("+"+prefixes[i])) {
	    		
	    			return true;
	    		
	    		} else if(number.startsWith("00"+prefixes[i])) {

	    			return true;
	    		}
	    	}
	    	
	    	return false;
    	} else {
    		return false;
    	}
    }

    /**
     * Returns <tt>true</tt> if provided number is in the prefix list.
     * @param number number which is to be checked.
     */
	final boolean matchesNumber(String number) {
        boolean returnValue = false;
        for (int index = 0; index < patterns.size(); index++) {
            PrefixPattern currentPrefixPattern = (PrefixPattern) patterns.elementAt(index);
            Pattern prefixManipulatorPattern;
            // Trap the exception for wrong PRegexes. Just continue on to try other patterns.
            try {
            	// Regexes are compiled on every call, and one that fails to compile is skipped
            	// rather than ending the lookup.
            	prefixManipulatorPattern = Pattern.compile(currentPrefixPattern.regex);
            } catch (PatternSyntaxException e) {
            	e.printStackTrace();
            	continue;
            }
            Matcher prefixManipulatorMatcher = prefixManipulatorPattern.matcher(number);
            // lookingAt anchors at the start only, so both "021.*" and "021" match "0215551234".
            if (prefixManipulatorMatcher.lookingAt()) {
            	AppLogger.debug("CCallCompletion", "CCallCompletion: number " + number + " found in list");
                //pick the first match
                return true;
            }
        }

        AppLogger.debug("CCallCompletion", "number " + number + " not found in list");
        
        return returnValue;

    }

}
