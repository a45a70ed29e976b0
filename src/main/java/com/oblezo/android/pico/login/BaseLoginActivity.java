/*
 * Shared base for login screens. It holds one loading dialog that showProgress and hideProgress
 * open and close, a horizontal percentage dialog, and a CMMS event listener bound to this
 * activity. showWebLoginPage swaps the whole content view for a web login layout with up to three
 * buttons. BaseCmmsLoginActivity builds its dialogs on top of this class and calls hideProgress
 * before showing them.
 */
package com.oblezo.android.pico.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlator.android.events.CmmsEventListener;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.ui.TimeoutProgressDialog;

public class BaseLoginActivity extends BaseToolbarActivity {
	/**
	 * At most one loading dialog exists. showProgress creates it only while this is null, and
	 * hideProgress cancels it and resets it to null so the next showProgress builds a fresh one.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Horizontal progress dialog shown by showProgressDialog.
	 */
	public ProgressDialog horizontalProgressDialog;
	
		
	/**
	 * Listener for CMMS interactions.
	 */
	public CmmsEventListener eventListener = new ProgressListener(this);

	boolean loginPending = false;
	
    public final void showProgressDialog(Activity act) {
        // Each call builds a new dialog and stores it in this field. With max 100 and a
        // determinate style, progress runs from 0 to 100, and unlike the loading dialog the user
        // can cancel it.
        horizontalProgressDialog = new ProgressDialog(act);
        horizontalProgressDialog.setMessage(getString(StringIds.progressMessage));
        horizontalProgressDialog.setIndeterminate(false);
        horizontalProgressDialog.setMax(100);
        horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        horizontalProgressDialog.setCancelable(true);
        horizontalProgressDialog.show();
    }
    
    
    public final void showWebLoginPage(String url, String button1Text, View.OnClickListener button1Listener, 
            String button2Text, View.OnClickListener button2Listener, String button3Text, 
            View.OnClickListener button3Listener, CancelCallback cancelCallback, 
            UrlInterceptor callback, boolean enableJavaScript ) {
    
        setContentView(LayoutIds.webLogin);
        
        findViewById(ViewIds.toolbarLayout).setVisibility(View.GONE);
        setTitle(null);
        
        TextView txtViewHeader = (TextView)findViewById(ViewIds.webLoginHeader);
        WebView webView = (WebView)findViewById(ViewIds.webLoginView);
        
        // JavaScript is turned on only when enableJavaScript is true; otherwise the WebView keeps
        // its default setting.
        if (enableJavaScript) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        
        webView.requestFocus(View.FOCUS_DOWN);
        
        TextView txtViewMsg = (TextView) findViewById(ViewIds.webLoginMessage);
        
        webView.loadUrl(url);
        
        // The progress dialog opens right after loading starts. The back key goes to
        // WebLoginBackKeyListener and cancelling goes through CancelListener to cancelCallback.
        // The same dialog and WebView are handed to InterceptingWebViewClient along with the url
        // callback.
        TimeoutProgressDialog progressDialog = new TimeoutProgressDialog(this);
        progressDialog.setMessage(getString(StringIds.loadingMessage));
        progressDialog.setTitle(getString(StringIds.loadingTitle));
        progressDialog.setOnKeyListener(new WebLoginBackKeyListener(this, progressDialog));
        progressDialog.setOnCancelListener(new CancelListener(this, cancelCallback));
        progressDialog.show();
        
        webView.setWebViewClient(new InterceptingWebViewClient(this, callback, progressDialog, webView));
        webView.setVisibility(View.VISIBLE);
        txtViewMsg.setVisibility(View.GONE);
        txtViewHeader.setText(null);
        
        Button button1 = (Button)findViewById(ViewIds.webLoginButton1);
        
        // Each button gets its text and listener only when the text is non-null and non-empty;
        // otherwise it keeps whatever the layout defines.
        if (button1Text != null && !button1Text.equals("")) {
            button1.setText(button1Text);
            if (button1Listener != null) {
                button1.setOnClickListener(button1Listener);
            }
        }
        
        Button button2 = (Button)findViewById(ViewIds.webLoginButton2);
        if (button2Text != null && !button2Text.equals("")) {
            button2.setText(button2Text);
            if (button2Listener != null) {
                button2.setOnClickListener(button2Listener);
            }
        }
        
        Button button3 = (Button)findViewById(ViewIds.webLoginButton3);
        if (button3Text != null && !button3Text.equals("")) {
            button3.setText(button3Text);
            if (button3Listener != null) {
                button3.setOnClickListener(button3Listener);
            }
        }
        
        LinearLayout buttonsLayout = (LinearLayout)findViewById(ViewIds.webLoginButtonsLayout);
        
        // The button row is hidden when button1Text or button2Text is null. An empty string still
        // counts as present, so "OK" with null hides the row, while "OK" with "" shows it and that
        // button keeps its layout text.
        if (button1Text == null || button2Text == null) {
            buttonsLayout.setVisibility(View.GONE);
                
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
        }
        
        if (button1Text == null && button3Text == null) {
            LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.webLoginContentLayout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
            
            // With neither button1Text nor button3Text given, the content area gets 150 px side
            // margins, 5 px on top and 10 px at the bottom; setMargins takes pixels, not dp.
            params.setMargins(150, 5, 150, 10);
            linearLayout.setLayoutParams(params);
        }
    }    
    
    @Override
    public void showProgress() {
        
        if(loadingDialog == null) {

		    loadingDialog = new ProgressDialog(this);
		    loadingDialog.setMessage(getResources().getString(StringIds.loadingMessage));
		    loadingDialog.setTitle(getResources().getString(StringIds.loadingTitle));
		    loadingDialog.setCancelable(false);
		    loadingDialog.show();
	    }
    }

	    
	
    @Override
    public void hideProgress() {
        // Does nothing when no loading dialog exists, so it can be called before any dialog has
        // been shown.
        if (loadingDialog != null) {
		    loadingDialog.cancel();
		    loadingDialog = null;
	    }
    }
}
