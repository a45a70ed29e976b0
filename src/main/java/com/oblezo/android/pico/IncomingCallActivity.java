/*
 * Runs the incoming-call screen from creation until the call is answered, rejected or times out.
 * onCreate registers listeners with CallbackRegistry and GcmWrapper, takes a wake lock, starts
 * ringing or vibration, and arms a timer with MissedCallTimeoutTask. acceptCall either answers
 * directly and moves to ConnectedActivity, or, for a push call with no active session, checks
 * network policy and answers through the push data. showWhenLocked performs the rejection and
 * shared cleanup, and updateCallList logs the call when push mode is on. onDestroy undoes the
 * registrations, timer and wake lock, and clears the static caller fields only when no other
 * incoming call is waiting.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.LockManager;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.pico.c2dm.PushInfo;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.DeviceInfoListener;
import com.oblezo.android.pico.events.MessageListener;
import com.oblezo.android.pico.events.StatusListener;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.gcm.MessageCallback;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.MissedCallStores;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.remotesip.RemoteRequestType;
import com.oblezo.android.pico.remotesip.RemoteSipMessageAction;
import com.oblezo.android.pico.remotesip.RemoteSipMessageKey;
import com.oblezo.android.pico.support.CallerIdentity;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class IncomingCallActivity
  extends BaseCallActivity
{
  /**
   * True from onCreate until onDestroy of an instance.
   */
  public static boolean isActive;
  /**
   * The static caller fields outlive one instance: onCreate reads them from the intent only while
   * calleeName is null, and getScreenType resets them.
   */
  private static String calleeName;
  private static String calleeNumber;
  static boolean videoInSdp;
  private static String callerNumber;
  Button acceptButton;
  Button rejectButton;
  /**
   * Armed in onCreate and cancelled on accept, reject or destroy, so it fires only if the user
   * does nothing before the timeout.
   */
  MissedCallTimeoutTask timeoutTask;
  String callerName;
  /**
   * A Timer cannot be reused once cancelled, so onDestroy cancels it and sets it to null.
   */
  private Timer timeoutTimer = new Timer();
  private PowerManager.WakeLock wakeLock;
  MessageListener connectionListener = new IncomingCallEstablishedListener(this);
  MessageCallback pushListener = new MissedCallListener(this);
  StatusListener callEndListener = new CallEndListener(this);
  DeviceInfoListener wifiListener = new CallActionListener(this);

  /**
   * Resets all four static caller fields so the next incoming call reads fresh intent extras in
   * onCreate.
   */
  public static void getScreenType()
  {
    calleeName = null;
    calleeNumber = null;
    callerNumber = null;
    videoInSdp = false;
  }

  /**
   * Shows the network error dialog, with a dismiss listener that receives this activity.
   */
  final void updateButtonsState()
  {
    ErrorDialogs.showNetworkErrorDialog(this, new IncomingCallDismissListener(this));
  }

  /**
   * Acts only while PUSH_MODE_CALL is set. It stores a call record for the pushed caller with
   * start and end both set to now and type code 3, adds the call id to the replace-id store,
   * clears the flag, and rejects via showWhenLocked. If the push call was not in the foreground it
   * marks the app closed and restarts it. Otherwise it clears the push flags, reapplies login
   * settings and closes this screen.
   */
  final void updateCallList()
  {
    if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL))
    {
      PushInfo pushInfo = AppSettings.getPushInfo();
      String callId = pushInfo.getCallId();
      long l = System.currentTimeMillis();
      CallRecord callRecord = new CallRecord(pushInfo.getCallerId(), l, l, 3);
      CallsTable.getInstance().addCall(callRecord);
      MissedCallStores.getReplaceIdStore().add(callId);
      Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, false);
      showWhenLocked();
      if (!Prefs.getBoolean(PrefKey.PUSH_CALL_IN_FOREGROUND))
      {
        Prefs.setBoolean(PrefKey.APP_OPEN, false);
        PicoUtils.restartApplicationAgain();
      }
      else
      {
        Prefs.setBoolean(PrefKey.PUSH_MODE_ACTIVE, false);
        Prefs.setBoolean(PrefKey.PUSH_CALL_IN_FOREGROUND, false);
        LoginManager.applyLoginSettings();
        finish();
      }
    }
  }

  /**
   * Any Throwable from the steps below is only logged, so a failed accept leaves the screen open
   * and its buttons active.
   */
  void acceptCall()
  {
    AppLogger.debug("IncCall", "call \"accept\"");
    try
    {
      if (this.timeoutTask != null) this.timeoutTask.cancel();
      GuiUtils.cancelVibration();
      // If the check_answer_network flag is on and the network mode is not ALLOWED, the call is
      // refused rather than answered. In push mode it is recorded first by updateCallList.
      if (PicoUtils.getFlagResource(StringIds.check_answer_network)
        && NetworkUtils.getNetworkMode(false) != CountryCheckResult.ALLOWED)
      {
        updateCallList();
        showWhenLocked();
        LocationManagerWrapper.getInstance().applyStatus(false);
      }
      else
      {
        PhoneCommands.answerCall(PhoneCommands.getIncomingDialogId());
        // A push call with no session yet cannot be joined through the normal dialog alone. It is
        // only answered once both the data policy and ConnectivityService permit the current
        // connection.
        if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL) && !PhoneCommands.hasActiveSession())
        {
          if (NetworkUtils.hasDataPolicy() && !NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy()))
          {
            updateButtonsState();
          }
          else if (!ConnectivityService.isConnectionAllowed((ConnectivityManager)AppContext.getContext()
            .getSystemService("connectivity")))
          {
            updateButtonsState();
          }
          else
          {
            // answer the pushed call by registering with the data carried in the push
            PushInfo pushInfo = AppSettings.getPushInfo();
            String answerParameter = AppContext.getContext().getString(StringIds.push_answer_parameter);
            LoginManager.updatePushAccount();
            PhoneCommands.answerPushCall(pushInfo.getCallId(), pushInfo.getSipHost(),
              pushInfo.getCallId(), answerParameter, pushInfo.getCallerId());
            MissedCallStores.getReplaceIdStore().add(pushInfo.getCallId());
            setScreenType(CallState.PUSH_CONNECTING);
            // Both buttons are disabled while the push answer connects, so a second tap cannot
            // send another answer or a reject.
            this.acceptButton.setEnabled(false);
            this.rejectButton.setEnabled(false);
          }
        }
        else
        {
          startActivity(new Intent(this, ConnectedActivity.class));
          ActivityTracker.getInstance();
          ActivityTracker.onCallFinished();
          finish();
        }
      }
    }
    catch (Throwable throwable)
    {
      AppLogger.errorWithThrowable("IncCall", "accept error", throwable);
    }
  }

  /**
   * Rejects the current incoming dialog and then runs the shared cleanup. A failed reject is
   * logged, and the ringer unmute and tracker update still run.
   */
  protected final void showWhenLocked() {
    if (timeoutTask != null) timeoutTask.cancel();
    GuiUtils.cancelVibration();
    try
    {
      AppLogger.debug("IncCall", "call \"reject\"");
      PhoneCommands.rejectCall(PhoneCommands.getIncomingDialogId());
    } catch (Throwable throwable) {
      AppLogger.errorWithThrowable("IncCall", "reject error", throwable);
    }
    PhApp.setCurrentActivity(this);
    RingtoneController.unmuteRinger();
    ActivityTracker.getInstance();
    ActivityTracker.onCallFinished();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    isActive = true;
    ActivityTracker.getInstance();
    ActivityTracker.onIncomingCall();
    setContentView(LayoutIds.incoming_call);
    LockManager.releaseProximityLock();
    AppLogger.info("IncCall", "onCreate incoming call");

    // The round image is used only when the flag is set and the layout has that view. Otherwise
    // the square image is shown.
    boolean roundImageStyle = PicoUtils.getFlagResource(StringIds.round_contact_image);
    View roundImage = findViewById(ViewIds.round_contact_image);
    View squareImage = findViewById(ViewIds.square_contact_image);

    if ((roundImageStyle) && (roundImage != null))
    {
      AppLogger.debug("IncCall", "setImageStyle: show round contact image");
      roundImage.setVisibility(View.VISIBLE);
      squareImage.setVisibility(View.GONE);
    }
    else
    {
      AppLogger.debug("IncCall", "setImageStyle: show square contact image");
      if (roundImage != null) roundImage.setVisibility(View.GONE);
      squareImage.setVisibility(View.VISIBLE);
    }

    // These three listeners are removed in onDestroy. Adding them again without removing them
    // would leave stale references to a destroyed activity.
    CallbackRegistry.addStatusListener(this.callEndListener);
    CallbackRegistry.setMessageListener(this.connectionListener);
    CallbackRegistry.setDeviceInfoListener(this.wifiListener);

    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the call arrives. The
    // lock is held until onDestroy releases it.
    this.wakeLock = ((PowerManager)getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
    this.wakeLock.acquire();
    AppLogger.info("IncCall", "Create incoming call");
    AppLogger.debug("IncCall", "isplaying audiofile: " + RingtoneController.isMediaPlaying());

    // If media is already playing, no new ring or vibration starts. When another call is already
    // in progress, a beep is used instead of a ringtone.
    if (!RingtoneController.isMediaPlaying()) {
      if (PhoneCommands.hasMultipleCalls()) {
        AcAudioManager.getInstance().startIncomingCallBeeping();
      } else {
        if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL)) {
          if (PhApp.isVibrateForIncomingCallForPush()) {
            GuiUtils.startVibration(this);
          }
        } else if (PhApp.isVibrateForIncomingCall()) {
          GuiUtils.startVibration(this);
        }
        if (Prefs.getEnum(PrefTypedKey.USE_SPECIFIC_RINGTONE) == TriState.TRUE)
        {
          String ringtoneFile = getString(StringIds.specific_ringtone_file);
          if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL))
            ringtoneFile = getString(StringIds.push_ringtone_file);
          RingtoneController.playFile(ringtoneFile, true, true);
        } else {
          String callSound = Prefs.getString(PrefKey.SIP_CALL_SOUND);
          String addedRingtone;
          String addedRingtones = Prefs.getString(PrefKey.ADDED_RINGTONES_CALL);
          // The stored list is split on '&' and its second field is taken; for "a&b" that gives
          // "b". The selected call sound is played as a file only when it equals that field.
          // Otherwise it is played as a ringtone URI, or with null when no sound is set.
          if (!addedRingtones.equals("")) {
            addedRingtone = addedRingtones.split("&")[1];
          }
          else {
            addedRingtone = "";
          }
          if ((callSound != null) && (callSound.equals(addedRingtone))) {
            RingtoneController.playFile(addedRingtone, true, true);
          } else {
            RingtoneController.playRingtone(callSound != null ? Uri.parse(callSound) : null);
          }
        }
      }
    }

    this.timeoutTask = new MissedCallTimeoutTask(this);
    int timeoutValue = PhApp.getResponseTimeoutSec();
    // The push timeout comes from a string resource and is given in seconds; for example, 30
    // becomes 30000 ms on the schedule call.
    if (Prefs.getBoolean(PrefKey.PUSH_MODE_CALL))
      timeoutValue = Integer.parseInt(AppContext.getContext().getString(StringIds.push_response_timeout_sec));
    this.timeoutTimer.schedule(this.timeoutTask, timeoutValue * 1000);

    setScreenType(CallState.INCOMING);
    this.acceptButton = ((Button)findViewById(ViewIds.accept_button));
    this.rejectButton = ((Button)findViewById(ViewIds.reject_button));
   CallerIdentity callInfo = new CallerIdentity();

    if (calleeName == null) {
      calleeName = getIntent().getStringExtra("callee");
      calleeNumber = getIntent().getStringExtra("callee_number");
      this.videoInSdp = getIntent().getBooleanExtra("video_in_sdp", false);
      this.callerNumber = getIntent().getStringExtra("callee_number");
    }
    callInfo.setDisplayName(calleeName);
    callInfo.setUserName(calleeNumber );

    View videoAcceptLayout = findViewById(ViewIds.video_accept_layout);

    String remoteSipAccount = CmsSettings.getInstance().getRemoteSipAccountClient();
    // When a remote SIP client account is set and differs from this user's own SIP username, that
    // account is sent an empty text/plain message. Its headers announce the incoming request,
    // whether the offer has video, and the caller number.
    if ((remoteSipAccount != null) && (!remoteSipAccount.equals(""))) {
      SipParams mySipParams = LoginManager.getSipParams();
      if ((mySipParams != null) && (!mySipParams.getUsername().equals(remoteSipAccount))) {
        RemoteRequestType requestType = RemoteRequestType.WITHOUT_VIDEO;
        if (this.videoInSdp) {
          requestType = RemoteRequestType.WITH_VIDEO;
        }
        String phoneNumber = callerNumber;
        String clientAccount = CmsSettings.getInstance().getRemoteSipAccountClient();
        List headers = new ArrayList();
        headers.add(new com.oblezo.sip.header.Header("REMOTE_SIP_MESSAGE_TYPE"
          .toString(), RemoteSipMessageAction.REMOTE_SIP_MESSAGE_INCOMING_REQUEST_ACTION
          .toString()));
        headers.add(new com.oblezo.sip.header.Header(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_REQUEST_TYPE
          .toString(), requestType.toString()));
        headers.add(new com.oblezo.sip.header.Header(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_PHONE_NUMBER
          .toString(), phoneNumber));
        PhoneCommands.sendMessageWithHeaders(clientAccount, "".getBytes(), "text/plain", 
          headers);
      }
    }

    VideoBaseActivity.refreshVideoState();

    // The video-accept controls appear only when the offer carried video.
    if (this.videoInSdp) {
      videoAcceptLayout.setVisibility(View.VISIBLE);
      ((Button)findViewById(ViewIds.accept_video_button)).setOnClickListener(new AcceptWithVideoClickListener(this));
    } else {
      videoAcceptLayout.setVisibility(View.GONE);
    }

    this.callerName = callInfo.getUserName();
    showContact(this.callerName);

    ActivityTracker.getInstance();
    ActivityTracker.showNotification(IncomingCallActivity.class,
      AppContext.getContext().getString(StringIds.incoming_call_notification_title), 2 /* the call notification's id in ActivityTracker */, 
      DrawableIds.incoming_call_icon);
    PhApp.rejectIncomingCall = false;
    this.acceptButton.setOnClickListener(new AcceptClickListener(this));
    this.rejectButton.setOnClickListener(new RejectClickListener(this));
    // Pointing GcmWrapper at this activity's listener routes push messages here until onDestroy
    // clears it.
    GcmWrapper.instance = this.pushListener;
    return;
  }

  @Override
  protected void onDestroy()
  {
    isActive = false;
    super.onDestroy();
    // The tracker's status is refreshed only when no dialogs remain.
    if (PhoneCommands.getDialogIds().isEmpty()) {
      ActivityTracker.getInstance();
      ActivityTracker.updateStatus(PhoneCommands.isLoggedIn());
    }
    AppLogger.debug("IncCall", "ondestroy");
    PhApp.setCurrentActivity(null);
    // When another incoming call is waiting or push mode is on, the caller fields, ringing and
    // call services are left alone, because a following instance may still use them.
    if ((!PhoneCommands.hasIncomingWaiting()) && (!Prefs.getBoolean(PrefKey.PUSH_MODE_CALL))) {
      AppLogger.debug("IncCall", "ondestroy final");

      getScreenType();
      RingtoneController.stopMediaPlayer();

      RingtoneController.stopRinging(PhoneCommands.hasActiveSession());

      stopCallServices();
      GuiUtils.cancelVibration();
    }
    GcmWrapper.instance = null;
    CallbackRegistry.removeStatusListener(this.callEndListener);
    CallbackRegistry.removeMessageListener(this.connectionListener);
    CallbackRegistry.removeDeviceInfoListener(this.wifiListener);

    this.acceptButton = null;
    this.rejectButton = null;
    if (this.timeoutTask != null) this.timeoutTask.cancel();
    this.timeoutTask = null;
    if (this.timeoutTimer != null) this.timeoutTimer.cancel();
    this.timeoutTimer = null;
    if ((this.wakeLock != null) && (this.wakeLock.isHeld())) this.wakeLock.release();
    this.wakeLock = null;
    this.connectionListener = null;
    this.pushListener = null;
    this.callEndListener = null;
    this.wifiListener = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bool = true;
    switch (keyCode)
    {
    case 3:
      break;
    case 4:
      showWhenLocked();
      finish();
      return bool;
    default:
      bool = super.onKeyDown(keyCode, event);
      return bool;
    }

    return bool;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    AppLogger.info("IncCall", "onPause incoming call");
    // Paired with startCallServices in onResume.
    stopCallServices();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    startCallServices();
    // Outside push mode, if no dialog remains when the screen resumes, the call has already ended,
    // so status -1 is posted with no dialog.
    if ((!Prefs.getBoolean(PrefKey.PUSH_MODE_CALL)) && 
      (PhoneCommands.getDialogIds().isEmpty()))
    {
      CallbackRegistry.notifyStatus(null, -1);
    }
  }
}
