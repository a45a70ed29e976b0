/*
 * Represents a multicast chat message and writes it as a groupchat message stanza. The stanza
 * carries an x-mcast element with the group id and the namespace that marks the message kind, then
 * subject, address list, body, attachment fields, place fields and an optional receipt.
 * MulticastManager fills the public fields and sends the object, and fromMessage performs the
 * reverse step for incoming plain messages. Serializing changes state: writing the address list
 * moves every new recipient into the recipient list, so a second toXML lists them as addressees.
 */
package com.welvelix.mcast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.MultipleAddresses;

/**
 * A simple stanza class for handling custom mcast messages.
 */
public final class MulticastMessage extends Packet
{

    /**
     * fromMessage leaves this null when no x-mcast element is present, which makes the stanza
     * filter reject the plain message.
     */
    public String namespace;
    public String groupId;
    public String subject;
    public String body;
    public String url;
    public String description;
    public String accessToken;
    public String contentId;
    public String latitude;
    public String longitude;
    public String name;
    public boolean receiptRequested;
    public String receivedId;
    /**
     * Addresses in both lists are passed through the JID resolver and stripped of their resource
     * only when written.
     */
    public List recipients;
    public List newRecipients;

    public MulticastMessage()
    {
        // A null group id and namespace mean toXML writes no x-mcast element until fromMessage or
        // the caller sets them.
        this(null, null);
    }

    public MulticastMessage(String groupId, String namespace)
    {
        recipients = new ArrayList();
        newRecipients = new ArrayList();
        this.namespace = namespace;
        this.groupId = groupId;
        receiptRequested = false;
        receivedId = null;
    }

