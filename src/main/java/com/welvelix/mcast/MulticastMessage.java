package com.welvelix.mcast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.c.a.c.j;
import org.c.a.g.i;

/**
 * A simple stanza class for handling custom mcast messages.
 */
public final class MulticastMessage extends j
{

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
    public List recipients;
    public List newRecipients;

    public MulticastMessage()
    {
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
     * Lists current recipients as "addressee" and then newRecipients as "new"; returns an empty
     * string when both lists are empty.
     */
    private String buildAddresses()
    {
        StringBuilder xml = new StringBuilder();
        if (!newRecipients.isEmpty() || !recipients.isEmpty())
        {
            xml.append("<addresses");
            xml.append(" xmlns=\"").append(i.e("http://jabber.org/protocol/address")).append("\"");
            xml.append(">");
            Iterator iterator = recipients.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    // Reached once all addressees are written, so new entries always follow them.
                    iterator = newRecipients.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        String recipient = (String)iterator.next();
                        xml.append("<address");
                        xml.append(" type=\"").append(i.e("new")).append("\"");
                        // Needs the resolver from MulticastManager; the resolved JID is sent
                        // without its resource, e.g. "a@b/phone" becomes "a@b".
                        xml.append(" jid=\"").append(i.e(stripResource(MulticastManager.getJidResolver().resolve(recipient)))).append("\"");
                        xml.append("/>");
                        // new recipients become regular recipients once sent
                        addRecipient(MulticastManager.getJidResolver().resolve(recipient));
                    } while (true);
                    break;
                }
                String recipient = (String)iterator.next();
                xml.append("<address");
                xml.append(" type=\"").append(i.e("addressee")).append("\"");
                xml.append(" jid=\"").append(i.e(stripResource(MulticastManager.getJidResolver().resolve(recipient)))).append("\"");
                xml.append("/>");
            } while (true);
            xml.append("</addresses>");
        }
        return xml.toString();
    }

    /**
     * Cuts at the first slash; a JID with no slash comes back unchanged.
     */
    private static String stripResource(String jid)
    {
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
    public final String g_()
    {

        // Element order is fixed: x-mcast, subject, addresses, body, content fields, name,
        // location, then an optional receipt.
        StringBuilder xml = new StringBuilder();
        xml.append("<message");
        if (f() != null)
            xml.append(" to=\"").append(i.e(f())).append("\"");
        if (g() != null)
            xml.append(" from=\"").append(i.e(g())).append("\"");
        if (e() != null)
            xml.append(" id=\"").append(e()).append("\"");
        xml.append(" type=\"groupchat\"").append(">");
        // The group id and namespace are written without escaping and only when groupId is set.
        xml.append((new StringBuilder()).append((groupId != null) ? ((new StringBuilder()).append("<x-mcast groupId=\"").append(groupId).append("\" xmlns=\"").append(namespace).append("\"/>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((subject != null) ? ((new StringBuilder()).append("<subject>").append(i.e(subject)).append("</subject>").toString()) : "").toString());
        xml.append(buildAddresses());
        xml.append((new StringBuilder()).append((body != null) ? ((new StringBuilder()).append("<body>").append(i.e(body)).append("</body>").toString()) : "").toString());
        StringBuilder content = new StringBuilder();
        content.append((new StringBuilder()).append((url != null) ? ((new StringBuilder()).append("<url>").append(i.e(url)).append("</url>").toString()) : "").toString());
        content.append((new StringBuilder()).append((description != null) ? ((new StringBuilder()).append("<desc>").append(i.e(description)).append("</desc>").toString()) : "").toString());
        content.append((new StringBuilder()).append((accessToken != null) ? ((new StringBuilder()).append("<accessToken>").append(i.e(accessToken)).append("</accessToken>").toString()) : "").toString());
        content.append((new StringBuilder()).append((contentId != null) ? ((new StringBuilder()).append("<contentId>").append(i.e(contentId)).append("</contentId>").toString()) : "").toString());
        xml.append(content.toString());
        xml.append((new StringBuilder()).append((name != null) ? ((new StringBuilder()).append("<name>").append(i.e(name)).append("</name>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((latitude != null) ? ((new StringBuilder()).append("<latitude>").append(i.e(latitude)).append("</latitude>").toString()) : "").toString());
        xml.append((new StringBuilder()).append((longitude != null) ? ((new StringBuilder()).append("<longitude>").append(i.e(longitude)).append("</longitude>").toString()) : "").toString());
        // Only when receivedId is set is a receipt element for that id added.
        if (receivedId != null)
        {
            xml.append("<received");
            xml.append(" xmlns=\"").append(i.e("urn:xmpp:receipts")).append("\"");
            xml.append(" id=\"").append(i.e(receivedId)).append("\"");
            xml.append("/>");
        }
        xml.append("</message>");
        return xml.toString();
    }
}
