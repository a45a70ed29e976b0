/*
 * Runs the voice dialing screen: the main button starts contact recognition once the engine is
 * initialized and the lists are idle, both read from VocanomManager flags. onResume registers the
 * recognition callback and the update and init listeners, then sets the status text, hint and
 * button state for one of three engine states. onPause removes these, cancels recognition and
 * resets the button. Text and enabled changes go through handler posts, and an AUTO_START argument
 * is tried on the first resume only.
 */
package com.oblezo.android.pico.voca;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlator.android.media.interfaces.IAcNlpRecognitionCallback;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.fragments.BaseFragment;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.voice.InitListener;
import com.oblezo.android.voice.UpdateListener;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;
import com.oblezo.permission.Permission;

public class VocaFragment extends BaseFragment {

  ImageView mainButton;
  TextView statusText;
  TextView hintText;
  /**
   * Read from the AUTO_START argument, false when absent, and cleared on the first onResume.
   */
  private boolean autoStart;

  /**
   * This listener and listsListener are handed to VocanomManager in onResume and cleared in
   * onPause.
   */
  public UpdateListener engineListener = new IdleStateListener(this);

  public InitListener listsListener = new ToggleStateListener(this);

  Resources resources;

  @Override
  public final Menu inflateMenu(final Menu parentMenu) {
    return parentMenu;
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container,
                                 final Bundle savedInstanceState) {
    AppLogger.debug("VocaFragment", "onCreateView");
    resources = AppContext.getContext().getResources();
    View layout = inflateView(inflater, container, savedInstanceState, LayoutIds.fragment_voca);
    layout.findViewById(ViewIds.voca_back_button).setOnClickListener(new DialPadButtonListener(this));
    mainButton = layout.findViewById(ViewIds.voca_main_button);
    // Clicks do nothing unless the engine is initialized and the lists are idle, the same flags
    // that onResume uses to enable the button.
    mainButton.setOnClickListener(v -> {
      if (VocanomManager.engineInitialized) {
        if (VocanomManager.listSetIdle) {
          startListening();
        }
      }
    });

    statusText = layout.findViewById(ViewIds.voca_status_text);
    hintText = layout.findViewById(ViewIds.voca_hint_text);

    Bundle arguments = getArguments();
    if (arguments != null) {
      autoStart = arguments.getBoolean("AUTO_START", false);
    }
    return layout;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLogger.debug("VocaFragment", "onCreate");
  }

  @Override
  public final boolean handleKey(final int keyCode, final KeyEvent event) {
    return false;
  }

  @Override
  public final void loadData() {
    AppLogger.debug("VocaFragment", "onForeground");
  }

  @Override
  public final boolean onMenuItemSelected(final MenuItem item) {
    return false;
  }

  @Override
  public final void setupViews() {
    AppLogger.debug("VocaFragment", "onBackground");
    // Only resets the button; recognition itself is cancelled in onPause.
    stopListening();
  }

  final void startListening() {
    // Without microphone permission nothing happens and no message is shown; during an app session
    // or a GSM call, a short toast replaces recognition.
    if (PermissionManager.getInstance().hasPermission(Permission.MICROPHONE)) {
      if (PhoneCommands.hasActiveSession() || PhoneCommands.isGsmCallActive()) {
        Context context = getActivity();
        String message = getString(StringIds.voca_call_in_progress);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      } else {
        VocanomManager.recognizeContacts();
      }
    }
  }

  // Posts the button's enabled state to the UI thread.
  void setMainButtonActive(ImageView button, boolean isEnabled) {
    handler.post(new EnabledUpdateRunnable(this, button, isEnabled));
  }

  /**
   * Like setMainButtonActive, the change is posted to the handler instead of touching the view
   * directly.
   */
  void setText(final TextView view, String text) {
    handler.post(new TextUpdateRunnable(this, view, text));
  }

  final void stopListening() {
    AppLogger.debug("VocaFragment", "Stop listening");
    // mainButton is null until onCreateView runs, so the reset is skipped then.
    if (mainButton != null) {
      // The background is cast to a state list, and its current item is stopped only if it is an
      // animation, before the idle drawable replaces it.
      Drawable img = ((StateListDrawable) mainButton.getBackground()).getCurrent();
      if (img instanceof AnimationDrawable) {
        ((AnimationDrawable) img).stop();
        AppLogger.debug("VocaFragment", "Animation Stopped");
      }
      mainButton.setBackgroundResource(DrawableIds.voca_button_idle);
    }
  }

