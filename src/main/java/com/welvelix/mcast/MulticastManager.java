/*
 * Manages multicast sessions over one XMPP connection, keeping them in a map by id. Each send,
 * subject, invite or leave call looks the session up and builds a MulticastMessage with its own
 * namespace. It copies the session's group id, subject and members into that message and passes it
 * to sendStanza. Incoming mcast stanzas are filtered, converted and forwarded to the listener
 * given at construction. The JID resolver is static and shared by every manager. MulticastMessage
 * reads it when writing recipient addresses, so it must be set before any message with recipients
 * is sent.
 */
package com.welvelix.mcast;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public final class MulticastManager
{
    private String jid;
    private HashMap sessions;
    private Connection connection;
    private static JidResolver jidResolver;

    public MulticastManager(Connection xmppconnection, String myJid, final PacketListener listener)
    {
        sessions = new HashMap();
        connection = xmppconnection;
        jid = myJid;
        // The listener only receives MulticastMessage and RoomList stanzas; Smack delivers an mcast
        // stanza as a plain message, which is turned into a MulticastMessage first.
        McastFieldProvider.register();
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                listener.processPacket(packet instanceof Message ? MulticastMessage.fromMessage((Message)packet) : packet);
            }
        }, new McastStanzaFilter(this));
    }
    
    public static JidResolver getJidResolver()
    {
      return jidResolver;
    }

    public static void setJidResolver(JidResolver resolver)
    {
      jidResolver = resolver;
    }
    
    public final String createSession(String subject)
    {
        // The random UUID is both the map key and the group id written into every stanza of this
        // session; addSession instead uses the id it is given.
        String uuid = UUID.randomUUID().toString();
        sessions.put(uuid, new McastSession(uuid, subject));
        return uuid;
    }
    
    public final String sendMessage(String sessionId, String body, String messageId)
    {
        // An unknown session id sends nothing and returns an empty string instead of a packet id.
        if (sessions.get(sessionId) == null)
          return "";
        McastSession session = (McastSession)sessions.get(sessionId);
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:message");
        message.subject = session.subject;
        message.recipients.addAll(session.members);
        message.body = body;
        message.setPacketID(messageId);
        // The id is read after setPacketID(messageId) so the caller gets the id the stanza actually carries.
        String btId = message.getPacketID();
        sendStanza(message);
        return btId;
    }
    
    public final String sendOobMessage(String sessionId, String body, String description, String contentId, String accessToken, String messageId)
    {
        if (sessions.get(sessionId) == null)
          return "";
        McastSession session = (McastSession)sessions.get(sessionId);
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:oob");
        message.subject = session.subject;
        message.recipients.addAll(session.members);
        message.body = body;
        message.contentId = contentId;
        message.accessToken = accessToken;
        message.description = description;
        message.setPacketID(messageId);
        String btId = message.getPacketID();
        sendStanza(message);
        return btId;
    }
    
    /**
     * An existing session with the same id is replaced, and the jids list is kept by reference as
     * its member list.
     */
    public final void addSession(String btId, String subject, List jids)
    {
        sessions.put(btId, new McastSession(btId, subject, jids));
    }

    
    public final boolean updateSubject(String sessionId, String subject)
    {
        if (sessions.get(sessionId) == null)
          return false;
        McastSession session = (McastSession)sessions.get(sessionId);
        session.subject = subject;
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:subject");
        message.subject = subject;
        message.recipients.addAll(session.members);
        boolean success = sendStanza(message);
        if (success)
          session.subject = subject;
        return success;
    }
    
    public final boolean inviteMembers(String sessionId, List jids)
    {
        if (sessions.get(sessionId) == null)
          return false;
        McastSession session = (McastSession)sessions.get(sessionId);
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:invite");
        message.subject = session.subject;
        message.recipients.addAll(session.members);
        // Current members are written as addressees and the invitees as new recipients. The
        // invitees join the session's member list before the send, so they stay members even if
        // sendStanza returns false.
        message.newRecipients = jids;
        session.members.addAll(jids);
        return sendStanza(message);
    }
    
    public final boolean sendStanza(Packet stanza)
    {
      boolean success = true;
      // A missing from is filled with the connection's user and a missing to with this manager's
      // own JID. The stanzas built here are therefore addressed to the user's own JID, with the
      // real recipients only in the addresses element.
      if (stanza.getFrom() == null)
        stanza.setFrom(connection.getUser());
      if (stanza.getTo() == null)
        stanza.setTo(jid);
      try
      {
        // Any Throwable from sending is swallowed and reported only as a false result.
        connection.sendPacket(stanza);
      } 
      catch (Throwable e)
      {
        success = false;
      }   
      return success;
    }
    
    public final McastSession getSession(String sessionId)
    {
        // Returns null for an unknown id.
        return (McastSession)sessions.get(sessionId);
    }

    public final boolean leaveSession(String sessionId)
    {
        if (sessions.get(sessionId) == null)
          return false;
        boolean success = false;      
        McastSession session = (McastSession)sessions.get(sessionId);
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:leaving");
        message.subject = session.subject;
        message.recipients.addAll(session.members);
        success = sendStanza(message);
        // The session is dropped only after the leaving stanza was handed to the connection; on
        // failure it stays, so the call can be repeated.
        if (success)
          sessions.remove(sessionId);
        return success;
    }
 
}