    /**
     * Writes nothing when both lists are empty. Otherwise it writes one addresses element in the
     * extended addressing namespace, with an addressee entry per recipient followed by a new entry
     * per new recipient. For recipients [a] and new recipients [b] it writes addressee a then new
     * b. Afterwards recipients holds a and the resolved b, and newRecipients is empty.
     */
    private String buildAddresses()
    {
        StringBuilder xml = new StringBuilder();
        if (!newRecipients.isEmpty() || !recipients.isEmpty())
        {
            xml.append("<addresses");
            xml.append(" xmlns=\"").append(StringUtils.escapeForXML("http://jabber.org/protocol/address")).append("\"");
            xml.append(">");
            Iterator iterator = recipients.iterator();
            // The outer loop writes each recipient; once they run out, the inner loop writes the
            // new recipients and both loops end.
            do
            {
                if (!iterator.hasNext())
                {
                    iterator = newRecipients.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        String recipient = (String)iterator.next();
                        xml.append("<address");
                        xml.append(" type=\"").append(StringUtils.escapeForXML("new")).append("\"");
                        // Each address is resolved through the static resolver and then stripped
                        // of its resource, so a resolved "user@host/phone" is written as
                        // "user@host"; with no resolver set this call throws.
                        xml.append(" jid=\"").append(StringUtils.escapeForXML(stripResource(MulticastManager.getJidResolver().resolve(recipient)))).append("\"");
                        xml.append("/>");
                        // new recipients become regular recipients once sent
                        addRecipient(MulticastManager.getJidResolver().resolve(recipient));
                    } while (true);
                    // Replacing the list instead of clearing it leaves a list the caller passed
                    // in, such as the invitees from inviteMembers, untouched.
                    newRecipients = new ArrayList();
                    break;
                }
                String recipient = (String)iterator.next();
                xml.append("<address");
                xml.append(" type=\"").append(StringUtils.escapeForXML("addressee")).append("\"");
                xml.append(" jid=\"").append(StringUtils.escapeForXML(stripResource(MulticastManager.getJidResolver().resolve(recipient)))).append("\"");
                xml.append("/>");
            } while (true);
            xml.append("</addresses>");
        }
        return xml.toString();
    }

    private static String stripResource(String jid)
    {
        // Everything from the first slash on is removed; a JID without a slash comes back
        // unchanged.
        int pos = jid.indexOf('/');
        if (pos != -1)
            return jid.substring(0, pos);
        else
            return jid;
    }

    public final void addRecipient(String address)
    {
        recipients.add(address);
    }

    @Override
    public final String toXML()
    {

        StringBuilder xml = new StringBuilder();
        xml.append("<message");
        if (getTo() != null)
            xml.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        if (getFrom() != null)
            xml.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        if (getPacketID() != null)
            xml.append(" id=\"").append(getPacketID()).append("\"");
        // The type is always groupchat, and the order is fixed: x-mcast, subject, addresses, body,
        // url, desc, accessToken, contentId, name, latitude, longitude, received. Each optional
        // part is left out when its field is null or, for addresses, when both lists are empty.
        xml.append(" type=\"groupchat\"").append(">");
        // The group id and namespace are written only when groupId is set.
        xml.append((new StringBuilder()).append((groupId != null) ? ((new StringBuilder()).append("<x-mcast groupId=\"").append(StringUtils.escapeForXML(groupId)).append("\" xmlns=\"").append(StringUtils.escapeForXML(namespace)).append("\"/>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((subject != null) ? ((new StringBuilder()).append("<subject>").append(StringUtils.escapeForXML(subject)).append("</subject>").toString()) : "").toString());
        xml.append(buildAddresses());
        xml.append((new StringBuilder()).append((body != null) ? ((new StringBuilder()).append("<body>").append(StringUtils.escapeForXML(body)).append("</body>").toString()) : "").toString());
        StringBuilder content = new StringBuilder();
        content.append((new StringBuilder()).append((url != null) ? ((new StringBuilder()).append("<url>").append(StringUtils.escapeForXML(url)).append("</url>").toString()) : "").toString());
        content.append((new StringBuilder()).append((description != null) ? ((new StringBuilder()).append("<desc>").append(StringUtils.escapeForXML(description)).append("</desc>").toString()) : "").toString());
        content.append((new StringBuilder()).append((accessToken != null) ? ((new StringBuilder()).append("<accessToken>").append(StringUtils.escapeForXML(accessToken)).append("</accessToken>").toString()) : "").toString());
        content.append((new StringBuilder()).append((contentId != null) ? ((new StringBuilder()).append("<contentId>").append(StringUtils.escapeForXML(contentId)).append("</contentId>").toString()) : "").toString());
        xml.append(content.toString());
        xml.append((new StringBuilder()).append((name != null) ? ((new StringBuilder()).append("<name>").append(StringUtils.escapeForXML(name)).append("</name>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((latitude != null) ? ((new StringBuilder()).append("<latitude>").append(StringUtils.escapeForXML(latitude)).append("</latitude>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((longitude != null) ? ((new StringBuilder()).append("<longitude>").append(StringUtils.escapeForXML(longitude)).append("</longitude>").toString()) : "").toString());
        // A non-null receivedId adds a delivery receipt element in the urn:xmpp:receipts
        // namespace, acknowledging the message with that id.
        if (receivedId != null)
        {
            xml.append("<received");
            xml.append(" xmlns=\"").append(StringUtils.escapeForXML("urn:xmpp:receipts")).append("\"");
            xml.append(" id=\"").append(StringUtils.escapeForXML(receivedId)).append("\"");
            xml.append("/>");
        }
        xml.append("</message>");
        return xml.toString();
    }

    public final String getReceivedId()
    {
        return receivedId;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Smack parses an incoming mcast stanza as a plain message: McastFieldProvider keeps the
     * x-mcast element and the plain child elements, and this builds the MulticastMessage from them.
     */
    static MulticastMessage fromMessage(Message message)
    {
        MulticastMessage mcast = new MulticastMessage();
        for (PacketExtension extension : message.getExtensions())
        {
            // Only generic extensions are read here; any other extension type, such as the parsed
            // addresses, is skipped and handled below.
            if (!(extension instanceof DefaultPacketExtension))
                continue;
            DefaultPacketExtension field = (DefaultPacketExtension)extension;
            // Each plain child element is looked up by its own element name to get its text, while
            // for x-mcast the group id is read from the groupId value. Unknown element names are
            // ignored, and a repeated element overwrites the earlier value.
            String value = field.getValue(field.getElementName());
            if (field.getElementName().equals("x-mcast"))
            {
                mcast.groupId = field.getValue("groupId");
                mcast.namespace = field.getNamespace();
            }
            else if (field.getElementName().equals("url"))
                mcast.url = value;
            else if (field.getElementName().equals("desc"))
                mcast.description = value;
            else if (field.getElementName().equals("accessToken"))
                mcast.accessToken = value;
            else if (field.getElementName().equals("contentId"))
                mcast.contentId = value;
            else if (field.getElementName().equals("name"))
                mcast.name = value;
            else if (field.getElementName().equals("latitude"))
                mcast.latitude = value;
            else if (field.getElementName().equals("longitude"))
                mcast.longitude = value;
        }
        MultipleAddresses addresses = (MultipleAddresses)message.getExtension("addresses", "http://jabber.org/protocol/address");
        if (addresses != null)
        {
            // Addressee entries refill recipients and new entries refill newRecipients, so a
            // received invite keeps the invitees apart from the existing members.
            for (Object address : addresses.getAddressesOfType("addressee"))
                mcast.recipients.add(((MultipleAddresses.Address)address).getJid());
            for (Object address : addresses.getAddressesOfType("new"))
                mcast.newRecipients.add(((MultipleAddresses.Address)address).getJid());
        }
        // Id, sender, target, subject and body are copied from the plain message so a listener
        // sees the same routing data; receivedId keeps its null default.
        mcast.setPacketID(message.getPacketID());
        mcast.setFrom(message.getFrom());
        mcast.setTo(message.getTo());
        mcast.subject = message.getSubject();
        mcast.body = message.getBody();
        return mcast;
    }
}
