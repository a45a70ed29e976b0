/*
 * Validates and sends a support message when the send button is clicked. It checks the subject
 * field and the message length, then prefixes the message with text built by the support activity.
 * It then picks a recipient address, passes everything to the support mailer and closes the
 * screen.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import com.oblezo.android.pico.callpolicy.SupportMailer;
import com.oblezo.log.GeneralUtils;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;

final class SupportSendClickListener implements View.OnClickListener {
    final SupportActivity activity;
    final EditText subjectField;
    final EditText messageField;
    final Checkable optionCheckbox;
    final String subject;

    SupportSendClickListener(SupportActivity activity, EditText subjectField, EditText messageField, Checkable optionCheckbox, String subject) {
        this.activity = activity;
        this.subjectField = subjectField;
        this.messageField = messageField;
        this.optionCheckbox = optionCheckbox;
        this.subject = subject;
    }

    @Override
    public final void onClick(View v) {
        String subjectText = this.subjectField.getText().toString();
        // An empty subject field is accepted; a non-empty one must match the GeneralUtils pattern,
        // otherwise a toast appears and nothing is sent.
        if (!GeneralUtils.matchesPattern(subjectText) && !subjectText.equals("")) {
            GuiUtils.showToast(this.activity, this.activity.getString(StringIds.supportAddressInvalid));
            return;
        }
        // Length is counted on the raw text, so "abcd" is rejected while five spaces pass.
        if (this.messageField.getText().toString().length() < 5) {
            GuiUtils.showToast(this.activity, this.activity.getString(StringIds.supportMessageTooShort));
            return;
        }
        // The prefix depends on the checkbox state and the subject text; the message body follows
        // it unchanged.
        String message = SupportActivity.buildSubjectPrefix(this.activity, this.optionCheckbox.isChecked(), this.subjectField.getText().toString()) + this.messageField.getText().toString();
        CmsSettings.getInstance();
        String supportEmail = CmsSettings.getSupportEmail();
        // The configured address is used only if it is non-null and non-empty; otherwise the
        // built-in default string is used.
        if (supportEmail == null || supportEmail.equals("")) {
            supportEmail = this.activity.getString(StringIds.supportDefaultEmail);
        }
        SupportMailer.getInstance().send(supportEmail, message, this.subject);
        this.activity.finish();
    }
}
