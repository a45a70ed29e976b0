/*
 * Composes a text to one or more recipients. onCreate fills the message from the "TEXT" extra and
 * the recipients from the "LIST" extra. addRecipient adds later numbers, such as one returned to
 * onActivityResult. The recipients list is shared with ContactItemAdapter and pushed to it through
 * setItems after changes. The adapter's image loader is paused, resumed and destroyed along with
 * the activity.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.ContactItem;
import com.oblezo.android.pico.adapters.ContactItemAdapter;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.ArrayList;
import java.util.List;

public class SmsComposeActivity extends BaseToolbarActivity {

    /**
     * Owned here and handed to the adapter; every addition is followed by setItems so that the
     * list view matches it.
     */
    List<ContactItem> recipients = new ArrayList<ContactItem>();
    private ContactItemAdapter recipientAdapter;


    // Auxliliary method which compares if a user is already present in recipients list
    // If the user has not been added yet, the method appends him/her to the list
    void addRecipient(String number) {
        for (ContactItem recipientItem : recipients) {
            if (recipientItem.number.equals(number)) return;
        }
        com.oblezo.android.pico.sync.Contact contact = SyncContactsTable.getInstance().getRecordForJid(number);
        // Shows the synced contact's display name when the number is found as a JID, and the
        // number itself otherwise.
        String shownName = contact != null ? contact.displayName : number;
        recipients.add(recipientAdapter.createItem(shownName, number));
        recipientAdapter.setItems(recipients);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 233 with a non-empty "phone_number" extra adds a recipient; resultCode is not
        // checked.
        if (data != null && requestCode == 233) {
            String numberToSend = data.getStringExtra("phone_number");
            if (numberToSend != null && !numberToSend.equals("")) {
                addRecipient(numberToSend);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.smsComposeActivity);
        String text = getIntent().getStringExtra("TEXT");
        EditText messageText = (EditText) findViewById(ViewIds.smsMessageText);
        messageText.setOnClickListener(new SmsComposeNoOpClickListener(this));
        if (text != null) {
            messageText.setText(text);
        }
        Button sendButton = (Button) findViewById(ViewIds.smsSendButton);
        sendButton.setOnClickListener(new SmsSendClickListener(this, messageText));

        ImageButton addContact = (ImageButton) findViewById(ViewIds.smsAddContactButton);
        addContact.setOnClickListener(new ContactPickClickListener(this));

        EditText recipientItemText = (EditText) findViewById(ViewIds.smsRecipientText);
        recipientItemText.setOnKeyListener(new SmsComposeEnterKeyListener(this, recipientItemText, addContact));
        recipientItemText.setOnFocusChangeListener(new SmsComposeFocusListener(this, recipientItemText, addContact));


        ListView listView = (ListView) findViewById(ViewIds.smsRecipientList);
        recipientAdapter = new ContactItemAdapter(this, recipients);
        listView.setAdapter(recipientAdapter);
        // Numbers from the intent are added without the duplicate check in addRecipient, so a
        // repeated number appears twice.
        List<String> recipientNumbers = getIntent().getStringArrayListExtra("LIST");
        if (recipientNumbers != null) {
            for (String number : recipientNumbers) {
                com.oblezo.android.pico.sync.Contact contact = SyncContactsTable.getInstance().getRecordForJid(number);
                String shownName = contact != null ? contact.displayName : number;
                recipients.add(recipientAdapter.createItem(shownName, number));
            }
            recipientAdapter.setItems(recipients);
        }
    }


    @Override
    public void onDestroy() {
        // The image loader is destroyed before super.onDestroy, just as it is paused before
        // super.onPause and resumed before super.onResume.
        recipientAdapter.getImageLoader().destroy();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        recipientAdapter.getImageLoader().pause();
        super.onPause();
    }


    @Override
    public void onResume() {
        recipientAdapter.getImageLoader().resume();
        super.onResume();
    }
}
