/*
 * Builds SIP messages derived from an earlier one: an ACK or CANCEL for a request, responses with
 * an optional To tag, a 400 reply, and Route lists from Record-Route or Service-Route headers.
 * Most header objects are passed by reference from the source message, so a later edit to one can
 * show in the other. To and the ACK's top Via are cloned before they are changed, so the source
 * keeps its own values.
 */
package com.oblezo.sip.session;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.MaxForwardsHeader;
import com.oblezo.sip.header.RecordRouteHeader;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.ServiceRoute;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.sip.header.ViaHeader;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transport.TransportManager;

import java.net.InetAddress;
import java.util.Random;

public abstract class SipMessageFactory
{
   private final static Random random = new Random();

   public static int randomDelay()
   {
      // Random is shared by all callers, so access is serialized; nextInt(11) yields 0 to 10
      // inclusive.
      synchronized (random)
      {
         return random.nextInt(11);
      }
   }

   public static SipRequest createAck(SipRequest request, SipResponse response) throws UaException
   {
      SipURL uri;
      // An ACK to a 2xx goes to the remote target in Contact when present; for any other response
      // it goes to the original request URI.
      if (response.isSuccess())
      {
         if (response.hasContact()) uri = response.getContact().getAddress().getUri();
         else uri = request.getRequestUri();
      }
      else
         uri = request.getRequestUri();

      SipRequest ackRequest = new SipRequest();
      ackRequest.setRequestUri(uri);
      ackRequest.setMethod("ACK");

      // From and To come from the response, so the ACK carries the To tag the responder added.
      ackRequest.setFrom(response.getFrom());
      ackRequest.setTo(response.getTo());

      ackRequest.setCallId(request.getCallId());
      // The ACK reuses the request's sequence number; only the method changes.
      ackRequest.setCSeq(new CSeqHeader(request.getCSeq().getSeqNumber(), "ACK"));
      ackRequest.setRoutes(request.getRoutes());

      ViaHeader[] via = request.getVias();
      // An ACK to a 2xx is its own transaction and needs a new branch; for other final responses
      // the request's branch is kept so it matches the original client transaction.
      if (response.isSuccess())
      {
         // Cloned first so the request's own Via object keeps its branch.
         via[0] = (ViaHeader) via[0].clone();
         via[0].setParam("branch", TransportManager.generateBranch((InetAddress) null));
      }
      ackRequest.setVias(via);

      // Max-Forwards is copied from the request, or taken from the AbstractTransaction default
      // when the request has none.
      if (request.hasMaxForwards())
         ackRequest.setHeader((Header) request.getMaxForwards()); // set request MaxForwards
      else
         ackRequest.setHeader((Header) new MaxForwardsHeader(AbstractTransaction.getDefaultMaxForwards())); // set default MaxForwards

      return ackRequest;
   }

   public static SipRequest createCancel(SipRequest inviteRequest, boolean selfInvite) throws UaException
   {
      SipRequest cancelRequest = new SipRequest();
      cancelRequest.setMethod("CANCEL");
      cancelRequest.setRequestUri(inviteRequest.getRequestUri());

      cancelRequest.setCallId(inviteRequest.getCallId());
      // CANCEL keeps the INVITE's sequence number and its top Via, including the branch, so the
      // peer can match it to the pending INVITE.
      cancelRequest.setCSeq(new CSeqHeader(inviteRequest.getCSeq().getSeqNumber(), "CANCEL"));
      cancelRequest.setFrom(inviteRequest.getFrom());
      cancelRequest.setTo(inviteRequest.getTo());
      cancelRequest.setRoutes(inviteRequest.getRoutes());
      cancelRequest.setMaxForwards(new MaxForwardsHeader());
      cancelRequest.setVia(inviteRequest.getTopVia());
      if (selfInvite) cancelRequest.prepareForStream();

      return cancelRequest;
   }

   public static SipResponse createRinging(SipRequest request) throws UaException
   {
      return createResponseWithTag(request, 180, SipResponse.reasonPhraseFor(180), null);
   }

   public static SipResponse createResponse(SipRequest request, int statusCode) throws UaException
   {
      return createResponseWithTag(request, statusCode, SipResponse.reasonPhraseFor(statusCode), null);
   }

   /**
    * Creates response for request.
    * Call-ID, CSeq, From and To are taken by reference from the request;
    * the To header is cloned only when a tag is given.
    *
    * @param request    Request to answer
    * @param statusCode Response status code
    * @param phrase     Response message
    * @param tag        To tag, or null to keep the request's To header
    *
    * @return Response
    */
   public static SipResponse createResponseWithTag(SipRequest request, int statusCode, String phrase, String tag)
           throws UaException
   {
      // A null phrase falls back to the standard text, e.g. status 486 gets reasonPhraseFor(486).
      phrase = phrase == null ? SipResponse.reasonPhraseFor(statusCode) : phrase;

      SipResponse response = new SipResponse();
      response.setStatusCode(statusCode);
      response.setReason(phrase);

      response.setCallId(request.getCallId());
      response.setCSeq(request.getCSeq());
      response.setFrom(request.getFrom());

      ToHeader to = request.getTo();
      // Cloning before setting the tag leaves the request's To header untagged.
      if (tag != null)
      {
         to = (ToHeader) to.clone();
         to.setParam("tag", tag);
      }
      response.setTo(to);

      return response;
   }

   public static SipURL createRouteUri(Route route) throws UaException
   {
      SipURL uri = (SipURL) route.getAddress().getUri().clone();
      // lr and maddr are removed from a clone, so the Route's own URI is untouched.
      uri.removeUrlParam("lr");
      uri.removeMaddr();
      return uri;
   }

   public static Route[] wrapRoutes(RecordRouteHeader[] recordRoutes, boolean keepOrder)
   {
      int i, j;
      Route[] routes = new Route[recordRoutes.length];
      // keepOrder true copies in order; false reverses, so [A, B, C] becomes [C, B, A]. An empty
      // input gives an empty array.
      if (keepOrder) for (i = 0, j = 0; i < recordRoutes.length; i++, j++)
         routes[j] = new Route(recordRoutes[i]);
      else for (i = recordRoutes.length - 1, j = 0; i >= 0; i--, j++)
         routes[j] = new Route(recordRoutes[i]);

      return routes;
   }

   public static Route[] wrapServiceRoutes(ServiceRoute[] serviceRoutes)
   {
      Route[] routes = new Route[serviceRoutes.length];
      for (int i = 0, j = 0; i < serviceRoutes.length; i++, j++)
         routes[j] = new Route(serviceRoutes[i]);

      return routes;
   }

   public static SipResponse createBadRequest(SipRequest request) throws UaException
   {
      SipResponse response = new SipResponse();
      response.setStatusCode(400);
      response.setReason("Bad request");
      // Headers are copied by name from the request, including all of its Via headers.
      response.setHeader(request.getHeader("Call-ID"));
      response.setHeader(request.getHeader("CSeq"));
      response.setHeader(request.getHeader("From"));
      response.setHeader(request.getHeader("To"));
      response.setHeaders(request.getHeaders("Via"));

      return response;
   }
}
