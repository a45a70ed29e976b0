/*
 * Opens from an intent carrying a number, titles the screen with the display name found for that
 * number, and wires the send and scroll buttons. A refresh listener is subscribed to SmsTable, and
 * the messages are then loaded once directly. The same listener object is removed again in
 * onDestroy, so table changes after that no longer call into this activity.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.MessageAdapter;
import com.oblezo.android.pico.sync.SmsTable;

import java.util.List;

/**
 * The SMS conversation with one number (the "SMS" extra): its messages, oldest first, and a field
 * to send another. The list is read again whenever the SMS table changes.
 */
public class SmsConversationActivity extends BaseToolbarActivity {
	String phoneNumber;
	List smsList;
	MessageAdapter adapter;
	ListView listView;
	EditText messageInput;
	/**
	 * Held in a field so that the exact instance added in onCreate is the one removed in
	 * onDestroy.
	 */
	private final SmsConversationRefreshListener refreshListener = new SmsConversationRefreshListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.smsConversationActivity);
		phoneNumber = getIntent().getStringExtra("SMS");
		setTitle(com.oblezo.android.pico.contacts.ContactUtils.getDisplayName(phoneNumber));
		listView = (ListView) findViewById(ViewIds.smsConversationList);
		messageInput = (EditText) findViewById(ViewIds.messageInputView);
		findViewById(ViewIds.smsConversationSendButton).setOnClickListener(new SmsConversationSendClickListener(this));
		findViewById(ViewIds.smsConversationScrollButton).setOnClickListener(new SmsConversationScrollClickListener(this));
		// Subscribed before the first load, so a table change that lands during that load still
		// triggers another refresh.
		SmsTable.addListener(refreshListener);
		// run() is called directly on this thread, without starting a thread for it, so the first
		// load begins before onCreate returns.
		new SmsConversationRefreshRunnable(refreshListener).run();
	}

	@Override
	protected void onDestroy() {
		SmsTable.removeListener(refreshListener);
		super.onDestroy();
	}
}
