/*
 * Shows one full-screen dialog chosen by the LoginResult in the intent, with a title, a text and
 * up to two buttons whose click actions live in separate listener classes. Every result goes
 * through showDialog, and openTCScreen builds the update prompt used for both update results.
 * Back-key and pause behaviour depend on two flags. noBackButton comes from the intent;
 * finishOnBack is set for the device-deleted and service-deactivated results. With either flag the
 * back key ends the process. noBackButton also logs out on pause until onResultSelected clears it.
 */
package com.oblezo.android.pico.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.logout.LogoutManager;

public class UPCDialogActivity extends BaseToolbarActivity {

    /**
     * Compared with the migrationOption string resource in onCreate; a value equal to secondOption
     * selects the no-migration-option texts.
     */
    public static String firstOption = "1";
    public static String secondOption = "2";
    /**
     * Read from NO_BACK_BTN, default false, and cleared by onResultSelected once a choice is made.
     */
    boolean noBackButton;

    /**
     * Only -1 changes anything, giving black text. Any other value, such as a drawable id, maps to
     * white, and no call is made, so the button keeps its layout text colour.
     */
    private static void setButtonStyle(final Button btn, final int buttonResource) {
        int txtColor;
        switch (buttonResource) {
        case -1:
            txtColor = Color.BLACK;
            break;
        default:
            txtColor = Color.WHITE;
            break;
        }

        if (txtColor != Color.WHITE) {
            btn.setTextColor(Color.BLACK);
        }
    }

