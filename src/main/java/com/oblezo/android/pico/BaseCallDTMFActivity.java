/*
 * Provides an in-call dialpad that swaps the activity's main view for a keypad view and turns key
 * presses into tones and DTMF signals. showDialpad must run first, because it looks up the number
 * field and the keypad buttons and wires them all to dialKeyListener. Subclasses must set mainView
 * and dialpadView before calling showDialpad or hideDialpad. playDtmf uses the number field that
 * showDialpad assigns, so calling it earlier fails on a null field.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;

public class BaseCallDTMFActivity extends BaseToolbarActivity {
	private final String buttonIdPrefix = "dialpad_button_";
	
	protected boolean	dialpadAvailable	= true;
	
	protected boolean	dialpadShown		= false;
	protected EditText	numberField;
	
	protected View			mainView;
	protected View			dialpadView;
	protected ImageButton	dialKey1;
	protected ImageButton	dialKey2;
	protected ImageButton	dialKey3;
	protected ImageButton	dialKey4;
	protected ImageButton	dialKey5;
	protected ImageButton	dialKey6;
	protected ImageButton	dialKey7;
	protected ImageButton	dialKey8;
	protected ImageButton	dialKey9;
	protected ImageButton	deleteButton;
	protected ImageButton	callButton;
	protected ImageButton	closeButton;
	
	/**
	 * Looks up a keypad ImageButton by id and attaches the shared dialKeyListener, so every digit
	 * key reports to one listener; an id missing from the layout fails with a NullPointerException
	 * at setOnClickListener.
	 */
	private ImageButton findRtlLayout(int resId) {
		
		ImageButton btn = (ImageButton) findViewById(resId);
		btn.setOnClickListener(dialKeyListener);
		return btn;
	}
	
	public BaseCallDTMFActivity() {
		super();
	}
	
	// Inserts the pressed digit at the cursor, plays its tone and sends the DTMF code to the active call(s).
	void playDtmf(String digit, int toneId, int dtmfCode) {
		Editable text = numberField.getEditableText();
		int selectionStart = numberField.getSelectionStart();
		int selectionEnd = numberField.getSelectionEnd();
		// Defaults to appending at the end, which is also where the digit goes when there is no
		// cursor and the selection is reported as -1.
		int insertIndex = text.length();
		// When a range is selected the digit is not inserted, but the tone and DTMF code below are
		// still sent.
		if (selectionStart != selectionEnd) {
			AppLogger.debug("BaseCallDTMFActivity",
					"append error, something selected " + selectionStart + ".." + selectionEnd);
		} else {
			if (selectionEnd != -1) {
				// Example: with text "12", the cursor at 1 and digit "5", the field becomes "152".
				insertIndex = selectionEnd;
			}
			// Insertion failures are logged and swallowed so that the tone and DTMF signal still
			// go out.
			try {
				AppLogger.debug("BaseCallDTMFActivity", "replace ix=" + insertIndex);
				text.replace(insertIndex, insertIndex, digit);
			} catch (Throwable e) {
				AppLogger.warningWithThrowable("BaseCallDTMFActivity", "append error", e);
			}
		}
		GeneralUtils.playTone(toneId);
		// With several calls the same code goes to each call id; otherwise it goes only to the
		// current call.
		if (PhoneCommands.hasMultipleCalls()) {
			for (String callId : (List<String>) PhoneCommands.getCallIds()) {
				PhoneCommands.sendDtmf(callId, dtmfCode);
			}
		} else {
			PhoneCommands.sendDtmf(PhoneCommands.getCurrentCallId(), dtmfCode);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("BaseCallDTMFActivity", "onCreate");
		
	}
	
	protected final void showDialpad() {
		dialpadShown = true;
		mainView.setVisibility(View.GONE);
		// The number bar is optional in the layout and is hidden only when it is present.
		LinearLayout numberBarLayout = (LinearLayout) findViewById(ViewIds.eC);
		if (numberBarLayout != null) {
			numberBarLayout.setVisibility(View.GONE);
		}
		dialpadView.setVisibility(View.VISIBLE);
		
		numberField = (EditText) findViewById(ViewIds.cW);
		numberField.setVisibility(View.VISIBLE);
		// Disabled so the user cannot type into it directly; digits are inserted at the cursor by
		// playDtmf.
		numberField.setEnabled(false);
		
		// dialpadButtons
		dialKey1 = findRtlLayout(ViewIds.cE);
		dialKey2 = findRtlLayout(ViewIds.cF);
		dialKey3 = findRtlLayout(ViewIds.cG);
		dialKey4 = findRtlLayout(ViewIds.cH);
		dialKey5 = findRtlLayout(ViewIds.cI);
		dialKey6 = findRtlLayout(ViewIds.cJ);
		dialKey7 = findRtlLayout(ViewIds.cK);
		dialKey8 = findRtlLayout(ViewIds.cL);
		dialKey9 = findRtlLayout(ViewIds.cM);
		
		deleteButton = (ImageButton) findViewById(ViewIds.cO);
		deleteButton.setOnClickListener(dialKeyListener);
		callButton = (ImageButton) findViewById(ViewIds.cD);
		callButton.setOnClickListener(dialKeyListener);
		
		closeButton = (ImageButton) findViewById(ViewIds.cV);
		closeButton.setOnClickListener(dialKeyListener);
	}
	
	/**
	 * Only toggles the two main views back; the buttons and number field found by showDialpad stay
	 * assigned.
	 */
	protected final void hideDialpad() {
		dialpadShown = false;
		mainView.setVisibility(View.VISIBLE);
		dialpadView.setVisibility(View.GONE);
	}
	
	/**
	 * Created with the instance, so it already exists when showDialpad attaches it to the keys.
	 */
	View.OnClickListener	dialKeyListener	= new DtmfKeyClickListener(this);
}
