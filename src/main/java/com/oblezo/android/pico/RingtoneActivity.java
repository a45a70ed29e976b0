/*
 * Lets the user pick the sound for incoming calls, or for incoming messages when the "XMPP_RING"
 * extra is true. onCreate builds the list from the device's ringtone or notification sounds and
 * puts the fixed default entry first, plus an optional entry under a flag. It hands the list and
 * the stored choice to RingtoneAdapter, then appends files the user added earlier. openAudioPicker
 * starts an external chooser whose result arrives in onActivityResult, which adds the file to the
 * adapter and appends it to a preference string so that loadAddedRingtones restores it next time.
 * The adapter's preview is stopped on pause and on finish.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.RingtoneAdapter;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends BaseToolbarActivity {

    RingtoneAdapter ringtoneAdapter;
    /**
     * Chosen once in onCreate and read again in onActivityResult to pick the preference key for
     * added files.
     */
    boolean xmppRing;


    // Extracts file name from absolute path string
    private static String fileNameOf(String filePath) {
        // Only the last path segment is returned: "/sdcard/Music/song.mp3" gives "song.mp3".
        File ringtone = new File(filePath);
        return ringtone.getName();
    }


    // Lets the user pick an audio file from another app; the result arrives in onActivityResult
    void openAudioPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/audio");
        intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // Request code 123 is the one onActivityResult checks.
        startActivityForResult(Intent.createChooser(intent, getString(StringIds.chooseAudio)), 123);
    }


    // Retrieves recently added ringtones from preference file which were previously added by the user
    private void loadAddedRingtones(boolean inbox) {
        String ringtones = Prefs.getString(
        inbox ? PrefKey.ADDED_RINGTONES_XMPP : PrefKey.ADDED_RINGTONES_CALL);
        // An empty string means nothing was added, and it is checked before any splitting.
        if (!ringtones.equalsIgnoreCase("")) {
            for (String singleRingtoneBundled : ringtones.split("@")) {
                String[] uriLabel = singleRingtoneBundled.split("&");
                RingtoneItem ringtoneItem = new RingtoneItem(this,
                fileNameOf(uriLabel[1]), Uri.parse(uriLabel[0]), RingtoneType.ADDED);
                ringtoneItem.label = uriLabel[1];
                ringtoneAdapter.addOption(ringtoneItem, false);
            }
        }
    }


    @Override
    public void finish() {
        // The preview stops after super.finish, on every close that goes through finish.
        super.finish();
        ringtoneAdapter.stopRingtone();
    }


    // Gets invoked when user selects audio from an external app to set as ringtone
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    Intent data) {
        // Data must be present, the result must be RESULT_OK and the code must be 123 before the
        // file is handled.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 123) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String title = null;
                        Cursor cursor = null;
                        try {
                            // The first row's columns are scanned for one named "title". Any
                            // failure in the query or the scan leaves title null instead of
                            // aborting.
                            cursor = getContentResolver().query(
                            uri, null, null, null,
                            null);
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getColumnCount(); ++i) {
                                try {
                                    if (cursor.getColumnName(i).equals("title")) {
                                        title = cursor.getString(i);
                                        break;
                                    }
                                }
                                catch (Throwable ignored) {

                                }
                            }
                        }
                        catch (Throwable ignored) {

                        }
                        finally {
                            try {
                                // Close failures are swallowed too, so the method goes on to
                                // resolve the path.
                                cursor.close();
                            }
                            catch (Throwable ignored) {

                            }

                        }

                        String path = ContentSharingUtils.getRealPath(this,
                        uri,
                        ContentType.AUDIO);
                        // Without a title column, the file name of the resolved path is used.
                        // After a restart, loadAddedRingtones also titles the entry from the path.
                        if (title == null) {
                            title = fileNameOf(path);
                        }

                        RingtoneItem ringtoneItem = new RingtoneItem(this,
                        title, uri, RingtoneType.ADDED);

                        ringtoneItem.label = path;
                        // Message sounds and call sounds keep separate lists of added files.
                        PrefKey key = xmppRing ? PrefKey.ADDED_RINGTONES_XMPP
                        : PrefKey.ADDED_RINGTONES_CALL;
                        String extra = ringtoneItem.uri.toString() + "&"
                        + ringtoneItem.label;
                        // Appends to the preference, so every added file is kept across restarts.
                        String stored = Prefs.getString(key);
                        Prefs.setString(key, stored.equalsIgnoreCase("") ? extra : stored + "@" + extra);
                        ringtoneAdapter.addOption(ringtoneItem, true);
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ringtoneActivity);

        xmppRing = getIntent().getBooleanExtra("XMPP_RING", false);
        // The same flag picks the RingtoneManager type, the saved-choice key and the added-files
        // list.
        boolean notifications = xmppRing;

        // Retrieving device's ringtones
        List<RingtoneItem> ringtoneList;

        RingtoneManager ringtoneManager = new RingtoneManager(this);
        if (notifications) {
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        }
        else {
            ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        }

        Cursor cursor = ringtoneManager.getCursor();
        // For an empty cursor ringtoneList starts empty.
        if (cursor.getCount() == 0 && !cursor.moveToFirst()) {
            ringtoneList = new ArrayList<RingtoneItem>();
        }
        else {
            ringtoneList = new ArrayList<RingtoneItem>();
            while (!cursor.isAfterLast() && cursor.moveToNext()) {
                int currentPosition = cursor.getPosition();
                // Column 1 is read as the title, and the URI is taken from the manager by cursor
                // position.
                String ringtoneTitle = cursor.getString(1);
                Uri ringtoneUri = ringtoneManager.getRingtoneUri(currentPosition);
                RingtoneItem item = new RingtoneItem(
                this,
                ringtoneTitle,
                ringtoneUri
                );
                ringtoneList.add(item);
            }
        }

        ListView listView = (ListView) findViewById(ViewIds.ringtoneList);

        String previousChoice = notifications ? Prefs
        .getString(PrefKey.XMPP_INCOMING_MESSAGE_SOUND) : Prefs
        .getString(PrefKey.SIP_CALL_SOUND);
        // With the flag, the optional entry sits at index 0 and the default at index 1, so device
        // sounds start at index 2. Without the flag, only the default is inserted, at index 0.
        if (PicoUtils.getFlagResource(StringIds.optionalRingtoneFlag)) {
            // Inserts the fixed options before the device entries.
            ringtoneList.add(0,
            new RingtoneItem(this,
            getString(StringIds.ringtoneOptionalTitle), null,
            RingtoneType.OPTIONAL));
            ringtoneList.add(1,
            new RingtoneItem(this, getString(StringIds.ringtoneDefaultTitle),
            null, RingtoneType.DEFAULT));

        }
        else {
            ringtoneList.add(0, new RingtoneItem(this, getString(StringIds.ringtoneDefaultTitle), null));
        }

        // The adapter must exist before loadAddedRingtones runs, because that method adds to it.
        ringtoneAdapter = new RingtoneAdapter(this, ringtoneList,
        previousChoice, notifications);
        loadAddedRingtones(notifications);

        listView.setAdapter(ringtoneAdapter);

        // Paint "Apply" and "Save" button with corresponding listeners
        Button button = (Button) findViewById(ViewIds.ringtoneApplyButton);
        button.setOnClickListener(new RingtoneApplyClickListener(this));


        button = (Button) findViewById(ViewIds.ringtoneSaveButton);
        button.setOnClickListener(new RingtoneSaveClickListener(this));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back closes through finish so that the preview stops; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        ringtoneAdapter.stopRingtone();
    }
}
