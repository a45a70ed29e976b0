/*
 * Builds its screen in code, adding a VideoView only for video types. onCreate then loads a shared
 * "uri" directly, or starts the camera, video capture or a content picker, and onActivityResult
 * loads what comes back. load picks a task by type. send stores the message, records its media
 * info and either uploads the file or hands the upload details to the VideoCodecTask. Calls must
 * run in this order: attachmentType is set in onCreate and read by every later step.
 */
package com.oblezo.android.pico.xmpp;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.AudioPlayer;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.VideoCodecTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks (or captures) an image, voice clip or video for a conversation, previews it and sends it
 * with an optional text. The extras name the conversation's jid, the "ATTACHMENT_TYPE" and
 * "CAPTURE" for the camera, or the "uri" of an item shared from another app.
 */
public class XmppAttachingActivity extends BaseActionBarActivity {
    Contact contact;
    ContentType attachmentType;
    /**
     * Set by onActivityResult and again by load; send uses it unless a crop result exists.
     */
    Uri attachmentUri;
    /**
     * Filled only when the picker returns two or more items.
     */
    List clipUris;
    /**
     * When set, send uploads it in place of attachmentUri.
     */
    Uri cropUri;
    boolean cropped;
    String attachmentText;
    boolean loading;
    /**
     * Stopped in send; the video preview attaches its MediaPlayer to it.
     */
    AudioPlayer mediaPlayer = new AudioPlayer();
    /**
     * One codec task per screen; send fills in its upload fields for videos.
     */
    final VideoCodecTask sharer = new VideoCodecTask();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EditText captionInput;
    private ProgressDialog progress;
    private Uri captureUri;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jid = getIntent().getStringExtra(BaseToolbarActivity.jidExtra);
        contact = ContactsTable.getInstance().findContact(jid);
        if (contact == null) {
            contact = new Contact(jid, jid);
        }
        // valueOf throws if the extra is missing or names no ContentType, so callers must always
        // pass one.
        attachmentType = ContentType.valueOf(getIntent().getStringExtra("ATTACHMENT_TYPE"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setId(ViewIds.previewImage);
        ImageView play = new ImageView(this);
        play.setId(ViewIds.playButton);
        TextView elapsed = new TextView(this);
        elapsed.setId(ViewIds.elapsedTimeText);
        SeekBar seekBar = new SeekBar(this);
        seekBar.setId(ViewIds.progressBar);
        captionInput = new EditText(this);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        // Only video types get a VideoView, so for the others videoView stays null and load skips
        // it.
        if (attachmentType == ContentType.VIDEO || attachmentType == ContentType.VIDEO_RECORDING) {
            VideoView video = new VideoView(this);
            videoView = video;
            video.setOnPreparedListener(new XmppAttachingMediaPreparedListener(this, seekBar, elapsed));
            play.setOnTouchListener(new PlayButtonTouchListener(this));
            root.addView(video);
        }
        root.addView(preview);
        root.addView(play);
        root.addView(elapsed);
        root.addView(seekBar);
        root.addView(captionInput);
        root.addView(send);
        setContentView(root);
        Uri shared = getIntent().getParcelableExtra("uri");
        // A shared item skips the pickers and is loaded at once.
        if (shared != null) {
            load(shared);
        } else if (getIntent().getBooleanExtra("CAPTURE", false)) {
            // The output file is chosen up front and kept in captureUri, since the camera result
            // may carry no data uri.
            captureUri = Uri.fromFile(new File(ContentSharingUtils.getOutputPath(this, attachmentType)));
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), 1);
        } else if (attachmentType == ContentType.VIDEO_RECORDING) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
        } else {
            String mime = attachmentType == ContentType.AUDIO ? "audio/*" : attachmentType == ContentType.VIDEO ? "video/*" : "image/*";
            // Several items can be picked only for images.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mime).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, attachmentType == ContentType.IMAGE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result closes the screen, whatever was asked.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // A data uri wins; a camera result without one falls back to captureUri.
        attachmentUri = data != null && data.getData() != null ? data.getData() : captureUri;
        ClipData clip = data == null ? null : data.getClipData();
        // With one item only attachmentUri is set, and clipUris stays as it was.
        if (clip != null && clip.getItemCount() > 1) {
            clipUris = new ArrayList();
            for (int i = 0; i < clip.getItemCount(); i++) {
                clipUris.add(clip.getItemAt(i).getUri());
            }
        }
        load(attachmentUri);
    }

    /** Prepares the chosen media: images are resized (several are sent at once), audio gets a player, video is transcoded. */
    void load(Uri uri) {
        attachmentUri = uri;
        if (attachmentType == ContentType.IMAGE) {
            new AttachmentShareTask(this, (byte) 0).execute();
        } else if (attachmentType == ContentType.AUDIO || attachmentType == ContentType.AUDIO_RECORDING) {
            new MediaLoadTask(this, (byte) 0).execute();
        } else {
            if (videoView != null && uri != null) {
                // The preview is given the uri before transcoding starts.
                videoView.setVideoURI(uri);
            }
            new VideoRotationTask(this, (byte) 0).execute();
        }
    }

    static void bindPreviewImage(XmppAttachingActivity activity, ImageView imageView, Uri uri) {
        // The uri goes in the view's tag, and cropped is set true.
        imageView.setTag(uri);
        activity.cropped = true;
    }

    void showProgress() {
        // Indeterminate, with no title or message; hideProgress dismisses it.
        progress = ProgressDialog.show(this, null, null, true);
    }

    void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** Stores the message and uploads the media; a video goes up once its transcoding ends. */
    void send() {
        Uri media = cropUri != null ? cropUri : attachmentUri;
        // Nothing chosen yet: the tap is ignored and the screen stays open.
        if (media == null) {
            return;
        }
        String caption = captionInput.getText().toString();
        // The message is stored first, and its id links the media info and the upload to it.
        long messageId = XmppAdapter.getInstance().getMessageStore().sendAttachment(contact.jid, caption, contact.group, media, attachmentType);
        ContentSharingUtils.storeMediaInfo(this, attachmentType, messageId, media);
        if (attachmentType == ContentType.VIDEO || attachmentType == ContentType.VIDEO_RECORDING) {
            // Videos are not uploaded here; the message id, jid, group flag and caption are handed
            // to the codec task.
            sharer.messageId = messageId;
            sharer.sessionId = contact.jid;
            sharer.encrypted = contact.group;
            sharer.title = caption;
        } else {
            ContentSharingManager.getInstance().shareFile(ContentSharingUtils.getRealPath(this, media, attachmentType), contact.jid, contact.group, caption, messageId, attachmentType);
        }
        // Any preview playback is stopped before the screen closes.
        mediaPlayer.stop();
        finish();
    }
}
