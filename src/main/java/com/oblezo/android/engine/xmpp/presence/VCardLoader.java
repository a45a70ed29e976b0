/*
 * Fetches the signed-in user's vCard on the background thread started by LocalUser.loadVCardAsync,
 * then stores its avatar and the given hash. Nothing is fetched while logged out, and when no
 * vCard comes back nothing is stored. At the end owner.loadThread is cleared, so LocalUser.isBusy
 * turns false and a later call can start another load.
 */
package com.oblezo.android.engine.xmpp.presence;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.log.AppLogger;

import org.jivesoftware.smackx.packet.VCard;

final class VCardLoader
    implements Runnable
{

    final LocalUser owner;
    /**
     * Holds the avatar hash passed in, not a jid; it is written as the presence hash for the
     * user's own jid.
     */
    final String jid;

    VCardLoader(LocalUser instance, String hash)
    {
        owner = instance;
        jid = hash;
    }

    @Override
    public final void run()
    {
        if(owner.manager.isLoggedIn())
        {
            AppLogger.error("XMPPLocalUser", "Downloading self vCard");

            XmppAdapter manager = owner.manager;
            VCard vCard = manager.queryServerInfo(owner.contact.jid);
            if(vCard != null)
            {
                AppLogger.error("XMPPLocalUser", "self vCard is not null!");

                byte[] image = vCard.getAvatar();
                if(image != null)
                {
                    AppLogger.error("XMPPLocalUser", "self vCard have an image!");
                }else{
                    AppLogger.error("XMPPLocalUser", "self vCard have no image!");
                }
                String firstName = vCard.getFirstName();


                AppLogger.error("XMPPLocalUser", "self vCard first name: " + firstName);

                ContactsTable contactsTable2 = ContactsTable.getInstance();
                String s2 = owner.contact.jid;
                // The avatar is null when the vCard has no image, and it is passed on as it is.
                contactsTable2.setAvatar(s2, image);
                PresencesTable presencesTable = PresencesTable.getInstance();
                presencesTable.setHash(owner.contact.jid, jid);

                owner.flushListeners();
            }
        }
        owner.loadThread = null;

    }
}
