/*
 * Hosts one-off popups chosen by the "popup_option" extra. MAC address results are shown as a
 * toast and close the activity at once. Every other option goes through showDialog, and
 * onCreateDialog builds the dialog for the option stored in the field. That field is therefore
 * shared between onCreate and onCreateDialog and must be set before showDialog runs. The
 * "phone_number" extra is read only for the GSM-or-VoIP choice, where it becomes the dialog title.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;

public class PopUpActivity extends Activity {

    /**
     * Option definition
     */
    private PopUpType option;

    /**
     * Set only for DIALOG_ASK_GSM_OR_VOIP, where it is used as the title of the item list.
     */
    String phoneNumber;


    /**
     * Shows message about mac address status
     * 
     * @param ok indicates if mac address status is ok
     */
    private void showMacAddressMessage(boolean ok) {
        String text;
        AppLogger.debug("BBB", "Showing createMacAddressMessage");
        // Chooses the OK or failure text. The toast stays visible after the activity finishes
        // right after showing it.
        if (ok) {
            text = getString(StringIds.macAddressOk);
        }
        else {
            text = getString(StringIds.macAddressFailed);
        }
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
        finish();
    }


    // Creates dialog for incoming call event. The video button is hidden
    // unless it is a video call
    private Dialog createChoiceDialog(boolean withVideo) {
        // The listeners get the same dialog that the method returns, so the dialog shown is the
        // one the listeners hold.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.incomingCallPopup, null);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        Button accept = (Button) layout.findViewById(ViewIds.popupAcceptButton);
        accept.setOnClickListener(new RemoteAcceptClickListener(this,
        dialog));
        Button reject = (Button) layout.findViewById(ViewIds.popupRejectButton);
        reject.setOnClickListener(new RemoteRejectClickListener(this,
        dialog));
        Button videoB = (Button) layout.findViewById(ViewIds.popupVideoButton);
        // INVISIBLE rather than GONE hides the video button while keeping its space in the layout.
        if (!withVideo) videoB.setVisibility(View.INVISIBLE);
        videoB.setOnClickListener(new AcceptVideoClickListener(this,
        dialog));
        return dialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any exception while reading the option or handling it is only printed, so onCreate
            // returns normally.
            option = (PopUpType) getIntent().getSerializableExtra("popup_option");
            switch (option) {
                case MAC_ADDRESS_OK:
                    showMacAddressMessage(true);
                    // The instance call is made before the static setter records whether the MAC
                    // address is valid.
                    ActivityTracker.getInstance();
                    ActivityTracker.setMacAddressValid(true);
                    break;
                case MAC_ADDRESS_FAILED:
                    showMacAddressMessage(false);
                    ActivityTracker.getInstance();
                    ActivityTracker.setMacAddressValid(false);
                    break;
                case DIALOG_ASK_GSM_OR_VOIP:
                    phoneNumber = this.getIntent().getStringExtra("phone_number");
                    // The id passed to showDialog does not pick the dialog; onCreateDialog
                    // switches on option instead.
                    showDialog(0);
                    break;
                default:
                    showDialog(0);
                    break;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Options without a case here, such as the MAC address ones, leave dialog null.
        switch (option) {
            case DIALOG_APP_CLOSED:
                dialog = new AlertDialog.Builder(this).setTitle(StringIds.popupTitle).setMessage(StringIds.appClosedMessage).setPositiveButton(StringIds.ok,
                new PopUpOkClickListener(this)).setOnCancelListener(new PopUpCancelListener(this)).create();
                break;
            case DIALOG_LANGUAGE_CHANGE:
                dialog = new AlertDialog.Builder(this).setTitle(StringIds.languageChangeTitle).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                StringIds.languageChangeMessage).setPositiveButton(StringIds.ok, new PopUpCloseClickListener(this)).create();
                break;
            case REMOTE_SIP_MESSAGE_INCOMING_CALL:
                dialog = createChoiceDialog(false);
                break;
            case REMOTE_SIP_MESSAGE_INCOMING_CALL_WITH_VIDEO:
                dialog = createChoiceDialog(true);
                break;
            case DIALOG_ASK_GSM_OR_VOIP:
                // The choices come from the gsmOrVoipOptions array resource, and cancelling has
                // its own listener.
                dialog = new AlertDialog.Builder(this).setTitle(phoneNumber).setItems(ArrayIds.gsmOrVoipOptions,
                new PopUpCallChoiceListener(this)).setOnCancelListener(new PopUpDismissCancelListener(this)).create();
                break;
            case DIALOG_ASK_CALL_WITH_GSM:
                dialog = new AlertDialog.Builder(this).setTitle(StringIds.popupTitle).setMessage(StringIds.callWithGsmMessage).setPositiveButton(StringIds.ok,
                new PopUpGsmCallListener(this)).setOnCancelListener(new PopUpBackCancelListener(this)).create();
                break;
        }
        return dialog;
    }

}
