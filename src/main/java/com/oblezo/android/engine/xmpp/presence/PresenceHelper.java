/*
 * Static mappings between the app's PresenceStatus and Smack presence packets. fromPacket turns an
 * incoming Presence and the roster subscription into a PresenceStatus. toPacketMode and
 * toPacketType turn the user's own status into the mode and type of an outgoing packet.
 * getStatusIcon picks the status drawable for a contact, loading every icon from AppContext
 * resources.
 */
package com.oblezo.android.engine.xmpp.presence;

import android.graphics.drawable.Drawable;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public final class PresenceHelper {
    /**
     * Picks the icon in three steps: unknown wins outright, then a null status gives the offline
     * icon, then the status picks an icon that the subscription may replace.
     */
    public static Drawable getStatusIcon(final PresenceStatus status, final RosterPacket.ItemType subScribe, boolean unknown) {
        Drawable icon;
        if (unknown) {
            icon = AppContext.getContext().getResources().
                 getDrawable(DrawableIds.statusUnknown);
        } else {
           icon = null;
           if (status != null) {
               // Only OFFLINE and the default branch clear this flag, so only those icons can be
               // swapped for the subscription-based one below.
               boolean hasOwnIcon = true;
               switch (status) {
                   case AVAILABLE:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAvailable);
                       break;
                   case AWAY:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAway);
                       break;
                   case BRB:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusBrb);
                       break;
                   // CHAT has no icon of its own and shares the available one.
                   case CHAT:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAvailable);
                       break;
                   case DND:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusDnd);
                       break;
                   case OFFLINE:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusOffline);
                       hasOwnIcon = false;
                       break;
                   case INVISIBLE:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusInvisible);
                       break;
                   // Covers ERROR and every status not listed above, so all of them start with the
                   // error icon.
                   default:
                       icon = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusError);
                       hasOwnIcon = false;
                       break;
               }
               // offline or error contacts whose presence we are not subscribed to
               if (!hasOwnIcon && ((subScribe == RosterPacket.ItemType.from) || (subScribe == RosterPacket.ItemType.none))) {
                   // An OFFLINE contact with subscription from or none gets the unknown icon,
                   // while an ERROR one keeps the error icon; with subscription to or both,
                   // OFFLINE keeps the offline icon.
                   icon = status == PresenceStatus.ERROR
                           ? AppContext.getContext().getResources().getDrawable(DrawableIds.statusError)
                           : AppContext.getContext().getResources().getDrawable(DrawableIds.statusUnknown);
               }
           } else {
               icon = AppContext.getContext().getResources().
                       getDrawable(DrawableIds.statusOffline);
           }
       }
       return icon;
   }
    /**
     * A null packet means OFFLINE. A packet with no mode is judged by its type and the
     * subscription. An error type then overrides the result.
     */
    public static PresenceStatus fromPacket(final Presence presence, final RosterPacket.ItemType subcription) {

        // Stays AVAILABLE for a mode that matches no case below.
        PresenceStatus result = PresenceStatus.AVAILABLE;

        if (presence == null) {
            result = PresenceStatus.OFFLINE;
        }else {
                final Presence.Mode mode = presence.getMode();
                final Availability availability;
                if (mode == null) {
                    final Presence.Type type = presence.getType();

                    // With any mutual or one-way subscription the packet type decides; for
                    // example, type unavailable with subscription both gives UNAVAILABLE and so
                    // OFFLINE.
                    if ((subcription == RosterPacket.ItemType.from) || (subcription == RosterPacket.ItemType.to) || (subcription == RosterPacket.ItemType.both)) {
                        switch (type) {
                            default:
                                availability = Availability.AVAILABLE;
                                break;
                            case available:
                                availability = Availability.AVAILABLE;
                                break;
                            case subscribe:
                                availability = Availability.AVAILABLE;
                                break;
                            case subscribed:
                                availability = Availability.AVAILABLE;
                                break;
                            case unavailable:
                                availability = Availability.UNAVAILABLE;
                                break;
                            case unsubscribe:
                                availability = Availability.UNAVAILABLE;
                                break;
                            case unsubscribed:
                                availability = Availability.UNAVAILABLE;
                                break;
                            case error:
                                availability = Availability.UNAVAILABLE;
                                break;
                        }
                    } else if (presence.getType() == Presence.Type.error) {
                        availability = Availability.ERROR;
                    } else {
                        availability = Availability.UNAVAILABLE;
                    }

                    // ERROR and UNAVAILABLE both collapse to OFFLINE here; a genuine error is
                    // restored by the check after this block.
                    if (availability != Availability.AVAILABLE) {
                        result = PresenceStatus.OFFLINE;
                    }else {
                        result = PresenceStatus.AVAILABLE;
                    }
                }else {
                    // A packet that carries a mode is judged by the mode alone, and xa (extended
                    // away) is shown as BRB.
                    switch (mode) {
                        case available:
                            result = PresenceStatus.AVAILABLE;
                            break;
                        case away:
                            result = PresenceStatus.AWAY;
                            break;
                        case dnd:
                            result = PresenceStatus.DND;
                            break;
                        case chat:
                            result = PresenceStatus.CHAT;
                            break;
                        case xa:
                            result = PresenceStatus.BRB;
                            break;
                    }
                }
            // Applies whether or not the packet had a mode, so an error packet with mode away
            // still gives ERROR.
            if (presence.getType() == Presence.Type.error) {
                result = PresenceStatus.ERROR;
            }
        }

        return result;
    }

    /**
     * Returns null for INVISIBLE, OFFLINE, ERROR and any status without a case, so such packets go
     * out with no mode; status must not be null, as a switch on a null enum throws
     * NullPointerException.
     */
    public static Presence.Mode toPacketMode(final PresenceStatus status) {
        Presence.Mode result = null;

        switch (status) {
           case AVAILABLE:
               result = Presence.Mode.available;
               break;
           case AWAY:
               result = Presence.Mode.away;
               break;
           case BRB:
               result = Presence.Mode.xa;
               break;
           case CHAT:
               result = Presence.Mode.chat;
               break;
           case DND:
               result = Presence.Mode.dnd;
               break;
       }

      return result;
    }

    /**
     * All visible statuses send "available". INVISIBLE, OFFLINE and ERROR keep the default
     * "unavailable".
     */
    public static Presence.Type toPacketType(final PresenceStatus status) {
       Presence.Type result = Presence.Type.unavailable;

       switch (status) {
           case AVAILABLE:
               result = Presence.Type.available;
               break;
           case AWAY:
               result = Presence.Type.available;
               break;
           case BRB:
               result = Presence.Type.available;
               break;
           case CHAT:
               result = Presence.Type.available;
               break;
           case DND:
               result = Presence.Type.available;
               break;
           // XMPP has no invisible presence type: invisible is sent as unavailable, so that contacts
           // see the user offline while the connection stays up.
           case INVISIBLE:
               result = Presence.Type.unavailable;
               break;
       }

        return result;
    }
}
