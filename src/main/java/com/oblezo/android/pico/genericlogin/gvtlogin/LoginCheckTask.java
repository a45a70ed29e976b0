package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.login.LoginManager;

/**
 * First step of the login process; reports its result and, on success, continues with fetching the strings.
 */
final class LoginCheckTask extends AsyncTask<Void, Void, Void> {
    /** The login handler which manages this login process. */
    final LoginHandler owner;
    /** Indicates whether the check was successful. */
    private boolean success = false;

    /**
     * Creates the task.
     *
     * @param owner the login handler which manages this login process
     */
    LoginCheckTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(Void... unused) {
        // Runs on the worker thread; only the boolean is handed to the UI thread.
        success = LoginManager.prepareCmsToken();
        return null;
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);

        LoginResult loginState = LoginResult.FAILURE;

        if (success) {
            loginState = LoginResult.SUCCESS;
        }

        // The listener hears the outcome before strings are fetched, and on failure the chain
        // stops here.
        owner.listener.onStarted(loginState);

        if (success) {
            owner.fetchStrings();
        }
    }
}
