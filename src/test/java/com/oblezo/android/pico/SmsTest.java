/*
 * Robolectric tests of the SMS tab. One composes and sends messages through a CMS session on the
 * provisioning server. The other checks that the tab's list picks up a message stored after the
 * activity has gone through a stop and restart. Both open the tabs with MainScreen.open and use
 * MainScreen.await, because sending and list updates finish on other threads.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.oblezo.android.pico.fragments.SmsFragment;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.sync.SmsRecord;
import com.oblezo.android.pico.sync.SmsStatus;
import com.oblezo.android.pico.sync.SmsTable;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums.FeatureTransportTypes;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.provisioning.ProvisioningServer;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Test
	public void smsComposedOnTheSmsTabIsSentThroughTheServer() throws Exception {
		// the CMS session of a login whose result sends SMS through the CMS web services
		ProvisioningServer.Account account = MainScreen.cmsSession("5556000", "secret6", "pico.test");
		// This login result is set before open(), which then keeps it instead of its own empty
		// one. setEsms and the WEBSERVICES transport are what send SMS through the CMS.
		BSimplifiedBasicClientConfiguration cc = new BSimplifiedBasicClientConfiguration();
		cc.setEsms(true);
		cc.setSmst(FeatureTransportTypes.WEBSERVICES);
		BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
		login.setCc(cc);
		LoginManager.setLoginResult(login);

		MainScreen screen = MainScreen.open(StartTabType.SMS);
		screen.fragment(SmsFragment.class).getView().findViewById(ViewIds.smsComposeButton).performClick();
		// Robolectric only records the started compose activity, so the test builds it from the
		// recorded intent.
		Intent intent = shadowOf(screen.activity).getNextStartedActivity();
		SmsComposeActivity compose = Robolectric.buildActivity(SmsComposeActivity.class, intent).setup().get();
		EditText recipient = (EditText) compose.findViewById(ViewIds.smsRecipientText);
		recipient.setText("5557000");
		// Enter is sent after the number is typed, before the message text is filled in.
		recipient.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		((EditText) compose.findViewById(ViewIds.smsMessageText)).setText("hello");
		compose.findViewById(ViewIds.smsSendButton).performClick();

		// The account records each sent SMS as a recipient and text pair.
		MainScreen.await(() -> !account.sentSms.isEmpty());
		assertArrayEquals(new String[] {"5557000", "hello"}, account.sentSms.get(0));
		// Also waits for the stored record to reach success, so the server's answer has been
		// handled before the conversation opens.
		MainScreen.await(() -> ((SmsRecord) SmsTable.getInstance().getSmsForNumber("5557000").get(0)).status == SmsStatus.success);

		// the conversation with the one recipient opens, and lists the next message sent there
		SmsConversationActivity conversation = Robolectric.buildActivity(SmsConversationActivity.class,
				shadowOf(compose).getNextStartedActivity()).setup().get();
		((EditText) conversation.findViewById(ViewIds.messageInputView)).setText("again");
		conversation.findViewById(ViewIds.smsConversationSendButton).performClick();
		ListView messages = (ListView) conversation.findViewById(ViewIds.smsConversationList);
		// Both the server and the conversation list must count two: the first message and "again".
		MainScreen.await(() -> account.sentSms.size() == 2 && messages.getAdapter().getCount() == 2);
	}

	@Test
	public void smsTabListsAMessageThatArrivesAfterTheUserComesBack() throws Exception {
		MainScreen screen = MainScreen.open(StartTabType.SMS);
		// A full leave-and-return cycle of the activity, so the list has to update after it
		// resumes.
		screen.controller.pause().stop().restart().start().resume();
		// Inserted straight into the table, without going through the server.
		SmsTable.getInstance().insertSms(new SmsRecord("5557000", System.currentTimeMillis(), false, true, "hi"));
		ListView list = (ListView) screen.fragment(SmsFragment.class).getView().findViewById(ViewIds.smsList);
		MainScreen.await(() -> list.getAdapter().getCount() == 1);
	}
}
