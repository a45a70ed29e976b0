package com.oblezo.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a delimited "pattern, replacement, flags" expression and applies it
 * to a string.
 * 
 */
public final class RegexReplacer {

    /**
     * The string the pattern is matched against.
     */
    String input;

    /**
     * This part will contain the pattern to be matched.
     */
    String pattern;

    /**
     * The result on a match: either literal text, or a backslash followed by
     * the number of the group to return.
     */
    String replacement;

    /**
     * Optional flag to ignore case
     */
    String flags;

    /**
     * Parses an expression of the form /pattern/replacement/flags; '!' may be
     * used as the delimiter instead of '/'. Surrounding double quotes are
     * removed.
     * 
     * @param expression
     *            The expression being parsed.
     * @param str
     *            The string the pattern is matched against.
     */
    public RegexReplacer(final String expression, final String str) {

        this.input = str;

        String regexp = expression;

        if (regexp.startsWith("\"")) {
            regexp = regexp.substring(1);
        }
        if (regexp.endsWith("\"")) {
            regexp = regexp.substring(0, regexp.length() - 1);
        }

        // Remove all double backslashes since double ones are used for putting
        // special chars (like "/" in string constant)
        regexp = removeDoubledBackslashes(regexp);

        final char delimiter = regexp.charAt(0);
        boolean fOk = false;

        // Check for valid delimeter
        if ((delimiter != '/') && (delimiter != '!')) {
            AppLogger.error("Regexp", "in Regexp: delimeter = \"" + delimiter + "\" is not valid");
        } else {
            final int delimiter1Pos = regexp.indexOf(delimiter, 1);
            if (delimiter1Pos < 0) {
                AppLogger.error("Regexp", "in Regexp: delimeter = \"" + delimiter + "\" exists only 1, but not 3");
            } else {
                this.pattern = regexp.substring(1, delimiter1Pos);

                final int delimiter2Pos = regexp.indexOf(delimiter, delimiter1Pos + 1);
                if (delimiter2Pos < 0) { // flag not given
                    this.replacement = regexp.substring(delimiter1Pos + 1);

                    fOk = true;
                } else {
                    this.replacement = regexp.substring(delimiter1Pos + 1, delimiter2Pos);

                    this.flags = regexp.substring(delimiter2Pos + 1);

                    // Check if the flags are correct
                    if ((this.flags.length() > 0) && !this.flags.equals("")) {
                        AppLogger.info("Regexp", "in regexp: flag = \"" + this.flags + "\" is not valid.");
                    } else {
                        fOk = true;
                    }
                }
            }
        }

        if (!fOk) {
            AppLogger.debug("Regexp", "Parsing was not performed.");
        }

    }

    /**
     * Returns a regular expression string with double backslashes converted to
     * one single backslash. So a text like \\/test will be converted to \/test.
     * 
     * @param str
     *            The string being modified.
     * @return The string with all double backslashes removed.
     */
    private static String removeDoubledBackslashes(final String str) {
        String ret = str;
        int i = 0;

        final String doubleBackslash = "\\\\";
        do {
            i = ret.indexOf(doubleBackslash, i);
            if (i == -1) {
                break;
            }
            ret = ret.substring(0, i) + ret.substring(i + 1);
        } while (true);

        return ret;
    }

    /**
     * Returns the replacement, or the referenced group, if the whole input
     * matches the pattern.
     * 
     * @return The matching string, or null if the input doesn't match.
     */
    public final String apply() {
        Pattern p; // The way of pattern matching

        if ((this.flags != null) && (this.flags.length() > 0)) {
            p = Pattern.compile(this.pattern, Pattern.CASE_INSENSITIVE);
        } else {
            p = Pattern.compile(this.pattern);
        }

        final Matcher m = p.matcher(this.input);

        String ret = null;

        if (!m.matches()) {
            AppLogger.debug("Regexp", "The given string \"" + this.input + "\" doesn't match pattern \"" + this.pattern
                +
                "\"");
            // on failure return null
            ret = null;
        } else if (!this.replacement.startsWith("\\")) {
            ret = this.replacement;
        } else {
            final int patternNr = Integer.parseInt(this.replacement.substring(1));
            ret = m.group(patternNr);
        }
        return ret;
    }
}
