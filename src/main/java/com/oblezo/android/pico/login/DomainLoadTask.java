/*
 * Background task that fetches the domains available to the country-selection screen. onPreExecute
 * shows a progress dialog that cannot be cancelled. doInBackground prepares a CMS token and, only
 * if that succeeds, asks CmsWrapper for the domains. onPostExecute closes the dialog. With no
 * result it asks the screen to check its connection; otherwise it hands over the domain list,
 * fills the country list and shows the second panel. The result travels through the domainsResult
 * field, not through the return value.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.pico.StringIds;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;

final class DomainLoadTask extends AsyncTask {

   private ProgressDialog progressDialog;

   private AvailableDomainsResultWrapperV2 domainsResult;

   final UPCCountrySelection selection;

   private DomainLoadTask(final UPCCountrySelection selection) {
      this.selection = selection;
   }

   /**
    * The byte argument is ignored; this constructor only opens the private one to the package.
    */
   DomainLoadTask(final UPCCountrySelection selection, byte unused) {
      this(selection);
   }

   @Override
   protected final Object doInBackground(Object[] parameters) {

      final boolean tokenPrepared = LoginManager.prepareCmsToken();

      if (tokenPrepared) {
         domainsResult = CmsWrapper.getAvailableDomains();
      }

      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {

      super.onPostExecute((Void) result);

      if (progressDialog != null) {

         try {
            progressDialog.cancel();
         } catch (Exception ex) {
         }
      }

      if (domainsResult == null) {
         selection.checkConnection();
      } else {
         selection.domains = domainsResult.getAvailableDomain();
         selection.showCountryList();
         UPCCountrySelection.showPanel(selection, PanelType.SECOND);
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialog(selection);
      progressDialog.setMessage(selection.getResources().getString(StringIds.loadingMessage));
      progressDialog.setTitle(selection.getResources().getString(StringIds.loadingTitle));
      progressDialog.setCancelable(false);
      progressDialog.show();
   }
}
