/*
 * Handles remote-call SIP messages. It decodes incoming messages into RemoteSipMessageObject
 * values and acts on them, and it sends call requests and responses to the remote SIP account
 * server named in CmsSettings. The message kind travels in a REMOTE_SIP_MESSAGE_TYPE header that
 * holds a RemoteSipMessageAction name. The phone number, request type and response type travel in
 * headers named after RemoteSipMessageKey constants. A calling message opens the dialpad for a
 * video call. An incoming request mutes the ringer, disables the keyguard and shows a popup, and
 * sendResponse enables the keyguard again.
 */
package com.oblezo.android.pico.remotesip;

import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.pico.PopUpActivity;
import com.oblezo.android.pico.PopUpType;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.List;

public final class RemoteClientManager {
    /**
     * process incoming sip messages
     * @param smo sip message
     */
    public static void handleSipMessage(SipMessage smo) {
        // get sip message object
        RemoteSipMessageObject RSMO = parseSipMessage(smo);
        // Null covers a missing type header, an unknown action and any parse error, so such
        // messages are ignored here.
        if (RSMO == null) { // if null
            AppLogger.debug("RemoteClientManager", "RemoteSipMessageObject wasn't found");
            return;
        }
        // check message type
        switch (RSMO.getAction()) {
            case REMOTE_SIP_MESSAGE_CALLING_ACTION:     // start a remote video call
                AppLogger.debug("RemoteClientManager", "start remote video call");
                Bundle b = new Bundle();                // send uid for user to callback
                b.putString("RemoteUID", RSMO.getPhoneNumber());
                b.putBoolean("StartVideoCall", true);   // make video call
                PicoStartTab.startTab(StartTabType.DIALPAD, b);
                break;
            case REMOTE_SIP_MESSAGE_INCOMING_REQUEST_ACTION:    // incoming call
                AppLogger.debug("RemoteClientManager", "show remote incoming call ");
                RingtoneController.muteRinger();
                AppLogger.debug("RemoteClientManager", "not in call unloack phone");
                // Disabling the keyguard lets the popup appear over a locked screen; sendResponse
                // turns it back on.
                GuiUtils.disableKeyguard(AppContext.getContext());
                // create ui
                Intent i = new Intent(AppContext.getContext(), PopUpActivity.class);
                // Needed because the Intent is started from AppContext rather than from an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PopUpType pop;
                // video on/off
                if (RSMO.getRequestType() == RemoteRequestType.WITH_VIDEO) {
                    pop = PopUpType.REMOTE_SIP_MESSAGE_INCOMING_CALL_WITH_VIDEO;
                } else {
                    pop = PopUpType.REMOTE_SIP_MESSAGE_INCOMING_CALL;
                }
                i.putExtra("popup_option", pop);
                AppContext.getContext().startActivity(i);
                break;
            case REMOTE_SIP_MESSAGE_INCOMING_RESPONSE_ACTION:   // we got response
                // The decoded RemoteResponseType is handed on to CallbackRegistry.
                CallbackRegistry.notifyDeviceInfo(RSMO.getResponse());
                break;
            default:
                return;
        }
    }

    /**
     * Sends a CALLING_ACTION message carrying the number to the remote SIP account server.
     * handleSipMessage turns such a message into a video call from the dialpad to that number.
     */
    public static void sendCallRequest(String number) {
        CmsSettings settings = CmsSettings.getInstance();
        String sipAddress = settings.getRemoteSipAccountServer();
        List<Header> headers = new ArrayList();
        // The value is the action's enum name, which parseSipMessage reads back with valueOf, so
        // the constant names form part of the message format.
        headers.add(new Header("REMOTE_SIP_MESSAGE_TYPE".toString(), RemoteSipMessageAction.REMOTE_SIP_MESSAGE_CALLING_ACTION.toString()));
        headers.add(new Header(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_PHONE_NUMBER.toString(), number));
        // The body is empty; all content travels in the headers.
        PhoneCommands.sendMessageWithHeaders(sipAddress, "".getBytes(), "text/plain", headers);
    }

    /**
     * send response to requester
     * @param response response type
     */
    public static void sendResponse(RemoteResponseType response) {
        CmsSettings settings = CmsSettings.getInstance();
        String sipAddress = settings.getRemoteSipAccountServer();
        List<Header> headers = new ArrayList();
        headers.add(new Header("REMOTE_SIP_MESSAGE_TYPE".toString(), RemoteSipMessageAction.REMOTE_SIP_MESSAGE_INCOMING_RESPONSE_ACTION.toString()));
        // The enum name is sent, and the receiver decodes it with RemoteResponseType.valueOf.
        headers.add(new Header(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_RESPONSE_TYPE.toString(), response.toString()));
        PhoneCommands.sendMessageWithHeaders(sipAddress, "".getBytes(), "text/plain", headers);
        // Enables the keyguard again after it was disabled for the incoming-request popup.
        GuiUtils.enableKeyguard(AppContext.getContext());
    }

    /**
     * parse sip message to remote message
     * @param sipMessage
     * @return {@link com.oblezo.android.pico.remotesip.RemoteSipMessageObject} or null
     */
    private static RemoteSipMessageObject parseSipMessage(SipMessage sipMessage) {
        // Messages without this header are not remote-call messages and yield null.
        Header responseTypeHeader = sipMessage.getHeader("REMOTE_SIP_MESSAGE_TYPE");
        if (responseTypeHeader != null) {
            RemoteSipMessageObject RSMO = new RemoteSipMessageObject();
            try {
                // valueOf throws on an unknown name, which the catch below turns into a null
                // result.
                RemoteSipMessageAction responceType = RemoteSipMessageAction.valueOf(responseTypeHeader.getValueString());
                switch (responceType) {
                    case REMOTE_SIP_MESSAGE_CALLING_ACTION:
                        RSMO.setAction(responceType);
                        // An exception while reading any required header is caught below, so the
                        // whole message is dropped rather than half filled.
                        RSMO.setPhoneNumber(sipMessage.getHeader(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_PHONE_NUMBER.toString()).getValueString());
                        return RSMO;
                    case REMOTE_SIP_MESSAGE_INCOMING_RESPONSE_ACTION:
                        RSMO.setAction(responceType);
                        RSMO.setResponse(RemoteResponseType.valueOf(sipMessage.getHeader(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_RESPONSE_TYPE.toString()).getValueString()));

                        return RSMO;
                    case REMOTE_SIP_MESSAGE_INCOMING_REQUEST_ACTION:
                        RSMO.setAction(responceType);
                        RSMO.setPhoneNumber(sipMessage.getHeader(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_PHONE_NUMBER.toString()).getValueString());
                        // An incoming request needs both the number and a request type that names
                        // WITH_VIDEO or WITHOUT_VIDEO.
                        RSMO.setRequestType(RemoteRequestType.valueOf(sipMessage.getHeader(RemoteSipMessageKey.REMOTE_SIP_MESSAGE_REQUEST_TYPE.toString()).getValueString()));
                        return RSMO;
                    default:
                    return null;
                }
            } catch (Exception e) {
                // Logged and dropped; the method then falls through to return null.
                AppLogger.error("RemoteClientManager","getRemoteSipMessageObjectFromSipMessage error: " + e);
            }
        }
        return null;
    }
}
