/*
 * Syncs social contacts for the manager's network in the background. It marks every stored contact
 * old and fetches pages of application users from page 0. It saves each contact, refreshes its
 * thumbnail when the photo URL changed, and writes a matching XMPP contact. Afterwards it clears
 * the JID on sync records whose XMPP contact is natively linked and deletes rows still flagged
 * old. Listeners are then notified on the main thread.
 */
package com.oblezo.android.pico.social;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.SocialApplicationContact;
import com.ixlator.android.cmms.SocialContactsResponse;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

final class GetSocialContactsTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Holds the most recent page fetched; onPostExecute only logs it.
	 */
	private SocialContactsResponse lastPage;
	/**
	 * Set only when a JsonManagerException ends the sync.
	 */
	private int errorCode = -1;
	
	final SocialManager mgr;

	private GetSocialContactsTask(SocialManager mgr) {
		this.mgr = mgr;
	}

	GetSocialContactsTask(SocialManager mgr, byte unused) {
		this(mgr);
	}

	private Void syncContacts() {
		try {
			// Marking everything old first lets the delete at the end remove, by the old column,
			// any rows still flagged as stale.
			SocialContactsDao.getInstance().markAllOld();

			int pageNum = 0;
			boolean isLastPage = false;
			
			// Paging stops at the first page with fewer than 100 users. Pages of 100 and then 37
			// stop after page 1. A final full page of 100 costs one more request.
			while (!isLastPage) {
				lastPage = CmmsApi.removeFromContacts(
					mgr.networkName,
					"APPLICATION",
					pageNum
				);
				
				if (lastPage != null) {
					List<SocialApplicationContact> users = lastPage.getApplicationUsers();
					
					for (SocialApplicationContact appContact : users) {
						String socialId = appContact.getSocialContact().getSocialId();

						String photoUrl = appContact.getSocialContact().getImageUrl();
						// Read before saving, so the comparison below sees the previously stored
						// URL.
						String oldPhotoUrl = SocialContactsDao.getInstance().getPhotoUrlBySocialId(socialId);
						
						SocialContact newSocialContact = new SocialContact(
							appContact.getSocialContact().getSocialId(),
							appContact.getSocialContact().getSocialType(),
							appContact.getSocialContact().getFirstName(),
							appContact.getSocialContact().getLastName(),
							appContact.getSocialContact().getMiddleName(),
							appContact.getSocialContact().getEmailAddress(),
							appContact.getSocialContact().getImageUrl(),
							appContact.getUserId(),
							appContact.getPrimaryPhoneNumber(),
							appContact.isBlockCall(),
							appContact.isBlockChat(),
							appContact.getVisibilityStatus(),
							appContact.getUsername(),
							appContact.getUserGraphNodeId(),
							appContact.getSipUsername(),
							appContact.getXmppUsername()
						);
            
						long rowId = SocialContactsDao.getInstance().saveContact(newSocialContact);
            
						// The photo is fetched only when the URL is new or changed. A null URL or
						// a failed download stores a null photo.
						if (oldPhotoUrl == null || !oldPhotoUrl.equals(photoUrl)) {
							byte[] photo = null;
							if (photoUrl != null) {
								byte[] downloaded = PicoUtils.downloadBytes(photoUrl);
								if (downloaded != null) {
									// Scale to a 50x50 thumbnail and store it as PNG
									Bitmap bitmap = GuiUtils.decodeScaledDrawable(downloaded, 50, 50).getBitmap();
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									// The quality value of 100 is ignored for PNG, which is
									// lossless.
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
									photo = stream.toByteArray();
								}
							}
							SocialContactsDao.getInstance().updatePhoto(socialId, photo);
						}
						
						// Sync records are looked up by SIP username, while the XMPP contact is
						// keyed by XMPP username.
						Contact syncedCnt = SyncContactsTable.getInstance().getRecordForJid(newSocialContact.sipUsername);
						
						com.oblezo.android.engine.xmpp.presence.Contact xmppCnt;
						
						if (syncedCnt != null) {
							// The sync record's display name is used when one exists
							xmppCnt = new com.oblezo.android.engine.xmpp.presence.Contact(
								newSocialContact.xmppUsername,
								syncedCnt.displayName
							);
							
							// The two branches set different fixed negative contact IDs, one for
							// contacts matched to a sync record and one for unmatched contacts.
							xmppCnt.nativeContact.contactId = -54321;
							
							// Link the sync record to the XMPP username
							SyncContactsTable.getInstance().setJid(syncedCnt.contactId, newSocialContact.xmppUsername);
						} else {
							xmppCnt = new com.oblezo.android.engine.xmpp.presence.Contact(
								newSocialContact.xmppUsername,
								newSocialContact.getDisplayName()
							);

							xmppCnt.nativeContact.contactId = -12345;
							
							// When saveContact returns -1, the row ID comes from a lookup of the
							// stored contact by social ID.
							xmppCnt.nativeContact.nativePhotoId = (rowId != -1) ?
								rowId :
								SocialContactsDao.getInstance().findBySocialId(socialId).rowId;
						}
						xmppCnt.unknownContact = true;
						ContactsTable.getInstance().saveContact(xmppCnt);
					}

					pageNum++;
					// Inside the null check, so a null page leaves pageNum and isLastPage
					// unchanged and the same page is requested again.
					isLastPage = users.size() < 100;
				}
			}
		} catch (JsonManagerException e) {       
			// Returning here skips the JID cleanup and the stale-row delete, so rows marked old
			// stay until a later run.
			errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SocialManager", "GetSocialContactsTask", e);

			return null;
		}

		// Clear the JID on sync records of social contacts that the contacts table reports as linked
		for (SocialContact socialContact : SocialContactsDao.getInstance().getAllNotOld()) {
			if (ContactsTable.getInstance().isNativeLinked(socialContact.xmppUsername)) {
				Contact syncContact = SyncContactsTable.getInstance().getRecordForJid(socialContact.sipUsername);
				
				if (syncContact != null) {
					SyncContactsTable.getInstance().setJid(syncContact.contactId, "");
				}
			}
		}
		
		StringBuilder where = new StringBuilder();
		// Builds a condition on the old column with the value 1 in an empty builder; deleteRows
		// then removes the matching rows.
		SocialContactsDao.appendCondition(
			where,
			false,
			"old",
			true,
			"1"
		);
		SocialContactsDao.getInstance().deleteRows(where);
		
		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return syncContacts();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		AppLogger.debug("SocialManager", "getSocialContactsTask: " + lastPage);
		// Listeners are notified whether the sync finished or stopped on an error.
		SocialManager.notifyListeners(mgr);
	}
}
