// Stand-in for the Facebook SDK's login button (sign-in can't run here): a plain button whose click
// signs in through the stand-in LoginManager and answers the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored and the read permissions are never asked for; the SDK's
        // button sends its result through that manager.
        setOnClickListener(new LoginClickListener(callback));
    }

    static final class LoginClickListener implements View.OnClickListener {
        final FacebookCallback<LoginResult> callback;

        LoginClickListener(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            com.facebook.login.LoginManager.getInstance().logIn(callback);
        }
    }
}
