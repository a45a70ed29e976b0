/*
 * Sends a SIP request from an account outside any dialog as a client transaction and acts as that
 * transaction's listener. buildRequest produces the request, and the constructor starts it on the
 * route the account selects. A 401 or 407 final response leads to one resend of a copy carrying
 * digest credentials for the challenge realm. Other outcomes are only logged or ignored.
 */
package com.oblezo.sip;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.AuthorizationHeader;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.ProxyAuthenticateHeader;
import com.oblezo.sip.header.ProxyAuthorizationHeader;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.sip.header.WwwAuthenticateHeader;
import com.oblezo.crypto.Credentials;
import com.oblezo.crypto.DigestChallenge;
import com.oblezo.crypto.DigestCredentials;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;
import com.oblezo.log.AppLogger;

import java.util.Random;

public final class SipMessageSender implements TransactionListener {
    /**
     * Shared by all senders to pick the first CSeq number.
     */
    static final Random random = new Random();
    Account account;
    /**
     * Read before an authentication retry; while true, a 401 or 407 is not answered.
     */
    boolean cancelled;
    SendListener listener;
    /**
     * Starts true and is cleared by the first credentialed resend, so a request is retried with
     * credentials at most once.
     */
    boolean retryOnAuth = true;
    /**
     * Replaced by the retry transaction when credentials are sent.
     */
    ClientTransaction transaction;

    /**
     * Hands the request to the account's sendPacket with its method, then starts a client
     * transaction on the account's selected route with this sender as listener and a null
     * attachment; a UaException from any step ends construction.
     */
    public SipMessageSender(Account account, SipRequest request) throws UaException {
        this.account = account;
        this.listener = null;
        account.sendPacket(request.getMethod(), request);
        this.transaction = ClientTransaction.create(request, account.selectRoute(request), this, false, null);
        this.transaction.start();
    }

    /**
     * Builds a request for the constructor. To and Request-URI come from the destination resolved
     * against the account. From is a sip URI of the account's server and user id with a fresh tag.
     * The Call-ID is made from the account's instance tag.
     */
    public static SipRequest buildRequest(Account account, String method, String destination, byte[] body, String contentType) throws UaException {
        SipRequest request = new SipRequest();
        request.setMethod(method);
        NameAddress to = CallUtils.getCallAddress(destination, account);
        request.setRequestUri(to.getUri());
        request.addHeader(new ToHeader(to));
        SipURL accountUri = new SipURL(account.getServer());
        accountUri.setScheme("sip");
        accountUri.setUser(account.getUserId());
        NameAddress from = new NameAddress(account.getDisplayName(), accountUri);
        FromHeader fromHeader = new FromHeader(from);
        fromHeader.setParam("tag", CallUtils.nextSessionId());
        request.addHeader(fromHeader);
        request.setCallId(CallUtils.createUniqueId(account.getInstanceTag()));
        // nextInt(9990) yields 0 to 9989, so the first CSeq lies between 10 and 9999; for example,
        // 0 gives 10.
        request.addHeader(new CSeqHeader(random.nextInt(9990) + 10, method));
        request.setUserAgent(SipPhone.getUserAgent());
        // Without a body, no body, content type or Content-Length is set, and contentType is
        // ignored.
        if (body != null) {
            request.setBody(body, contentType);
            request.setContentLength(body.length);
        }
        return request;
    }

    /**
     * Answers a challenge by sending a copy of the request with digest credentials; throws
     * UaException when the challenge header or the realm's credentials are missing, in which case
     * no retry is sent.
     */
    private synchronized void resendWithCredentials(SipRequest request, SipResponse response, Object context) throws UaException {
        SipRequest authRequest = (SipRequest) request.clone();
        // A new branch makes the copy a new transaction rather than a retransmission of the
        // challenged one.
        authRequest.regenerateBranch();
        CSeqHeader cseq = request.getCSeq();
        // The clone's CSeq takes the old number plus one, for example 42 becomes 43, as a fresh
        // request.
        authRequest.setHeader(new CSeqHeader(cseq.getSequenceNumber() + 1, cseq.getMethod()));
        DigestChallenge challenge;
        int statusCode = response.getStatusCode();
        // Any code other than 401 is read as a proxy challenge; onResponse only calls this for 401
        // or 407.
        if (statusCode == 401) {
            WwwAuthenticateHeader wwwAuthenticate = response.getWwwAuthenticate();
            if (wwwAuthenticate == null) {
                throw new UaException("No WWWAuthenticate in response 401");
            }
            challenge = (DigestChallenge) wwwAuthenticate.getChallenge();
        } else {
            ProxyAuthenticateHeader proxyAuthenticate = response.getProxyAuthenticate();
            if (proxyAuthenticate == null) {
                throw new UaException("No ProxyAuthenticate in response 407");
            }
            challenge = (DigestChallenge) proxyAuthenticate.getChallenge();
        }
        String realm = challenge.getRealm();
        // The realm is looked up among the account's stored entries, so a challenge for a realm
        // the account lacks fails here.
        Credentials credentials = this.account.findRouteEntry(realm);
        if (credentials == null) {
            throw new UaException("Unknown realm:" + realm);
        }
        DigestCredentials digestCredentials = new DigestCredentials(authRequest, challenge, credentials.getUser(), credentials.getPassword());
        // The answer header follows the challenge: Authorization for 401, Proxy-Authorization for
        // 407.
        if (statusCode == 401) {
            authRequest.addHeader(new AuthorizationHeader(digestCredentials), true);
        } else {
            authRequest.addHeader(new ProxyAuthorizationHeader(digestCredentials), true);
        }
        // Cleared before the new transaction starts, so a second challenge to the copy is not
        // answered.
        this.retryOnAuth = false;
        // The retry goes to the account's resolved target instead of the route chosen for the
        // first send, and keeps the first transaction's attachment.
        this.transaction = ClientTransaction.create(authRequest, this.account.resolveTargetInfo(), this, false, context);
        this.transaction.start();
    }

    /**
     * Returns true without looking at the request.
     */
    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transport) {
        return true;
    }

    @Override
    public final void onResponse(ClientTransaction tc, SipResponse response, TransportInfo transport) {
        int code = response.getStatusCode();
        // Provisional responses below 200 are ignored; among final responses only 401 and 407 lead
        // to any action.
        if (code >= 200) {
            response.isSuccess();
            if ((code == 401 || code == 407) && this.retryOnAuth && !this.cancelled) {
                try {
                    resendWithCredentials(tc.getRequest(), response, tc.getAttachment());
                    return;
                } catch (UaException e) {
                    AppLogger.warningWithThrowable("MVSendMsg", "unknown realm ", e);
                    return;
                }
            }
        }
    }

    @Override
    public final void onResponseTimeout(ClientTransaction tc) {
        AppLogger.warning("MVSendMsg", "proxy response timeout");
    }

    /**
     * A proceeding timeout is logged the same way as a response timeout.
     */
    @Override
    public final void onTimeout(ClientTransaction tc) {
        onResponseTimeout(tc);
    }

    @Override
    public final void onTransportError(ClientTransaction tc, Throwable error) {
        AppLogger.warning("MVSendMsg", "proxy transport error" + error);
    }
}
