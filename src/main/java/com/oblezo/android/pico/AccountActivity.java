/*
 * Edits the stored SIP account. The screen takes LoginManager's parameters, or a blank SipParams
 * when there are none, and binds each field to one EditText with a watcher that strips line
 * breaks. The save listener chooses between updateAccount and deleteAccount by calling
 * showDeleteYesNoDialog.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.support.SipParams;
import com.oblezo.ui.GuiUtils;

/**
 * The SIP account of the stand-alone (SIP only) build: user name, display name, authentication
 * name, password, domain and proxy. Saving registers the account; saving it with every field empty
 * deletes it, which asks whether to log out (AccountLogoutClickListener) or keep it as it is.
 */
public class AccountActivity extends BaseToolbarActivity {

    /** Removed from whatever is typed or pasted (AccountTextWatcher). */
    final String[] lineSeparators = { "\r\n", "\n", "\r" };

    /**
     * Holds LoginManager's own instance when one exists, otherwise a new object; updateAccount
     * compares by identity to tell the two apart.
     */
    SipParams account;
    EditText userNameEdit;
    EditText displayNameEdit;
    EditText authNameEdit;
    EditText passwordEdit;
    EditText domainEdit;
    EditText proxyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.accountLayout);
        account = LoginManager.getSipParams();
        if (account == null) {
            // A blank SipParams lets the getters below run when no account exists yet.
            account = new SipParams();
        }
        userNameEdit = bind(ViewIds.accountUserName, account.getUsername());
        displayNameEdit = bind(ViewIds.accountDisplayName, account.getDisplayName());
        authNameEdit = bind(ViewIds.accountAuthName, account.getUserId());
        passwordEdit = bind(ViewIds.accountPassword, account.getUserPass());
        domainEdit = bind(ViewIds.accountDomain, account.getProxyDomain());
        proxyEdit = bind(ViewIds.accountProxy, account.getProxyIp());
        ((Button) findViewById(ViewIds.accountSaveButton)).setOnClickListener(new AccountSaveClickListener(this));
    }

    /**
     * Shows a null value as empty and trims stored values before showing them. Each field gets its
     * own watcher bound to this activity.
     */
    private EditText bind(int id, String value) {
        EditText edit = (EditText) findViewById(id);
        edit.setText(value == null ? "" : value.trim());
        edit.addTextChangedListener(new AccountTextWatcher(this));
        return edit;
    }

    /** True when every field was emptied while an account is stored: the account is to go. */
    final boolean showDeleteYesNoDialog() {
        // A field holding only spaces counts as empty, because the text is trimmed before its
        // length is checked.
        for (EditText edit : new EditText[] { userNameEdit, displayNameEdit, authNameEdit, passwordEdit, domainEdit, proxyEdit }) {
            if (edit.getText().toString().trim().length() > 0) {
                return false;
            }
        }
        // When every field is empty but nothing is configured, this returns false, so a blank
        // account never triggers the delete dialog.
        return account.isConfigured();
    }

    /**
     * The positive button logs out through AccountLogoutClickListener; cancel goes to
     * AccountDismissClickListener.
     */
    final void deleteAccount() {
        GuiUtils.showAlertDialog(this, getString(StringIds.accountDeleteTitle), getString(StringIds.accountDeleteMessage),
                new AccountLogoutClickListener(this), getString(StringIds.accountLogoutButton),
                new AccountDismissClickListener(this), getString(StringIds.cancelButton), android.R.drawable.ic_dialog_alert);
    }

    /**
     * The password is read straight from its field and is not trimmed; the other values come from
     * the caller. The proxy must be non-null, because its length is read.
     */
    final void updateAccount(String userName, String displayName, String authName, String domain, String proxy) {
        account.setUsername(userName);
        account.setDisplayName(displayName);
        account.setUserId(authName);
        account.setUserPass(passwordEdit.getText().toString());
        account.setProxyDomain(domain);
        // An empty proxy falls back to the domain: with domain "d" and proxy "", the proxy IP is
        // set to "d".
        account.setProxyIp(proxy.length() > 0 ? proxy : domain);
        // A transport that is null or blank becomes "UDP"; any other stored transport is kept.
        if (account.getTransport() == null || account.getTransport().trim().length() == 0) {
            account.setTransport("UDP");
        }
        account.save();
        // The engine holds LoginManager's parameters; a screen-made copy is only stored.
        if (account == LoginManager.getSipParams()) {
            LoginManager.updateSipAccount();
        }
        finish();
    }
}
