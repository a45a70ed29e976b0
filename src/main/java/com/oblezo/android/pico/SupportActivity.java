/*
 * Sets up the support form. onCreate reads the reply address and subject extras, falling back to a
 * string resource when no subject is given, and passes the subject, message and option widgets to
 * SupportSendClickListener. buildSubjectPrefix is a static helper that builds the header lines
 * placed before the message.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Support form: a message mailed to the support address (SupportSendClickListener). The subject
 * and the address to answer come as the "email_subject" and "remote_email" extras.
 */
public class SupportActivity extends BaseToolbarActivity {

    /**
     * Null when the intent has no remote_email extra; buildSubjectPrefix then leaves the address
     * line out even when asked for it.
     */
    String remoteEmail;

    /** Put before the message: the address to answer when asked for, then the subject line. */
    static String buildSubjectPrefix(SupportActivity activity, boolean withReplyAddress, String subjectText) {
        // Example: with withReplyAddress true, remoteEmail "addr" and subject "Help", the result
        // is "addr\nHelp\n"; with withReplyAddress false and an empty subject it is "".
        StringBuilder prefix = new StringBuilder();
        if (withReplyAddress && activity.remoteEmail != null) {
            prefix.append(activity.remoteEmail).append('\n');
        }
        // subjectText must not be null; an empty subject adds no line.
        if (subjectText.length() > 0) {
            prefix.append(subjectText).append('\n');
        }
        return prefix.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.supportLayout);
        remoteEmail = getIntent().getStringExtra("remote_email");
        String subject = getIntent().getStringExtra("email_subject");
        if (subject == null) {
            subject = getString(StringIds.supportEmailSubject);
        }
        EditText subjectField = (EditText) findViewById(ViewIds.supportSubjectField);
        EditText messageField = (EditText) findViewById(ViewIds.supportMessageField);
        CheckBox optionCheckbox = (CheckBox) findViewById(ViewIds.supportOptionCheckbox);
        ((Button) findViewById(ViewIds.supportSendButton)).setOnClickListener(
                new SupportSendClickListener(this, subjectField, messageField, optionCheckbox, subject));
    }
}
