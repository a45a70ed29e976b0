package com.oblezo.android.pico.xmpp;

/**
 * Display name and server id for a group chat.
 */
public final class GroupInfo
{
    //the local group name ,used for show for user
    public String name;
    //the group id used in server requests
    public String jid;
}
