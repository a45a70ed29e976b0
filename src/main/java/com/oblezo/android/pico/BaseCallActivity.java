/*
 * Base screen for call activities. It picks its call state from its concrete subclass: connected,
 * calling or incoming, and ended for any other. It binds the call-control buttons, enables them
 * per state and per resource flag, and shows the caller's name and photo above a list with one row
 * per dialog reported by PhoneCommands. onCreate records the screen type and registers the
 * duration, packet and start listeners, which onDestroy removes again. onResume and
 * setContentView(View) run initViews, which builds the list adapter and applies detail visibility.
 * stopIconAnimation must run before updateButtonsState, updateSpeakerButton or
 * updateAudioRouteButton, because those use the button fields it looks up.
 */
package com.oblezo.android.pico;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.CallPhase;
import com.oblezo.android.engine.CallSessionState;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.photo.ContactPhotoReader;
import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.pico.adapters.CallItemState;
import com.oblezo.android.pico.adapters.CallListItem;
import com.oblezo.android.pico.adapters.ListSelector;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.PacketListener;
import com.oblezo.android.pico.events.StartListener;
import com.oblezo.android.pico.events.UpdateListener;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialContact;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.support.CallDurationTimer;
import com.oblezo.android.pico.support.CallerIdentity;
import com.oblezo.android.pico.support.DurationListener;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.ui.PopupMenuBase;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.SipSession;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseCallActivity extends BaseCallDTMFActivity {
    /**
     * Item ids for the popup menu built in onAddCallClick; clicks on these items are routed to
     * CallMenuListener.
     */
    static int MENU_ADD_CALL = 0;
    static int MENU_HOLD = 1;
    static int MENU_SPLIT = 2;
    static int MENU_TRANSFER = 3;
    /** What the add-call button does, as updateAddCallButton picks it (0: disabled). */
    static final class AddCallMode {
        static final int ADD_CALL = 1;
        static final int MERGE = 2;
        static final int CONFERENCE = 3;
        /**
         * MORE_OPTIONS opens a popup whose items depend on VE support, conference, transfer and
         * merge state at the moment of the click.
         */
        static final int MORE_OPTIONS = 4;
    }
    /** The audio-route menu's item ids (AudioRouteClickListener), after the call states. */
    static final int STATE_OUTGOING = CallState.OUTGOING.ordinal();
    static final int STATE_INCOMING = CallState.INCOMING.ordinal();
    static final int STATE_ENDED = CallState.ENDED.ordinal();
    static int SLOT_FIRST = 0;
    static int SLOT_SECOND = 1;
    static int SLOT_THIRD = 2;
    private final static String TAG = "BaseCallButtonsActivity";
    protected ImageButton speakerButton;
    protected ImageButton dialpadButton;
    protected ImageButton audioRouteButton;
    protected ImageButton muteButton;
    protected ImageButton transferButton;
    protected Button endCallButton;
    protected ImageButton addCallButton;
    protected ImageButton mergeButton;
    protected boolean autoShowDetails = true;
    boolean callActive = true;
    public ListSelector callListAdapter;
    /**
     * When true, openTCScreen hides both detail panels on a connected call that is not a
     * conference.
     */
    protected boolean detailsHidden = false;
    String pendingKey;
    protected Contact contactInfo;

    private LinearLayout contactLayout;
    private LinearLayout infoLayout;
    ImageView contactPhoto;
    TextView contactName;
    private ListView callList;

    /**
     * Set in onCreate from getScreenType and later by setScreenType. updateButtonsState,
     * showContact and openTCScreen switch on it, and switching on a null enum throws, so it must
     * be set before they run. onDestroy nulls it.
     */
    private CallState screenType;
    /**
     * -1 means no list has been built yet, so the first updateCallList always rebuilds.
     */
    private int lastCallCount = -1;
    public Dialog dialog = null;
    /**
     * Holds CallListItem rows and is handed to the adapter through setItems; refreshDetails on the
     * outgoing screen replaces its content with callItem alone.
     */
    private List callItems = new ArrayList();
    private DurationListener callStateListener = new ConnectionInfoListener(
            this);
    private UpdateListener audioListener = new CallActivityPoster(this);
    AcAudioManager.AvailableAudioRoutesChanged availableRoutesListener = new RouteChangeListener(
            this);
    AcAudioManager.CurrentAudioRouteChanged currentRouteListener = new AudioRouteListener(
            this);

    StartListener detailsListener = new ActiveCallsListener(this);
    PacketListener phoneStateListener = new SipStateListener(this);
    protected CallListItem callItem;

    /**
     * FLAG_SHOW_WHEN_LOCKED lets the call window appear above the keyguard; both setContentView
     * overloads call this after setting the layout.
     */
    private void showWhenLocked() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * The first matching instanceof check wins, and a subclass that is none of the three maps to
     * ENDED. refreshDetails uses this class-based value, not the screenType field that
     * setScreenType can change.
     */
    private CallState getScreenType() {
        if (this instanceof ConnectedActivity) {
            return CallState.CONNECTED;
        } else if (this instanceof CallingActivity) {
            return CallState.OUTGOING;
        } else if (this instanceof IncomingCallActivity) {
            return CallState.INCOMING;
        } else {
            return CallState.ENDED;
        }
    }

    /**
     * Runs on every onResume and from setContentView(View), creating a new ListSelector over
     * callItems each time, then applies detail visibility through openTCScreen.
     */
    private void initViews() {
        contactLayout = (LinearLayout) findViewById(ViewIds.contactLayout);
        callList = (ListView) findViewById(ViewIds.callList);

        if (getScreenType() == CallState.INCOMING) {
            callList.setVisibility(View.GONE);
        }

        infoLayout = (LinearLayout) findViewById(ViewIds.infoLayout);

        // The row-click listener is attached only if more than one dialog exists when this runs on
        // a connected screen; a call added later gets it only at the next initViews.
        if (PhoneCommands.getDialogIds().size() > 1
                && this instanceof ConnectedActivity) {
            callList.setOnItemClickListener(new CallRouteItemClickListener(this));
        }
        if (this instanceof ConnectedActivity) {
            callListAdapter = new ListSelector(this, callList, callItems,
                    DrawableIds.connectedCallItem);
        } else {
            callListAdapter = new ListSelector(this, callList, callItems);
        }
        openTCScreen();
    }

    /**
     * Sets enabled states per screenType. ENDED changes buttons only once no dialog remains;
     * otherwise, and for HELD, the buttons keep their earlier state. The trailing calls can then
     * reset the merge button and disable more buttons through the feature flags.
     */
    private void updateButtonsState() {
        AppLogger.debug(TAG, "setScreenTypeGUI: " + screenType);
        switch (screenType) {
            case OUTGOING:
                speakerButton.setEnabled(false);
                audioRouteButton.setEnabled(true);
                muteButton.setEnabled(false);
                endCallButton.setEnabled(true);
                transferButton.setEnabled(true);
                addCallButton.setEnabled(false);
                dialpadButton.setEnabled(false);
                break;
            case CONNECTED:
                speakerButton.setEnabled(true);
                audioRouteButton.setEnabled(true);
                muteButton.setEnabled(true);
                endCallButton.setEnabled(true);
                transferButton.setEnabled(true);
                // Adding a call is disabled while the PUSH_MODE_CALL preference is on.
                boolean pushState = Prefs
                        .getBoolean(PrefKey.PUSH_MODE_CALL);
                AppLogger.debug(TAG, "Push state: " + pushState);
                addCallButton.setEnabled(!pushState);
                dialpadButton.setEnabled(true);
                break;
            case ENDED:
                if (PhoneCommands.getDialogIds().isEmpty()) {
                    speakerButton.setEnabled(false);
                    audioRouteButton.setEnabled(false);
                    muteButton.setEnabled(false);
                    endCallButton.setEnabled(true);
                    transferButton.setEnabled(true);
                    addCallButton.setEnabled(false);
                    dialpadButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
        PhoneCommands.getDialogIds().size();
        mergeButton.setEnabled(PhoneCommands.isMergeEnabled());
        updateSpeakerButton();
        updateFeatureButtons();
    }

    /**
     * Brings the list rows in line with the current dialogs. On a rebuild it resolves a display
     * name and photo per dialog. Otherwise it reuses the existing row at the same position and
     * only updates its label, state and header flag.
     */
    private void updateCallList() {
        List<String> calls = PhoneCommands.getDialogIds();
        int callCount = calls.size();
        boolean fillList = false;
        // Rebuilds from scratch on the first run, whenever the number of dialogs changes, or when
        // the list does not hold one item per dialog; otherwise the existing items are only relabelled.
        if (callItems.isEmpty() || lastCallCount != callCount || callItems.size() != callCount) {
            fillList = true;
            callItems.clear();
            lastCallCount = callCount;
        }
        int nSequential = 0;
        // The active dialog is the only one that can become the header row, and it also sets the
        // duration timer's primary key.
        String primaryKey = PhoneCommands.getActiveDialogId();
        for (String callId : calls) {
            CallListItem item;
            if (fillList) {
                // Name source is the caller identity's preferred name, else the remote number,
                // else an empty string; showContactFor uses the same rule.
                CallerIdentity info = PhoneCommands.getCallerIdentity(PhoneCommands.getCallKey(callId));
                String n = (info == null) ? PhoneCommands.getRemoteNumber(callId) : info
                        .getPreferredName();
                if (n == null) {
                    n = "";
                }
                // Lookup order is the local contact by that string, then a social contact by phone
                // number. With neither match and no caller identity, a number such as "1001"
                // becomes the display name itself.
                Contact contact = ContactUtils.findContact(n);
                if (contact == null) {
                    contact = new Contact();
                    SocialContact social = SocialContactsDao.getInstance()
                            .findByPhoneNumber(n);
                    if (social != null) {
                        contact.displayName = social.getDisplayName();
                        contact.setPhoto(social.getPhoto());
                    } else {
                        // Reached when no contact or social match exists; without caller identity
                        // the number itself is used as the name.
                        contact.displayName = (info != null) ? info.getDisplayName() : n;
                    }
                }
                // Hidden numbers show the localized hidden-caller text instead of whatever name
                // was found.
                if (ContactUtils.isHiddenNumber(contact.displayName)) {
                    contact.displayName = AppContext.getContext().getString(
                            StringIds.hiddenCaller);
                }
                item = new CallListItem(contact.displayName, n,
                        contact.getPhoto());
            } else {
                // Reuse is by position, so it relies on getDialogIds returning dialogs in the same
                // order as when the list was filled.
                item = (CallListItem) callItems.get(nSequential);
                // Cleared first so only the current primary dialog ends up as a header after
                // relabelling.
                item.isHeader = false;
            }
            // Labels are chosen in priority order: held, transferring, ringing, primary, calling,
            // and otherwise background. A held primary dialog is therefore shown as held, not
            // connected.
            item.state = CallItemState.ACTIVE;
            CallSessionState getCallSession = PhoneCommands.getCallSession(callId);
            if (getCallSession != null) {
                if (getCallSession.isHeld()) {
                    item.labelResId = StringIds.hold;
                    item.state = CallItemState.HELD;
                } else if (getCallSession.getRetryCount() == CallPhase.TRANSFERRING) {
                    item.labelResId = StringIds.transfer;
                } else if (getCallSession.getRetryCount() == CallPhase.RINGING) {
                    item.state = CallItemState.INCOMING;
                    item.labelResId = StringIds.statusIncoming;
                } else if (primaryKey != null && primaryKey.equals(callId)) {
                    item.isHeader = true;
                    item.labelResId = StringIds.statusConnected;
                    CallDurationTimer.setPrimaryKey(primaryKey);
                    if (getCallSession.isEnded() || calls.size() <= 1) {
                    } else {
                    }
                } else if (getCallSession.getRetryCount() == CallPhase.CALLING) {
                    item.state = CallItemState.CALLING;
                    item.labelResId = StringIds.statusCalling;
                } else {
                    item.labelResId = StringIds.statusBackground;
                }
                // Only calls with a known session are added on a fresh fill; a call without one
                // leaves the list shorter than lastCallCount, so the next refresh rebuilds it.
                if (fillList) {
                    callItems.add(item);
                }
            }
            nSequential++;
        }
        callListAdapter.setItems(callItems);
    }

    /**
     * Checks if VE will be used.
     */
    private static boolean isVeCallEnabled() {
        return (PhApp.veType == AudioEngine.VeType.AC && PicoUtils
                .getFlagResource(StringIds.veEnabled));
    }

    /**
     * Can only disable buttons, never enable them, so it is safe to apply after any state-based
     * enabling.
     */
    private void updateFeatureButtons() {
        if (!PicoUtils
                .getFlagResource(StringIds.dialpadEnabled)) {
            dialpadButton.setEnabled(false);
        }
        if (!PicoUtils
                .getFlagResource(StringIds.speakerEnabled)) {
            speakerButton.setEnabled(false);
        }
        if (!PicoUtils
                .getFlagResource(StringIds.audioRouteEnabled)) {
            audioRouteButton.setEnabled(false);
        }
        if (!PicoUtils
                .getFlagResource(StringIds.muteEnabled)) {
            muteButton.setEnabled(false);
        }
        // maxCalls is a string resource parsed as an integer, and a non-numeric value throws
        // NumberFormatException. For example, "1" disables the add-call button.
        int pcount = Integer.valueOf(getString(StringIds.maxCalls));
        if (pcount < 2) {
            addCallButton.setEnabled(false);
        }
    }

    /**
     * The round image view is used only when the roundContactImage flag is on and the layout
     * contains that view. Otherwise the drawable becomes the background of contactPhoto, and of
     * contactLayout if present. contactPhoto must already be looked up; showContact does this
     * before calling here.
     */
    private void setContactImage(Drawable drawable) {
        boolean useRoundImage = PicoUtils.getFlagResource(StringIds.roundContactImage);
        ImageView round = (ImageView) findViewById(ViewIds.roundContactImage);
        if (useRoundImage && round != null) {
            // show round photo
            AppLogger.debug(TAG, "showContactImage: use round contact image");
            if (PicoUtils
                    .getFlagResource(StringIds.roundContactImage)) {
                Bitmap roundBmp = GuiUtils.drawableToRoundBitmap(drawable);
                drawable = GuiUtils.bitmapToDrawable(this, roundBmp);
            }
            round.setVisibility(View.VISIBLE);
            if (round != null) {
                round.setImageDrawable(drawable);
            }
        } else {
            // show square photo
            AppLogger.debug(TAG, "showContactImage: use square contact image");
            if (round != null) {
                round.setVisibility(View.INVISIBLE);
            }
            contactPhoto.setBackgroundDrawable(drawable);
            // set whole background image to linear layout if it exists
            if (contactLayout != null) {
                contactLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Handles a click on the add-call button according to its current mode.
     */
    void onAddCallClick(View view) {
        // The mode is recomputed from the current call state at click time rather than taken from
        // the icon set earlier.
        int mode = updateAddCallButton();
        if (mode == AddCallMode.ADD_CALL) {
            PicoStartTab.startTab(StartTabType.CONTACT_LIST, null);
        } else if (mode == AddCallMode.MERGE) {
            PhoneCommands.mergeCalls();
        } else if (mode == AddCallMode.CONFERENCE) {
            // In conference mode the click shows the options icon and activates the first dialog
            // in the list.
            addCallButton.setImageResource(DrawableIds.addCallOptions);
            PhoneCommands.activateDialog(PhoneCommands.getDialogIds().get(0));
        } else if (mode == AddCallMode.MORE_OPTIONS) {
            PopupMenuBase menu = PopupMenuBase.create(this, view);
            menu.setItemClickListener(new CallMenuListener(this));
            // Split or hold appear only with VE enabled and more than one dialog: split while in a
            // conference, hold otherwise.
            if (isVeCallEnabled() && PhoneCommands.getDialogIds().size() > 1) {
                if (PhoneCommands.isConference()) {
                    menu.addItem(MENU_SPLIT, getString(StringIds.splitConference));
                } else {
                    menu.addItem(MENU_HOLD, getString(StringIds.hold));
                }
            }
            CallSessionState callSession = PhoneCommands.getCallSession(PhoneCommands.getActiveDialogId());
            // A missing session for the active dialog counts as ended, which allows the transfer
            // item.
            boolean ended = callSession != null ? callSession.isEnded() : true;
            if (PicoUtils.getFlagResource(StringIds.transferEnabled) && !PhoneCommands.isConference()
                    && (ended || PhoneCommands.getDialogIds().size() < 2)) {
                menu.addItem(MENU_TRANSFER, getString(StringIds.transfer));
            }
            // The add-call item is offered only when merging is not currently enabled.
            if (!PhoneCommands.isMergeEnabled()) {
                menu.addItem(MENU_ADD_CALL, getString(StringIds.addCall));
            }
            menu.show();
        }
        // Refreshes the icon, since the action above may have changed the dialog or conference
        // state.
        updateAddCallButton();
    }

    /**
     * Three states: null hides both panels, true shows the contact panel, and false shows the info
     * panel. infoLayout must exist in the layout; contactLayout is optional.
     */
    private void setDetailsVisible(Boolean show) {
        if (show == null) {
            infoLayout.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
        } else if (show) {
            infoLayout.setVisibility(View.GONE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.VISIBLE);
            }
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            if (contactLayout != null) {
                contactLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the contact list tab.
     */
    static void showContactList() {
        PicoStartTab.startTab(StartTabType.CONTACT_LIST, null);
    }

    /**
     * Status text is written only when fewer than two dialogs exist, so it is not replaced while
     * several calls are listed. The INCOMING case writes it unconditionally first. HELD can be set
     * here even though getScreenType never returns it.
     */
    protected final void setScreenType(CallState newType) {
        String text = "";
        switch (newType) {
            case ENDED:
                text = getString(StringIds.statusEnded);
                break;
            case INCOMING:
                text = getString(StringIds.statusIncoming);
                ((TextView) findViewById(ViewIds.callStatus))
                        .setText(text);
                break;
            case CONNECTED:
                text = getString(StringIds.statusConnected);
                break;
            case OUTGOING:
                text = getString(StringIds.statusCalling);
                break;
            case HELD:
                text = getString(StringIds.statusHeld);
                break;
            default:
                break;
        }
        if (PhoneCommands.getDialogIds().size() < 2) {
            ((TextView) findViewById(ViewIds.callStatus))
                    .setText(text);
        }
        this.screenType = newType;
    }

    /**
     * Show caller details for the specified call.
     */
    protected final void showContactFor(String key) {
        CallerIdentity ci = PhoneCommands.getCallerIdentity(PhoneCommands
                .getCallKey(key));
        String n = (ci == null) ? PhoneCommands.getRemoteNumber(key) : ci
                .getPreferredName();
        showContact(n == null ? "" : n);
    }

    /**
     * Shows contact information for a specified phone number
     * 
     * @param number
     */
    protected final void showContact(String number) {
        // Resolves contactInfo from a local contact, then a social contact, and otherwise creates
        // a contact whose name and number are both the number. It then sets the photo and name,
        // builds callItem, and refreshes the list.
        if (number != null) {
            contactInfo = ContactUtils.findContact(number);
            if (contactInfo == null) {
                SocialContact social = SocialContactsDao.getInstance()
                        .findByPhoneNumber(number);
                if (social != null) {
                    contactInfo = PicoUtils.createContact(social.getDisplayName(),
                            number);
                    contactInfo.setPhoto(social.getPhoto());
                } else {
                    contactInfo = PicoUtils.createContact(number, number);
                }
            }
            contactPhoto = (ImageView) findViewById(ViewIds.contactPhoto);
            // A stored photo must have more than one byte to be used; otherwise the default
            // contact drawable is shown.
            if (contactInfo.getPhoto() != null
                    && contactInfo.getPhoto().length > 1) {
                byte[] photo = contactInfo.getPhoto();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The photo read by contact id takes precedence, and the stored bytes are used
                    // only if that read returns null.
                    byte[] providerPhoto = ContactPhotoReader
                            .getContactPhoto(contactInfo.contactId);
                    photo = providerPhoto != null ? providerPhoto : photo;
                }
                // The photo is scaled to the view's measured width and height.
                Drawable drawable = GuiUtils.bitmapToDrawable(
                        BaseCallActivity.this, GuiUtils.decodeScaledDrawable(photo,
                                contactPhoto.getMeasuredWidth(),
                                contactPhoto.getMeasuredHeight()).getBitmap());
                setContactImage(drawable);
            } else {
                setContactImage(getResources().getDrawable(
                        DrawableIds.defaultContactPhoto));
            }
            contactName = (TextView) findViewById(ViewIds.contactName);
            String dName;
            // On connected and incoming screens the caller identity of the relevant call supplies
            // the name; otherwise, or without an identity, the resolved contact name is used.
            switch (screenType) {
                case CONNECTED: {
                    CallerIdentity info = PhoneCommands.getCallerIdentity(PhoneCommands
                            .getCurrentCallKey());
                    if (info != null) {
                        dName = info.getDisplayName();
                    } else {
                        dName = (contactInfo.displayName);
                    }
                    break;
                }
                case INCOMING: {
                    CallerIdentity info = PhoneCommands.getCallerIdentity(PhoneCommands
                            .getCallKey(PhoneCommands.getIncomingDialogId()));
                    if (info != null) {
                        dName = info.getDisplayName();
                    } else {
                        dName = (contactInfo.displayName);
                    }
                    break;
                }
                default:
                    dName = (contactInfo.displayName);
            }
            if (ContactUtils.isHiddenNumber(number)) {
                dName = AppContext.getContext().getString(StringIds.hiddenCaller);
            }
            // Falls back to the raw number when no name was found.
            String name = dName == null ? number : dName;
            contactName.setText(name);
            callItem = new CallListItem(contactInfo.displayName, number,
                    contactInfo.getPhoto());
            refreshDetails();
        }
    }

    /**
     * Switch between Hide/Show details.
     */
    protected final void openTCScreen() {
        if (dialpadShown) {
            setDetailsVisible(null);
        } else {
            switch (screenType) {
                case CONNECTED:
                    if (PhoneCommands.isConference()) {
                        setDetailsVisible(true);
                        break;
                    }
                    if (detailsHidden) {
                        setDetailsVisible(null);
                    } else {
                        setDetailsVisible(true);
                    }
                    break;
                case HELD:
                    break;
                case ENDED:
                    setDetailsVisible(true);
                    break;
                case OUTGOING:
                    setDetailsVisible(true);
                    break;
                case INCOMING:
                    setDetailsVisible(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        AppLogger.debug(TAG, "close " + screenType);
        super.finish();
    }

    /**
     * Looks up every call-control button and attaches its click listener. It shows either the text
     * end-call button or the image button, depending on useTextEndCallButton. It then applies
     * state-based enabling.
     */
    protected final void stopIconAnimation() {
        dialpadButton = (ImageButton) findViewById(ViewIds.dialpadButton);
        speakerButton = (ImageButton) findViewById(ViewIds.speakerButton);
        audioRouteButton = (ImageButton) findViewById(ViewIds.audioRouteButton);
        muteButton = (ImageButton) findViewById(ViewIds.muteButton);
        transferButton = (ImageButton) findViewById(ViewIds.transferButton);
        endCallButton = (Button) findViewById(ViewIds.endCallButton);
        addCallButton = (ImageButton) findViewById(ViewIds.addCallButton);
        mergeButton = (ImageButton) findViewById(ViewIds.mergeButton);

        if (PicoUtils
                .getFlagResource(StringIds.useTextEndCallButton)) {
            transferButton.setVisibility(View.GONE);
            endCallButton.setVisibility(View.VISIBLE);
        } else {
            transferButton.setVisibility(View.VISIBLE);
            endCallButton.setVisibility(View.GONE);
        }

        mergeButton.setOnClickListener(new CallSwapClickListener(this));

        muteButton.setOnClickListener(new DtmfToggleClickListener(this));
        addCallButton.setOnClickListener(new ConnectedClickListener(this));
        updateAddCallButton();
        transferButton.setOnClickListener(new ImageButtonHangupListener(this));
        endCallButton.setOnClickListener(new ButtonHangupListener(this));
        speakerButton.setOnClickListener(new MuteButtonListener(this));
        audioRouteButton.setOnClickListener(new AudioRouteClickListener(this));
        dialpadButton.setOnClickListener(new InfoButtonListener(this));

        AppLogger.debug(TAG, "setScreenTypeGUI");
        updateButtonsState();
        // On a connected screen it reports the current dialog state to the packet listeners, or
        // MODIFYING when there is no SIP session.
        if (screenType == CallState.CONNECTED) {
            SipSession cs = PhoneCommands
                    .getSipSession();
            if (cs == null) {
                CallbackRegistry.notifyPacket(DialogState.MODIFYING);
            } else {
                CallbackRegistry.notifyPacket(cs.getDialogStateValue());
            }
        }

        updateFeatureButtons();
    }

    /**
     * Refreshes the route icon and re-applies PhoneCommands.muted through setMute. It then marks
     * speakerButton selected exactly when muted is true; a failure while setting the state is
     * logged, not thrown.
     */
    protected final void updateSpeakerButton() {
        updateAudioRouteButton();
        PhoneCommands.setMute(PhoneCommands.muted);
        if (PhoneCommands.muted != speakerButton.isSelected()) {
            try {
                speakerButton.setSelected(PhoneCommands.muted);
            } catch (Throwable t) {
                AppLogger.errorWithThrowable(TAG, "speakerButton error", t);
            }
        }
    }

    /**
     * With no dialogs it closes the screen, and with one it hangs up everything. With several, a
     * conference is hung up entirely; otherwise only the active dialog ends, falling back to the
     * dialog of the current call key when none is active.
     */
    public final void hangUp() {
        if (PhoneCommands.getDialogIds().isEmpty()) {
            finish();
        } else if (PhoneCommands.getDialogIds().size() == 1) {
            PhoneCommands.hangupAllCalls();
        } else {
            if (PhoneCommands.isConference()) {
                PhoneCommands.hangupAllCalls();
            } else {
                String dialogId = PhoneCommands.getActiveDialogId();
                if (dialogId == null) {
                    dialogId = PhoneCommands.getDialogId(PhoneCommands
                            .getCurrentCallKey());
                }
                PhoneCommands.hangup(dialogId);
            }
        }
    }

    /**
     * Any Throwable during refresh is logged and swallowed, so a failed update from a callback
     * does not crash the activity. The ended screen does nothing here.
     */
    public final void refreshDetails() {
        try {
            switch (getScreenType()) {
                case CONNECTED:
                    openTCScreen();
                    updateCallList();
                    break;
                case INCOMING:
                    updateCallList();
                    break;
                case OUTGOING:
                    // The outgoing screen shows exactly one row, the callItem built by
                    // showContact, marked as calling.
                    if (callItem != null) {
                        callItem.labelResId = StringIds.statusCalling;
                        callItem.state = CallItemState.CALLING;
                        callItems.clear();
                        callItems.add(callItem);
                        if (callListAdapter != null) {
                            callListAdapter.setItems(callItems);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(TAG, "setDetails", t);
        }
    }

    /**
     * Returns the AddCallMode for the current state and sets the matching icon, or returns 0 and
     * disables the button when maxCalls is below 2. Example: VE enabled, two dialogs, no
     * conference and transfer on gives MORE_OPTIONS; VE off, transfer on and one dialog also gives
     * MORE_OPTIONS; transfer off with VE off gives ADD_CALL. The button is null-checked because
     * onResume calls this before the button may have been looked up.
     */
    protected final int updateAddCallButton() {
        int pcount = Integer.valueOf(getString(StringIds.maxCalls));
        int result;
        if (pcount < 2) {
            if (addCallButton != null) {
                addCallButton.setEnabled(false);
            }
            return 0;
        }

        final String nKey = PhoneCommands.getActiveDialogId();
        final CallSessionState callSession = PhoneCommands.getCallSession(nKey);
        boolean nTerminated = false;
        if (callSession == null) {
            nTerminated = true;
        } else {
            nTerminated = callSession.isEnded();
        }

        final int addCallDrawableResource;
        final int callCount = PhoneCommands.getDialogIds().size();
        if (isVeCallEnabled() && callCount > 1) {
            if (PhoneCommands.isConference()) {
                addCallDrawableResource = DrawableIds.addCallConference;
                result = AddCallMode.CONFERENCE;
            } else if (PicoUtils
                    .getFlagResource(StringIds.transferEnabled)) {
                addCallDrawableResource = DrawableIds.addCallOptions;
                result = AddCallMode.MORE_OPTIONS;
            } else {
                addCallDrawableResource = DrawableIds.addCallMerge;
                result = AddCallMode.MERGE;
            }
        } else if (PicoUtils
                .getFlagResource(StringIds.transferEnabled)
                && (nTerminated || PhoneCommands.getDialogIds()
                        .size() < 2)) {
            addCallDrawableResource = DrawableIds.addCallOptions;
            result = AddCallMode.MORE_OPTIONS;
        } else {
            addCallDrawableResource = DrawableIds.addCall;
            result = AddCallMode.ADD_CALL;
        }

        if (addCallButton != null) {
            addCallButton.setImageResource(addCallDrawableResource);
        }
        return result;
    }

    /**
     * With Bluetooth available, the icon shows the current route (Bluetooth, earpiece or speaker)
     * and the selected state is cleared. Without it, the speaker toggle icon is used and is
     * selected only while the route is SPEAKER.
     */
    public final void updateAudioRouteButton() {
        boolean a2dpExists = AcAudioManager.getInstance()
                .isBluetoothAvailable();
        AcAudioManager.AudioRoute currentRoute = AcAudioManager.getInstance()
                .getCurrentAudioRoute();
        AppLogger.debug(TAG, "currentRoute in basecall  = " + currentRoute);
        if (a2dpExists) {
            audioRouteButton.setSelected(false);
            switch (currentRoute) {
                case BLUETOOTH:
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.audioRouteBluetooth));
                    break;
                case HEADSET:
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.audioRouteEarpiece));
                    break;
                case SPEAKER:
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.audioRouteSpeaker));
                    break;
                default:
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.audioRouteEarpiece));
                    break;
            }
        } else {
            switch (currentRoute) {
                case HEADSET:
                    audioRouteButton.setSelected(false);
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.speakerToggle));
                    break;
                case SPEAKER:
                    audioRouteButton.setSelected(true);
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.speakerToggle));
                    break;
                default:
                    audioRouteButton.setSelected(false);
                    audioRouteButton.setImageDrawable(AppContext.getContext()
                            .getResources().getDrawable(DrawableIds.speakerToggle));
                    break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG, "onCreate");
        PhoneCommands.currentDialogId = null;

        screenType = getScreenType();
        PhoneIntentActivity.callScreenClass = this.getClass();

        CallDurationTimer.setListener(callStateListener);
        CallbackRegistry.setPacketListener(phoneStateListener);
        CallbackRegistry.addStartListener(detailsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PhoneCommands.getDialogIds().isEmpty()
                && PhoneIntentActivity.callScreenClass != null
                && PhoneIntentActivity.callScreenClass.equals(getClass())) {
            PhoneIntentActivity.callScreenClass = null;
        }
        CallDurationTimer.removeListener(callStateListener);
        CallbackRegistry.removePacketListener(phoneStateListener);
        CallbackRegistry.removeStartListener(detailsListener);
        if (callItems != null)
            callItems.clear();

        contactInfo = null;
        dialpadButton = null;
        speakerButton = null;
        audioRouteButton = null;
        mergeButton = null;
        muteButton = null;
        endCallButton = null;
        transferButton = null;
        addCallButton = null;
        contactPhoto = null;
        contactName = null;
        callList = null;
        contactLayout = null;
        screenType = null;
        dialog = null;
        callItems = null;
        callItem = null;
        callListAdapter = null;
        callStateListener = null;
        audioListener = null;
        detailsListener = null;
        phoneStateListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAddCallButton();
        PhoneCommands.currentDialogId = null;
        if (this instanceof ConnectedActivity) {
            CallDurationTimer.setListener(callStateListener);
            updateButtonsState();
        }
        initViews();
        String key = PhoneCommands.getActiveDialogId();
        if (key != null && !(this instanceof IncomingCallActivity)) {
            showContactFor(key);
        }

        AppLogger.info(TAG, "onResume");

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        showWhenLocked();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
        showWhenLocked();
    }
}