  // Switches the main button to its listening animation.
  final void startListeningAnimation() {
    AppLogger.debug("VocaFragment", "Start listening");
    if (mainButton == null) {
      AppLogger.debug("VocaFragment", "mainButton - null");
    } else {
      // Clearing the pressed state first makes the new state list pick its unpressed item, which
      // getCurrent then returns.
      mainButton.setPressed(false);
      mainButton.setBackgroundResource(DrawableIds.voca_button_listening);
      Drawable img = ((StateListDrawable) mainButton.getBackground()).getCurrent();
      if (img instanceof AnimationDrawable) {
        AnimationDrawable animation = (AnimationDrawable) img;
        animation.start();
        // setVisible with restart true runs the animation from its first frame, and requestLayout
        // asks for a new layout pass of the button.
        animation.setVisible(true, true);
        mainButton.requestLayout();
        AppLogger.debug("VocaFragment", "Animation started");
      }
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    AppLogger.debug("VocaFragment", "onResume");
    // Read once, so the state checks and the auto start below use the same value.
    boolean isEngineInitialized = VocanomManager.engineInitialized;
    AppLogger.debug("VocaFragment", "isEngineConnected: "
            + AcNlpServiceConnection.getInstance().isEngineConnected());
    AppLogger.debug("VocaFragment", "isEngineInitialized: " + isEngineInitialized);
    AppLogger.debug("VocaFragment", "isInRecognizeState: "
            + AcNlpServiceConnection.getInstance().isInRecognizeState());

    // Registration comes before the state checks, so the callbacks already cover recognition
    // started later in this resume.
    AcNlpServiceConnection.getInstance().setRecognitionCallback(recognitionCallback);
    VocanomManager.setUpdateListener(engineListener);
    VocanomManager.setInitListener(listsListener);

    AppLogger.debug("VocaFragment", "isListSetFinished: " + VocanomManager.listSetIdle);

    // Not initialized: the status shows the not initialized text, the button is off and the hint
    // is empty. Initialized and idle: the status is empty, the button is on and the ready hint
    // shows. Initialized but not idle: the lists not ready text shows, the button is off and the
    // hint is empty.
    if (!isEngineInitialized) {
      setText(statusText, resources.getString(StringIds.voca_engine_not_initialized));
      setMainButtonActive(mainButton, false);
      setText(hintText, "");
    } else {
      if (VocanomManager.listSetIdle) {
        setText(statusText, "");
        setMainButtonActive(mainButton, true);
        setText(hintText, resources.getString(StringIds.voca_ready_hint));
      } else {
        setText(statusText, resources.getString(StringIds.voca_lists_not_ready));
        setMainButtonActive(mainButton, false);
        setText(hintText, "");
      }
    }

    AppLogger.debug("VocaFragment", "Autio start: " + autoStart);
    if (autoStart) {
      // Cleared before the check, so auto start is tried on one resume only, even when the engine
      // is not yet ready.
      autoStart = false;
      if (VocanomManager.listSetIdle && isEngineInitialized) {
        startListening();
      }
    }
  }

  @Override
  public final void onPause() {
    // The listeners are cleared and recognition is cancelled before the callback is removed, and
    // the button goes back to idle.
    VocanomManager.clearUpdateListener();
    VocanomManager.clearInitListener();
    if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
      VocanomManager.cancelRecognition();
    }
    stopListening();
    AcNlpServiceConnection.getInstance()
            .removeRecognitionCallbackListener(recognitionCallback);
    super.onPause();
  }

  IAcNlpRecognitionCallback recognitionCallback = new VocaRecognitionCallback(this);

  @Override
  public final void onDestroy() {
    AppLogger.debug("VocaFragment", "onDestroy");
    // Repeats the cancel and removal from onPause in case recognition is still running when the
    // fragment is destroyed.
    if (AcNlpServiceConnection.getInstance().isInRecognizeState()) {
      VocanomManager.cancelRecognition();
    }
    AcNlpServiceConnection.getInstance()
            .removeRecognitionCallbackListener(recognitionCallback);
    super.onDestroy();
  }
}
