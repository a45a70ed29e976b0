/*
 * Loads the device address book on a background thread and asks the CMS which of those numbers
 * belong to app users. On the UI thread it then either marks the matching contacts and shows them
 * through a filtered AddressBookAdapter, or offers an error dialog. The progress indicator shown
 * beforehand is hidden in both cases. The contact lists and the adapter are stored on the
 * activity, so the search watcher and the invite listener rely on what this task installs.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.adapters.AddressBookAdapter;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;

final class ViralLoadContactsTask extends AsyncTask {
    final ViralDistributionActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute; null means the query gave no reply.
     */
    private BApplicationUsersQueryResultWrapper usersResult;

    private ViralLoadContactsTask(ViralDistributionActivity activity) {
        this.activity = activity;
    }

    ViralLoadContactsTask(ViralDistributionActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        this.activity.filteredContacts = ViralDistributionActivity.loadAddressBookEntries();
        // The fixed string "IL" is passed with the loaded entries; filteredContacts is set first
        // so onPostExecute can mark entries in it.
        this.usersResult = CmsWrapper.queryApplicationUsers("IL", this.activity.filteredContacts);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Void voidResult = (Void) result;
        boolean success = false;
        if (this.usersResult != null) {
            // Success requires a failure reason whose code is exactly 200. A null reason counts as
            // failure, and any other code is logged together with its message.
            if (this.usersResult.getFailureReason() == null || this.usersResult.getFailureReason().getCode() != 200) {
                if (this.usersResult.getFailureReason() == null) {
                    AppLogger.debug("ViralDistribution", "cannot get queryApplicationUsers list from cms");
                } else {
                    AppLogger.debug("ViralDistribution", "cannot get queryApplicationUsers list from cms reason code: " + this.usersResult.getFailureReason().getCode() + " reason code msg: " + this.usersResult.getFailureReason().getMessage());
                }
            } else {
                // A null user list with code 200 still counts as success, so the local contacts
                // are shown with none of them marked.
                this.activity.allContacts = this.usersResult.getApplicationUsers();
                if (this.activity.allContacts != null) {
                    AppLogger.debug("ViralDistribution", "queryApplicationUsers returned " + this.activity.allContacts.size() + " users");
                    success = true;
                    // Mark local contacts whose phone number belongs to an application user
                    for (BNativeAddressBookEntry user : this.activity.allContacts) {
                        if (user.getPhoneNumber() != null) {
                            AppLogger.debug("ViralDistribution", "cms user entry available " + user.getPhoneNumber());
                            for (BNativeAddressBookEntry contact : this.activity.filteredContacts) {
                                // Numbers are compared with exact string equality, and every app
                                // user is checked against every local contact. For example, 3
                                // users and 200 contacts make 600 comparisons.
                                if (contact.getPhoneNumber() != null && contact.getPhoneNumber().equals(user.getPhoneNumber())) {
                                    contact.setHasApp(true);
                                }
                            }
                        }
                    }
                } else {
                    success = true;
                }
            }
        } else {
            AppLogger.debug("ViralDistribution", "cannot get queryApplicationUsers list from cms");
        }
        // Progress is hidden before either branch, so the dialog or the list appears without it.
        this.activity.hideProgress();
        if (!success) {
            ViralDistributionActivity activity = this.activity;
            ViralRetryDialogListener retryListener = new ViralRetryDialogListener(activity);
            ViralCancelDialogListener cancelListener = new ViralCancelDialogListener(activity);
            // The cancel button closes the screen through ViralCancelDialogListener; the other
            // button uses ViralRetryDialogListener. All texts come from the application context.
            GuiUtils.showAlertDialog(activity, AppContext.getContext().getString(StringIds.viralLoadErrorTitle), AppContext.getContext().getString(StringIds.viralLoadErrorMessage), cancelListener, AppContext.getContext().getString(StringIds.viralLoadErrorCancel), retryListener, AppContext.getContext().getString(StringIds.viralLoadErrorRetry), android.R.drawable.ic_dialog_alert);
        } else {
            AppLogger.debug("ViralDistribution", " viralContactList entries: " + this.activity.filteredContacts.size());
            // A new adapter replaces any earlier one, and the stored search text is applied again,
            // so a filter typed during loading still holds.
            this.activity.viralController = new AddressBookAdapter(this.activity, this.activity.filteredContacts, DrawableIds.contactIcon);
            this.activity.contactList.setAdapter(this.activity.viralController);
            this.activity.viralController.applyFilter(this.activity.searchText);
        }
        super.onPostExecute(voidResult);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress();
    }
}
