package com.oblezo.android.engine.xmpp.presence2;

import android.graphics.drawable.Drawable;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.DrawableIds;

import org.c.a.c.l;
import org.c.a.c.m;
import org.c.a.c.n;
import org.c.a.c.w;

public final class PresenceHelper {
    /**
     * When unknown is true, the unknown icon is shown whatever the status. A null status shows the
     * offline icon.
     */
    public static Drawable getStatusIcon(final PresenceStatus status, final w subScribe, boolean unknown) {
        Drawable localRosterStatusDrawableInstance;
        if (unknown) {
            localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                 getDrawable(DrawableIds.statusUnknown);
        } else {
           localRosterStatusDrawableInstance = null;
           if (status != null) {
               // This stays false for OFFLINE and for statuses with no case here, such as ERROR.
               // Those fall back to a subscription-based icon below.
               boolean hasOwnIcon = true;
               switch (status) {
                   case AVAILABLE:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAvailable);
                       break;
                   case AWAY:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAway);
                       break;
                   case BRB:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusBrb);
                       break;
                   // CHAT uses the same icon as AVAILABLE.
                   case CHAT:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusAvailable);
                       break;
                   case DND:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusDnd);
                       break;
                   case OFFLINE:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusOffline);
                       hasOwnIcon = false;
                       break;
                   case INVISIBLE:
                       localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                               getDrawable(DrawableIds.statusInvisible);
                       break;
                   default:
                       hasOwnIcon = false;
                       break;
               }
               // offline or error contacts whose presence we are not subscribed to
               if (!hasOwnIcon && ((subScribe == w.from) || (subScribe == w.none))) {
                   localRosterStatusDrawableInstance = status == PresenceStatus.ERROR
                           ? AppContext.getContext().getResources().getDrawable(DrawableIds.statusError)
                           : AppContext.getContext().getResources().getDrawable(DrawableIds.statusUnknown);
               }
           } else {
               localRosterStatusDrawableInstance = AppContext.getContext().getResources().
                       getDrawable(DrawableIds.statusOffline);
           }
       }
       return localRosterStatusDrawableInstance;
   }
    /**
     * A null packet means OFFLINE. A packet with no mode is judged by its type and the
     * subscription. Invisible and error types then override the result, with error checked last so
     * it wins.
     */
    public static PresenceStatus fromPacket(final l presence, final w subcription) {

        // This is the starting value. It stays AVAILABLE for a mode that has no case in the switch
        // below.
        PresenceStatus result = PresenceStatus.AVAILABLE;

        if (presence == null) {
            result = PresenceStatus.OFFLINE;
        }else {
                final m localPresenceMode = presence.m();
                final Availability localAvailability;
                if (localPresenceMode == null) {
                    final n localPresenceType = presence.b();

                    // For subscriptions "from", "to" and "both", the type alone decides
                    // availability. Any other subscription gives unavailable, or error for an
                    // error packet.
                    if ((subcription == w.from) || (subcription == w.to) || (subcription == w.both)) {
                        switch (localPresenceType) {
                            default:
                                localAvailability = Availability.AVAILABLE;
                                break;
                            case available:
                                localAvailability = Availability.AVAILABLE;
                                break;
                            case subscribe:
                                localAvailability = Availability.AVAILABLE;
                                break;
                            case subscribed:
                                localAvailability = Availability.AVAILABLE;
                                break;
                            case unavailable:
                                localAvailability = Availability.UNAVAILABLE;
                                break;
                            case unsubscribe:
                                localAvailability = Availability.UNAVAILABLE;
                                break;
                            case unsubscribed:
                                localAvailability = Availability.UNAVAILABLE;
                                break;
                            case error:
                                localAvailability = Availability.UNAVAILABLE;
                                break;
                        }
                    } else if (presence.b() == n.error) {
                        localAvailability = Availability.ERROR;
                    } else {
                        localAvailability = Availability.UNAVAILABLE;
                    }

                    // Both UNAVAILABLE and ERROR become OFFLINE here. An error packet is still
                    // turned into ERROR by the check below.
                    if (localAvailability != Availability.AVAILABLE) {
                        result = PresenceStatus.OFFLINE;
                    }else {
                        result = PresenceStatus.AVAILABLE;
                    }
                }else {
                    switch (localPresenceMode) {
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
            if (presence.b() == n.invisible) {
                result = PresenceStatus.INVISIBLE;
            }
            if (presence.b() == n.error) {
                result = PresenceStatus.ERROR;
            }
        }

        return result;
    }

    /**
     * Returns null for INVISIBLE, OFFLINE and ERROR, because those statuses have no mode.
     */
    public static m toPacketMode(final PresenceStatus status) {
        m result = null;

        switch (status) {
           case AVAILABLE:
               result = m.available;
               break;
           case AWAY:
               result = m.away;
               break;
           case BRB:
               result = m.xa;
               break;
           case CHAT:
               result = m.chat;
               break;
           case DND:
               result = m.dnd;
               break;
       }

      return result;
    }

    /**
     * All visible statuses send "available" and INVISIBLE sends "invisible". OFFLINE and ERROR
     * keep the default "unavailable".
     */
    public static n toPacketType(final PresenceStatus status) {
       n result = n.unavailable;

       switch (status) {
           case AVAILABLE:
               result = n.available;
               break;
           case AWAY:
               result = n.available;
               break;
           case BRB:
               result = n.available;
               break;
           case CHAT:
               result = n.available;
               break;
           case DND:
               result = n.available;
               break;
           case INVISIBLE:
               result = n.invisible;
               break;
       }

        return result;
    }
}
