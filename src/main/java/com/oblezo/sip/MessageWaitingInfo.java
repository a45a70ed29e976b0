/*
 * Parses a message-waiting summary body into a waiting flag, an account, new and old message
 * counts, and urgent new and old counts given in parentheses. The constructor does all the parsing
 * line by line; the getters only return what it stored. A field whose line never appears keeps its
 * default of false, zero or null.
 */
package com.oblezo.sip;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class MessageWaitingInfo {
    /**
     * Value after the colon of a Message-Account line, lowercased like every parsed value.
     */
    String account;
    long newMessages;
    long oldMessages;
    boolean messagesWaiting;
    long urgentNewMessages;
    long urgentOldMessages;

    /**
     * Throws IllegalArgumentException for a null body or a malformed Voice-Message line; a count
     * that is not a whole number throws NumberFormatException, itself an IllegalArgumentException.
     */
    public MessageWaitingInfo(byte[] body) {
        if (body == null) {
            throw new IllegalArgumentException("MWI: no body");
        }
        // The bytes are decoded with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body)));
        while (true) {
            try {
                String line = reader.readLine();
                if (line != null) {
                    // Lowercasing lets header names match in any case, and it also means every
                    // stored value is lowercase.
                    String lowerLine = line.toLowerCase();
                    int pos = lowerLine.indexOf(58);
                    // Lines without a colon (char 58) are skipped; names are matched as a prefix
                    // of the whole line, and a repeated header overwrites the earlier value.
                    if (pos != -1) {
                        String value = lowerLine.substring(pos + 1).trim();
                        if (lowerLine.startsWith("messages-waiting")) {
                            // Only the exact value yes sets the flag; any other value clears it.
                            this.messagesWaiting = value.equals("yes");
                        } else if (lowerLine.startsWith("message-account")) {
                            this.account = value;
                        } else if (lowerLine.startsWith("voice-message")) {
                            // For the line Voice-Message: 2/8 (0/2), the part before the
                            // parenthesis gives new 2 and old 8, and the part inside gives urgent
                            // new 0 and urgent old 2.
                            pos = value.indexOf(40);
                            String counts = pos == -1 ? value : value.substring(0, pos);
                            int slash = counts.indexOf("/");
                            if (slash == -1) {
                                throw new IllegalArgumentException("MWI: no '/' in Voice-Message:" + value);
                            }
                            String nEW = counts.substring(0, slash).trim();
                            String oLD = counts.substring(slash + 1).trim();
                            this.newMessages = Long.parseLong(nEW);
                            this.oldMessages = Long.parseLong(oLD);
                            // With no parenthesis the constructor returns here, so lines after
                            // this one are not read.
                            if (pos == -1) {
                                return;
                            }
                            // urgent counts are given as "(new/old)" after the normal counts
                            int close = value.indexOf(41, pos + 1);
                            // A parenthesis that is never closed is rejected instead of being read
                            // to the end of the line.
                            if (close == -1) {
                                throw new IllegalArgumentException("MWI: ( without closing ) in Voice-Message:" + value);
                            }
                            String urgent = value.substring(pos + 1, close).trim();
                            slash = urgent.indexOf("/");
                            if (slash == -1) {
                                throw new IllegalArgumentException("MWI: no '/' within (...) in Voice-Message:" + value);
                            }
                            String uNEW = urgent.substring(0, slash).trim();
                            String uOLD = urgent.substring(slash + 1).trim();
                            this.urgentNewMessages = Long.parseLong(uNEW);
                            this.urgentOldMessages = Long.parseLong(uOLD);
                        }
                    }
                } else {
                    return;
                }
            } catch (IOException e) {
                // Read errors are rethrown as IllegalArgumentException with the IOException as
                // cause, the same type as the other parse failures.
                throw new IllegalArgumentException("", e);
            }
        }
    }

    public final boolean getMessagesWaiting() {
        return this.messagesWaiting;
    }

    public final long getNewMessages() {
        return this.newMessages;
    }

    public final long getOldMessages() {
        return this.oldMessages;
    }

    public final long getUrgentNewMessages() {
        return this.urgentNewMessages;
    }

    public final long getUrgentOldMessages() {
        return this.urgentOldMessages;
    }

    @Override
    public final String toString() {
        return "waiting=" + this.messagesWaiting + " new=" + this.newMessages + " old=" + this.oldMessages + " unew=" + this.urgentNewMessages + " uold=" + this.urgentOldMessages + " account=" + this.account;
    }
}
