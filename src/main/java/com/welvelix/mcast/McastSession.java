/*
 * Holds one multicast session: a fixed group id, a changeable subject and the member JIDs, which
 * MulticastManager reads when addressing stanzas.
 */
package com.welvelix.mcast;

import java.util.ArrayList;
import java.util.List;

/**
 * Session data for a multicast session.
 */
public final class McastSession
{

    public final String groupId;
    public String subject;
    public List members;

    public McastSession(String groupId, String subject)
    {
        members = new ArrayList();
        this.groupId = groupId;
        this.subject = subject;
    }

    public McastSession(String btId, String subject, List members)
    {
        this.members = new ArrayList();
        groupId = btId;
        this.subject = subject;
        // The caller's list becomes the member list itself, so addMember also changes it.
        this.members = members;
    }

    public final void addMember(String jid)
    {
        members.add(jid);
    }
}
