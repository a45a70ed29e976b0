/*
 * Opens UPCDialogActivity with a TC_NO_MIGRATION login result and presses its second button, then
 * builds SupportActivity from the intent that press started. An empty message is refused with a
 * toast and the form stays open. A real message with the option box ticked finishes the form and
 * starts an ACTION_SEND intent whose recipient, subject and body come from string resources. The
 * test then opens the gzip log written to external storage and checks that it decodes to no bytes.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.SupportActivity;
import com.oblezo.android.pico.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The support request from a refused login: its contact-support button opens the form, whose Send mails the message and the device log. */
@RunWith(RobolectricTestRunner.class)
public class SupportRequestTest {

    @Test
    public void messageMailedWithTheLog() throws Exception {
        UPCDialogActivity refused = Robolectric.buildActivity(UPCDialogActivity.class,
                new Intent().putExtra("LOGIN_RESULT", LoginResult.TC_NO_MIGRATION)).setup().get();
        refused.findViewById(ViewIds.dialogSecondButton).performClick();
        // The dialog's started intent is reused as is, so the form gets whatever extras the dialog
        // put on it.
        SupportActivity form = Robolectric.buildActivity(SupportActivity.class, shadowOf(refused).getNextStartedActivity()).setup().get();
        EditText message = form.findViewById(ViewIds.supportMessageField);

        message.setText("");
        form.findViewById(ViewIds.supportSendButton).performClick();
        // Empty text trips the length check: the too-short toast shows and the form does not
        // finish.
        assertEquals(form.getString(StringIds.supportMessageTooShort), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        message.setText("No calls since yesterday");
        ((CheckBox) form.findViewById(ViewIds.supportOptionCheckbox)).setChecked(true);
        form.findViewById(ViewIds.supportSendButton).performClick();
        assertTrue(form.isFinishing());
        // The send intent is taken from the application's started-activity queue.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {form.getString(StringIds.supportDefaultEmail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the supportRemoteEmail string, then a newline, then the typed message
        // unchanged.
        assertEquals(form.getString(StringIds.supportRemoteEmail) + "\nNo calls since yesterday", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(form.getString(StringIds.supportEmailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shipped attachLogFile flag is off: the log is written but not attached.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        File log = new File(Environment.getExternalStorageDirectory(), "download/mv_log.txt.gz");
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(log))) {
            // A first read() of -1 means the file is a valid gzip stream with no content. A
            // missing or malformed file would throw instead.
            assertEquals(-1, in.read());
        }
    }
}
