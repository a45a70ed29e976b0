/*
 * Shows a web page with one or two buttons, chosen by the DialogType in the "gvt_dialog_type"
 * extra, and returns the user's choice to the caller. GVT_NO_USER uses the left button only and
 * hides the right one. GVT_T_AND_C shows accept and decline buttons. Any other type is logged and
 * the activity finishes without setting a result. finishWithResult sends back the dialog type and
 * a boolean under result code 2, and a back press sends false the same way.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;

public class GVTDialogActivity extends BaseToolbarActivity {
    /**
     * Read from the launching intent in onCreate and sent back unchanged in the result intent.
     */
    private DialogType dialogType;

    View.OnClickListener noUserListener = new AgreeClickListener(GVTDialogActivity.this);
    View.OnClickListener termsAcceptListener = new ConfirmClickListener(GVTDialogActivity.this);
    View.OnClickListener termsDeclineListener = new DeclineClickListener(GVTDialogActivity.this);

    /**
     * Finishes this activity, passing the dialog type and result back to the caller.
     *
     * @param dialogResult the result of the dialog
     */
    final void finishWithResult(boolean dialogResult) {
        Intent intent = new Intent();
        intent.putExtra("gvt_dialog_type", dialogType);
        intent.putExtra("gvt_dialog_result", dialogResult);
        // The result code is 2 for every choice, so the caller must read the boolean extra to
        // learn the answer.
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.gvt_dialog);

        Intent intent = getIntent();
        // A missing extra yields null, and the switch below would then throw.
        dialogType = (DialogType) intent.getSerializableExtra("gvt_dialog_type");

        Button bt_left = (Button) findViewById(ViewIds.gvt_dialog_left_button);
        Button bt_right = (Button) findViewById(ViewIds.gvt_dialog_right_button);
        WebView tv_UPC_WeLcoMe_acc = (WebView) findViewById(ViewIds.gvt_dialog_web_view);

        // Set before any loadUrl call so that every page load goes through DialogWebViewClient.
        tv_UPC_WeLcoMe_acc.setWebViewClient(new DialogWebViewClient(this));

        switch (dialogType) {
            case GVT_NO_USER:
                bt_left.setOnClickListener(noUserListener);
                bt_left.setText(getString(StringIds.gvt_no_user_button));
                bt_right.setVisibility(View.GONE);
                tv_UPC_WeLcoMe_acc.loadUrl(getString(StringIds.gvt_no_user_url));
                break;
            case GVT_T_AND_C:
                bt_left.setOnClickListener(termsAcceptListener);
                bt_left.setText(getString(StringIds.gvt_terms_accept));
                bt_right.setOnClickListener(termsDeclineListener);
                bt_right.setText(getString(StringIds.gvt_terms_decline));
                tv_UPC_WeLcoMe_acc.loadUrl(getString(StringIds.gvt_terms_url));
                break;
            default:
                Log.e("GVTDialogActivity", "error incorrect dialog type");
                // No result was set, so the caller gets the default canceled result with null
                // data. GVTCheckUserActivity handles that case in its catch.
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // convert back press event as dialog cancellation
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog type is still sent back, so the caller can tell which dialog the user
            // dismissed.
            finishWithResult(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
