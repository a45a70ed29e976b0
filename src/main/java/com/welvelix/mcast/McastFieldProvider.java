/*
 * Registers one shared parser that turns the x-mcast element and the listed plain children of a
 * message into DefaultPacketExtensions, named by the element's own name and namespace.
 */
package com.welvelix.mcast;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Keeps the parts of an incoming mcast stanza that Smack's message parser drops: the x-mcast
 * element (its group id, and the namespace that names the action) and the plain child elements
 * that MulticastMessage writes. MulticastMessage.fromMessage reads them back.
 */
final class McastFieldProvider implements PacketExtensionProvider
{
    private static final String[] ACTIONS = { "message", "oob", "subject", "invite", "leaving", "icon" };
    private static final String[] FIELDS = { "url", "desc", "accessToken", "contentId", "name", "latitude", "longitude" };

    static void register()
    {
        ProviderManager providers = ProviderManager.getInstance();
        McastFieldProvider provider = new McastFieldProvider();
        // There is one x-mcast registration per action namespace, six in all, because Smack looks
        // providers up by element name and namespace together.
        for (String action : ACTIONS)
            providers.addExtensionProvider("x-mcast", "urn:ixlator:xmpp:mcast:" + action, provider);
        // The plain fields are registered under jabber:client, the namespace they carry inside a
        // client message.
        for (String field : FIELDS)
            providers.addExtensionProvider(field, "jabber:client", provider);
    }

    @Override
    public final PacketExtension parseExtension(XmlPullParser parser) throws Exception
    {
        DefaultPacketExtension extension = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
        // For other elements, nextText reads the element's text and leaves the parser on its end
        // tag, as a provider must; <url>x</url> stores url=x.
        if (parser.getName().equals("x-mcast"))
            extension.setValue("groupId", parser.getAttributeValue("", "groupId"));
        else
            extension.setValue(parser.getName(), parser.nextText());
        return extension;
    }
}
