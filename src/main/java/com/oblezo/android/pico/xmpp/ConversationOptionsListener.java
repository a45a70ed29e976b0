/*
 * Acts on the option chosen by index in a conversation options dialog for one person. Index 0
 * dials the number, 1 opens the conversation, and 4 shows call options. The meaning of 2 and 3
 * depends on whether the person is already a contact: 2 shows contact details or the add-contact
 * screen, and 3 shows call options or the add-contact screen in its other mode. The adapter's
 * context must be an Activity for the dial, finish and call-option paths.
 */
package com.oblezo.android.pico.xmpp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.addcontact.AddContactActivity;
import com.oblezo.android.pico.addcontact.ContactDetailsActivity;

final class ConversationOptionsListener implements DialogInterface.OnClickListener
{
    final ConversationAdapter adapter;
    final Contact contact;
    /**
     * isContact selects the meaning of options 2 and 3; jid is the number used for dialing,
     * calling and adding, while contact.jid addresses the conversation and details screens.
     */
    final boolean isContact;
    final String jid;

    ConversationOptionsListener(ConversationAdapter adapter, String jid, Contact contact, boolean isContact)
    {
        this.adapter = adapter;
        this.jid = jid;
        this.contact = contact;
        this.isContact = isContact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which) {
            case 0 :
                PicoUtils.dialNumber((Activity) adapter.context, jid);
                break;
            case 1 :
                Intent intent = new Intent(adapter.context, XMPPConversationActivity.class);
                intent.putExtra(BaseToolbarActivity.jidExtra, contact.jid);
                adapter.context.startActivity(intent);
                ((Activity) adapter.context).finish();
                break;
            case 2 :
                if (isContact) {
                    intent = new Intent(adapter.context, ContactDetailsActivity.class);
                    if (SocialManager.getInstance().isSocialAccount(contact)) {
                        // A social contact is looked up by XMPP username and passed by its social
                        // id instead of its JID.
                        intent.putExtra("CONTACT_SOCIAL_ID", SocialContactsDao.getInstance().findByXmppUsername(contact.jid).socialId);
                    } else {
                        intent.putExtra(BaseToolbarActivity.jidExtra, contact.jid);
                    }
                    adapter.context.startActivity(intent);
                } else {
                    intent = new Intent(adapter.context, AddContactActivity.class);
                    intent.putExtra("CAMARA", true);
                    intent.putExtra("NUMBER", jid);
                    intent.putExtra("IS_ADD", true);
                    adapter.context.startActivity(intent);
                }
                break;
            case 3 :
                if (!isContact) {
                    intent = new Intent(adapter.context, AddContactActivity.class);
                    intent.putExtra("CAMARA", true);
                    intent.putExtra("NUMBER", jid);
                    intent.putExtra("IS_ADD", false);
                    adapter.context.startActivity(intent);
                } else {
                    PicoUtils.placeCallOptions((Activity) adapter.context, jid, false, true);
                }
                break;
            case 4 :
                PicoUtils.placeCallOptions((Activity) adapter.context, jid, false, true);
                break;
        }
        // Cancels the dialog after every choice, including indices outside 0 to 4 that do nothing
        // else.
        dialog.cancel();
    }
}
