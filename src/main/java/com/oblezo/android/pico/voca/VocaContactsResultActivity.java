/*
 * Lists the contacts whose ids arrive as a CONTACT_ID string list extra, each read from the sync
 * contacts table, and starts dynamic contact recognition. Picking a contact opens
 * DirectYourCallActivity with the id as a string, which that screen parses back with
 * Long.parseLong. The recognition callback is registered in onResume, while onPause and onDestroy
 * cancel any running recognition, remove the callback, and pause or destroy the adapter's image
 * loader.
 */
package com.oblezo.android.pico.voca;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class VocaContactsResultActivity extends BaseToolbarActivity {

  List contacts;

  private DirectCallAdapter adapter;

  IAcNlpRecognitionCallback recognitionCallback = new ContactsResultRecognitionCallback(this);

  // Opens the call screen for the chosen contact.
  final void openContact(Contact contact) {
    // The id goes out as a single string, while this screen receives a list;
    // DirectYourCallActivity treats the text null as missing.
    startActivity(new Intent(this, DirectYourCallActivity.class)
            .putExtra("CONTACT_ID", String.valueOf(contact.contactId)));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_voca_contacts_result);
    ListView list = findViewById(ViewIds.result_list);
    contacts = new ArrayList();
    AppLogger.debug("VocaContactsResultActivity", "onCreate");
    // Without extras contactIds stays null and the loop is skipped.
    ArrayList<String> contactIds = null;
    if (getIntent().getExtras() != null) {
      contactIds = getIntent().getExtras().getStringArrayList("CONTACT_ID");
    }
    for (int i = 0; contactIds != null && i < contactIds.size(); i++) {
      // Each id is parsed with Long.valueOf, so a non-numeric entry throws NumberFormatException;
      // the contacts keep the order of the extra.
      contacts.add(SyncContactsTable.getInstance().getRecord(Long.valueOf(contactIds.get(i))));
    }
    adapter = new DirectCallAdapter(this, contacts);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new ContactsResultItemClickListener(this));

    ImageView closeButton = findViewById(ViewIds.close_button);
    closeButton.setOnClickListener(new ContactsResultCloseListener(this));

    VocanomManager.recognizeDynamicContacts();
  }

  @Override
  protected void onDestroy() {
    if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
      VocanomManager.cancelRecognition();
    }
    AppLogger.debug("VocaContactsResultActivity", "onDestroy");
    AcNlpServiceConnection.getInstance()
            .removeRecognitionCallbackListener(recognitionCallback);
    super.onDestroy();
    // The loader is destroyed after super.onDestroy; the null check covers an adapter that was
    // never created.
    if (adapter != null) {
      adapter.getImageLoader().destroy();
    }
  }

  @Override
  public void onPause() {
    // Recognition is stopped and the callback removed on every pause, and onResume registers the
    // callback again.
    if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
      VocanomManager.cancelRecognition();
    }

    AppLogger.debug("VocaContactsResultActivity", "onPause");
    AcNlpServiceConnection.getInstance()
            .removeRecognitionCallbackListener(recognitionCallback);
    if (adapter != null) {
      adapter.getImageLoader().pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    AcNlpServiceConnection.getInstance().setRecognitionCallback(recognitionCallback);
    super.onResume();
  }

}
