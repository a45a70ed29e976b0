/*
 * Shows one contact for calling, loaded from the sync contacts table by the id string in the
 * CONTACT_ID extra. onCreate draws the name and a round avatar, then bindContact picks a selected
 * number and lists the rest, and with auto dial on it starts a pulse animation and a background
 * countdown. Device recognition starts at the end of onCreate, and its results reach
 * recognitionCallback, which onResume registers and onDestroy removes. Leaving by back or by
 * dialing cancels the countdown and posts the display reset before finishing.
 */
package com.oblezo.android.pico.voca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.ixlator.android.media.vreModels.VREPhoneObject;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.photo.ContactPhotoReader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectYourCallActivity extends BaseToolbarActivity {

  /**
   * Set by bindContact and read by DialClickListener when dialing.
   */
  PhoneSyncRow selectedNumber;
  private Contact contact;
  private int timeout = 100;
  TextView statusText;
  private TextView recognizingView;
  ImageView pulseImage;
  /**
   * Created only when auto dial is on, so it may be null.
   */
  private CountdownRunnable pulseRunnable;
  private FrameLayout autoDialLayout;
  /**
   * The four labels are read from resources when the activity object is constructed and are
   * compared by exact text in getDeviceType.
   */
  final String homeLabel = AppContext.getContext().getString(StringIds.phone_label_home);
  final String workLabel = AppContext.getContext().getString(StringIds.phone_label_work);
  final String otherWorkLabel = AppContext.getContext().getString(StringIds.phone_label_other_work);
  final String mobileLabel = AppContext.getContext().getString(StringIds.phone_label_mobile);

  IAcNlpRecognitionCallback recognitionCallback = new DirectYourCallRecognitionListener(this);

  // Maps a phone label to the recognizer's device type.
  final VREPhoneObject.DeviceType getDeviceType(String label) {
    // Work is tested first and both work labels map to WORK; null, empty or unmatched labels give
    // NONE.
    if (label != null && !label.equals("")) {
      if (label.equals(workLabel) || label.equals(otherWorkLabel)) {
        return VREPhoneObject.DeviceType.WORK;
      }
      if (label.equals(mobileLabel)) {
        return VREPhoneObject.DeviceType.MOBILE;
      }
      if (label.equals(homeLabel)) {
        return VREPhoneObject.DeviceType.HOME;
      }
    }
    return VREPhoneObject.DeviceType.NONE;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_direct_your_call);

    Intent intent = getIntent();
    String id = intent.getStringExtra("CONTACT_ID");
    // The literal string null also counts as missing, and the screen then stays without listeners
    // or data. Any other text that is not a number makes parseLong throw NumberFormatException.
    if (id == null || id.equals("null")) {
      AppLogger.debug("DirectYourCallActivity", "id is null");
      return;
    }
    long contactId = Long.parseLong(id);
    contact = SyncContactsTable.getInstance().getRecord(contactId);

    pulseImage = findViewById(ViewIds.auto_dial_pulse);
    statusText = findViewById(ViewIds.auto_dial_status);
    autoDialLayout = findViewById(ViewIds.auto_dial_layout);
    recognizingView = findViewById(ViewIds.other_numbers_header);

    findViewById(ViewIds.back_button).setOnClickListener(new BackClickListener(this));
    findViewById(ViewIds.dial_layout).setOnClickListener(new DialClickListener(this));

    ((TextView) findViewById(ViewIds.contact_name)).setText(contact.displayName);


    // display avatar
    ImageView imageView = findViewById(ViewIds.contact_avatar);
    byte[] photoBytes = ContactPhotoReader.getContactPhoto(contact.contactId);
    // With stored photo bytes the image is decoded to the view's measured size, recompressed and
    // rounded; otherwise the default avatar is rounded.
    if (photoBytes != null) {
      // set contact photo in image view

      Drawable photoDrawable = GuiUtils.decodeScaledDrawable(photoBytes,
              imageView.getMeasuredWidth(),
              imageView.getMeasuredHeight());
      Drawable recomPh = GuiUtils.recompressDrawable(this, photoDrawable);
      Bitmap photoBitmap = GuiUtils.drawableToRoundBitmap(recomPh);
      imageView.setImageDrawable(GuiUtils.bitmapToDrawable(this, photoBitmap));
    } else {
      Bitmap bitmap = GuiUtils.loadBitmapResource(this, DrawableIds.default_avatar);
      bitmap = GuiUtils.toRoundBitmap(bitmap);
      imageView.setImageBitmap(bitmap);
    }

    // Passes the string MOBILE, which bindContact matches against type labels ignoring case, so a
    // phone labelled Mobile becomes the selected one.
    bindContact(VREPhoneObject.DeviceType.MOBILE.name());

    // auto call feature
    if (Prefs.getBoolean(PrefKey.VOCA_AUTODIAL)) {
      AnimationDrawable pulseAnim = (AnimationDrawable) pulseImage.getBackground();
      pulseImage.setBackgroundDrawable(pulseAnim);
      pulseAnim.start();
      // Cancels any countdown already running before a new one is created; on a fresh activity
      // pulseRunnable is still null and nothing happens.
      openTCScreen();
      pulseRunnable = new CountdownRunnable(this, handler, statusText);
      new Thread(pulseRunnable).start();
    } else {
      autoDialLayout.setVisibility(View.GONE);
    }

    // Results arrive through recognitionCallback, which onResume registers after onCreate returns.
    VocanomManager.recognizeDevices();
  }

  final void openTCScreen() {
    if (pulseRunnable != null) {
      pulseRunnable.cancel();
    }
  }

  final void stopIconAnimation() {
    handler.post(new ResetDisplayRunnable(this));
  }

  void bindContact(String intentExtra) {
    // Works on a copy, so removing the selected phone leaves the contact's own phone list
    // unchanged.
    List phoneList = new ArrayList();
    phoneList.addAll(contact.getPhones());
    if (phoneList.size() == 1) {
      recognizingView.setVisibility(View.GONE);
    } else {
      recognizingView.setVisibility(View.VISIBLE);
    }
    for (PhoneSyncRow phone : (List<PhoneSyncRow>) phoneList) {
      // A phone matches when its type label equals the argument ignoring case or its number equals
      // it exactly, and the first match is taken: with phones HOME 111, MOBILE 222, WORK 333 and
      // argument mobile, 222 is selected and the list shows 111 and 333.
      if (phone.getTypeLabel().equalsIgnoreCase(intentExtra)
              || phone.getPhoneNumber().equals(
              intentExtra)) {
        phoneList.remove(phone);
        selectedNumber = phone;
        // Leaving the loop right after the removal avoids the ConcurrentModificationException the
        // for-each iterator would raise on its next step.
        break;
      }
    }

    // Without a match the first phone becomes selected and drops out of the list; an empty phone
    // list makes get(0) throw IndexOutOfBoundsException.
    if (selectedNumber == null) {
      selectedNumber = (PhoneSyncRow) phoneList.get(0);
      phoneList.remove(0);
    }

    // The adapter and the click listeners are given the same phoneList, so list positions line up
    // with the phones left after the removal.
    ListView list = findViewById(ViewIds.result_list);
    list.setAdapter(new ContactsResultAdapter(this, phoneList));
    list.setOnItemClickListener(new ContactItemClickListener(this, phoneList));

    ((TextView) findViewById(ViewIds.selected_number_label)).setText(selectedNumber.getTypeLabel());
    ((TextView) findViewById(ViewIds.selected_number)).setText(selectedNumber.getPhoneNumber());

    list.setOnItemClickListener(new DirectCallItemClickListener(this, phoneList));
  }

  public final void dialNumber(final String number) {
    // The countdown and the animation are stopped before the dialer opens, then the activity
    // finishes.
    openTCScreen();
    stopIconAnimation();

    PicoUtils.dialNumber(this, number);
    finish();
  }


  @Override
  protected void onDestroy() {
    if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
      VocanomManager.cancelRecognition();
    }
    AcNlpServiceConnection.getInstance()
            .removeRecognitionCallbackListener(recognitionCallback);
    // The countdown exists only with auto dial on, so only then are it and the animation stopped.
    if (Prefs.getBoolean(PrefKey.VOCA_AUTODIAL)) {
      openTCScreen();
      stopIconAnimation();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    // Registered on each resume and removed only in onDestroy.
    AcNlpServiceConnection.getInstance().setRecognitionCallback(recognitionCallback);
    super.onResume();
  }

}
