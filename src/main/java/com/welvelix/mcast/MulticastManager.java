package com.welvelix.mcast;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.c.a.c.j;
import org.c.a.g_2;
import org.c.a.s;

/**
 * Keeps multicast sessions keyed by id and sends mcast message stanzas over one connection; the
 * session map is a plain HashMap with no locking.
 */
public final class MulticastManager
{
    private String jid;
    private HashMap sessions;
    private g_2 connection;
    /**
     * Shared by all managers; MulticastMessage reads it while building addresses, so it must be
     * set before any message with recipients is serialized.
     */
    private static JidResolver jidResolver;

    public MulticastManager(g_2 xmppconnection, String myJid, s listener)
    {
        sessions = new HashMap();
        connection = xmppconnection;
        jid = myJid;
        // The listener only receives MulticastMessage and RoomList stanzas.
        connection.a(listener, new McastStanzaFilter(this));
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
        // A random UUID becomes both the map key and the group id sent on the wire.
        String uuid = UUID.randomUUID().toString();
        sessions.put(uuid, new McastSession(uuid, subject));
        return uuid;
    }
    
    public final String sendMessage(String sessionId, String body, String messageId)
    {
        // An unknown session yields an empty string rather than a message id.
        if (sessions.get(sessionId) == null)
          return "";
        McastSession session = (McastSession)sessions.get(sessionId);
        MulticastMessage message = new MulticastMessage(session.groupId, "urn:ixlator:xmpp:mcast:message");
        message.subject = session.subject;
        message.recipients.addAll(session.members);
        message.body = body;
        message.f(messageId);
        // The id is read after f(messageId) so the caller gets the id the stanza actually carries.
        String btId = message.e();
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
        message.f(messageId);
        String btId = message.e();
        sendStanza(message);
        return btId;
    }
    
    /**
     * Replaces any session already stored under the same id.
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
        // The subject is changed locally before sending, so it stays changed even when the send
        // fails.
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
        // The message lists current members as addressees and the invitees as new; members are
        // extended before sending and are not rolled back on failure.
        message.newRecipients = jids;
        session.members.addAll(jids);
        boolean success = sendStanza(message);
        return success;
    }
    
    /**
     * Fills in a missing from and to, then sends; any throwable from the connection turns into
     * false instead of propagating.
     */
    public final boolean sendStanza(j stanza)
    {
      boolean success = true;
      if (stanza.g() == null)
        stanza.h(connection.f());
      if (stanza.f() == null)
        stanza.g(jid);
      try
      {
        connection.a(stanza);
      } 
      catch (Throwable e)
      {
        success = false;
      }   
      return success;
    }
    
    public final McastSession getSession(String sessionId)
    {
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
        // The session is dropped only after a successful send, so a failed leave can be retried.
        if (success)
          sessions.remove(sessionId);
        return success;
    }
 
}