    private void showDialog(final String title, final String text, final String buttonText1, final View.OnClickListener action1,
            final int style1, final String buttonText2, final View.OnClickListener action2, final int style2) {
        // Each call sets the layout again, so only the newest dialog's content is shown.
        setContentView(LayoutIds.upcDialog);
        setTitle(title);

        final TextView titleText = (TextView) findViewById(ViewIds.dialogTitle);
        final WebView webView = (WebView) findViewById(ViewIds.dialogWebView);
        final TextView txt = (TextView) findViewById(ViewIds.dialogText);
        txt.setText(text);
        txt.setVisibility(View.VISIBLE);
        // The message is always plain text; the web view in the layout stays hidden.
        webView.setVisibility(View.GONE);

        titleText.setText(title);
        final Button w = (Button) findViewById(ViewIds.dialogFirstButton);
        // A null label hides the first button, and a listener is attached only when it is shown.
        if (buttonText1 != null) {
            setButtonStyle(w, style1);
            // Color.WHITE as the style keeps the default background; any other value is used as a
            // drawable resource id. The help buttons pass Color.WHITE, and the main buttons pass
            // green or grey drawables.
            if (style1 != Color.WHITE) {
                w.setBackgroundResource(style1);
            }
            w.setVisibility(View.VISIBLE);
            w.setText(buttonText1);
            w.setOnClickListener(action1);
        } else {
            w.setVisibility(View.GONE);
        }

        final Button d = (Button) findViewById(ViewIds.dialogSecondButton);
        if (buttonText2 != null) {
            setButtonStyle(d, style2);
            if (style2 != Color.WHITE) {
                d.setBackgroundResource(style2);
            }

            d.setVisibility(View.VISIBLE);
            d.setText(buttonText2);
            // A null action still shows the second button but attaches no listener in this method.
            if (action2 != null) {
                d.setOnClickListener(action2);
            }
        } else {
            d.setVisibility(View.GONE);
        }

        final Button details = (Button) findViewById(ViewIds.dialogDetailsButton);
        details.setVisibility(View.GONE);

        final LinearLayout ll = (LinearLayout) findViewById(ViewIds.dialogButtonBar);
        // The button bar shows only when both labels are given; for example NO_TELEPHONY passes a
        // null second label, so the bar is hidden.
        if (buttonText1 != null && buttonText2 != null) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    private void openTCScreen() {
        // The updateTitle string is used as the dialog title and the updateMessage string, after
        // template variables are replaced, as its body. Accept gets a green background and decline
        // a grey one.
        final String accept = getString(StringIds.updateTitle);

        final String title = getString(StringIds.updateMessage);
        final String positive = getString(StringIds.updateAccept);
        final String negative = getString(StringIds.updateDecline);

        showDialog(accept, PicoUtils.replaceTemplateVariables(title), positive, new AcceptResultListener(this), DrawableIds.buttonGreen,
                negative, new DeclineResultListener(this), DrawableIds.buttonGrey);

    }
    /**
     * Set for the device-deleted and service-deactivated results, so back ends the process even
     * when noBackButton is false.
     */
    private boolean finishOnBack = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        receiverEnabled = false;

        super.onCreate(savedInstanceState);

        // The intent must carry LOGIN_RESULT: switching on a null enum throws
        // NullPointerException. Results not listed below set no content at all.
        final LoginResult result = (LoginResult) getIntent().getSerializableExtra("LOGIN_RESULT");
        noBackButton = getIntent().getBooleanExtra("NO_BACK_BTN", false);

        switch (result) {
        case MAX_NR_OF_CLIENTS_REACHED:
            final String clientDlgTitle = getString(StringIds.maxClientsTitle);
            final String clientDlgMsg = getString(StringIds.maxClientsMessage);
            final String clientDlgHelp = getString(StringIds.buttonHelp);
            final String clientDlgOk = getString(StringIds.maxClientsOk);
            showDialog(clientDlgTitle, clientDlgMsg, clientDlgHelp, new OpenExceedSipHelpListener(this), Color.WHITE,
                    clientDlgOk, new OpenWebPageAltListener(this), DrawableIds.buttonGreen);
            break;
        case TC_NO_MIGRATION:
            String noMigTitle, noMigMsg, help, ok;
            // The migrationOption resource decides which texts and listeners the no-migration
            // dialog uses.
            if (secondOption.equals(getString(StringIds.migrationOption))) {
                noMigTitle = getString(StringIds.noMigrationOptionTitle);
                noMigMsg = getString(StringIds.noMigrationOptionMessage);
                help = getString(StringIds.noMigrationOptionHelp);
                ok = getString(StringIds.noMigrationOptionOk);

                showDialog(noMigTitle, noMigMsg, help, new ClearCredentialsClickListener(this), Color.WHITE, ok,
                        new OpenWebHelpListener(this), DrawableIds.buttonGreen);
            } else {
                noMigTitle = getString(StringIds.noMigrationTitle);
                noMigMsg = getString(StringIds.noMigrationMessage);
                help = getString(StringIds.buttonHelp);
                ok = getString(StringIds.buttonContactSupport);

                showDialog(noMigTitle, noMigMsg, help, new OpenNonSipMigrationHelpListener(this), Color.WHITE,
                        ok, new ContactSupportListener(this), DrawableIds.buttonGreen);
            }

            break;
        case NO_TELEPHONY:
            showDialog(getString(StringIds.noTelephonyTitle), getString(StringIds.noTelephonyMessage),
                    getString(StringIds.noTelephonyButton), new OpenWebPageListener(this), Color.WHITE, null, null, DrawableIds.buttonGreen);
            break;

        // Both update results show the same dialog.
        case UPDATE_VERSION:
            openTCScreen();
            break;
        case CRITICAL_UPDATE_VERSION:
            openTCScreen();
            break;
        case DEVICE_DELETED:
            finishOnBack = true;
            final String deviceDlgTitle = getString(StringIds.deviceDeletedTitle);
            final String deviceDlgMsg = getString(StringIds.deviceDeletedMessage);
            final String deviceDlgHelp = getString(StringIds.deviceDeletedHelp);
            final String deviceDlgOk = getString(StringIds.deviceDeletedOk);
            showDialog(deviceDlgTitle, deviceDlgMsg, deviceDlgHelp, new OpenDeleteDeviceBrowserListener(this), Color.WHITE,
                    deviceDlgOk, new DeviceDeletedLoginListener(this), DrawableIds.buttonGreen);
            break;
        case SERVICE_DEACTIVATED:
            finishOnBack = true;
            final String deactivateDlgTitle = getString(StringIds.serviceDeactivatedTitle);
            final String deactivateDlgMsg = getString(StringIds.serviceDeactivatedMessage);
            final String deactivateDlgHelp = getString(StringIds.serviceDeactivatedHelp);
            final String deactivateDlgOk = getString(StringIds.serviceDeactivatedOk);
            showDialog(deactivateDlgTitle, deactivateDlgMsg, deactivateDlgHelp, new OpenServiceDeactivateBrowserListener(this), Color.WHITE,
                    deactivateDlgOk, new ServiceDeactivatedLoginListener(this), DrawableIds.buttonGreen);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Either flag makes back end the whole process instead of returning to an earlier screen,
        // and the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK && noBackButton) || (keyCode == KeyEvent.KEYCODE_BACK && finishOnBack)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Leaving the screen while noBackButton is still true, that is before a choice is made,
        // logs out.
        if (noBackButton) {
            LogoutManager.logout(true);
        }
        super.onPause();
    }

    /** A choice was made: leaving now must not log out. */
    static void onResultSelected(UPCDialogActivity activity) {
        // This also stops back from ending the process, unless finishOnBack is set.
        activity.noBackButton = false;
    }
}
