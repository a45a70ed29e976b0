/*
 * Routes each parsed incoming SIP message in this order: to a matching transaction, then a CANCEL
 * with no transaction to TransactionManager, then to a dialog found by DialogId in DialogManager's
 * shared table. Messages matching none of these are settled here: responses and ACKs are dropped,
 * BYE gets 481, and other requests go to the request handlers for their method in order, then to
 * that method's single transaction handler, else a 405 or 501 error. The constructor creates both
 * kinds of handler by class name from SipSettings, and the Allow header sent with 405 is built
 * from the registered methods.
 */
package com.oblezo.useragent;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.dialog.AbstractDialog;
import com.oblezo.sip.dialog.DialogId;
import com.oblezo.sip.dialog.DialogManager;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.sip.session.SipSettings;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transaction.ClientTransactionId;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.ServerTransactionId;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.UdpMessageListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class RequestDispatcher implements UdpMessageListener
{
	/**
	 * Maps a method name to an array of RequestHandler in registration order; a request is offered
	 * to them until one accepts it.
	 */
	private Map requestServers;
	/**
	 * Maps a method name to exactly one TransactionHandler; addTransactionServer refuses a second
	 * handler for the same method.
	 */
	private Map transactionServers;  
	/**
	 * The same map object as DialogManager.dialogTable, locked on itself here while a dialog is
	 * looked up.
	 */
	private Map dialogs;
	 /**
	  * While false, the logging in onMessage that tests this flag is skipped whatever the log
	  * level.
	  */
	 static private boolean debugEnabled = false;
	/**
	 * Methods answered with 405 rather than 501 when no handler exists; CANCEL is absent, but a
	 * CANCEL never gets that far because it is routed earlier.
	 */
	private static String[] KNOWN_METHODS = { 
        "INVITE", "ACK", "BYE", "OPTIONS", "REGISTER", 
        "SUBSCRIBE", "NOTIFY", "INFO", "PRACK", "REFER" };
	/** header containing list of supported methods */
	Header allowHeader;
	
	RequestDispatcher() throws UaException 
	{
		transactionServers = new HashMap();
		requestServers = new HashMap();
		dialogs = DialogManager.dialogTable;
		// Each alias entry is a class name followed by the methods it serves, such as {className,
		// "INVITE", "OPTIONS"}; the class is loaded and created through its no-argument
		// constructor.
		for (int i = 0; i < SipSettings.getAliasCount(); i++) 
		{
			String[] extensionDesc = SipSettings.getAlias(i);
			TransactionHandler transactionHandler = null;
			// Any loading or creation failure, including a class that does not implement
			// TransactionHandler, is rethrown as UaException.
			try {
				transactionHandler = (TransactionHandler) Class.forName(extensionDesc[0]).newInstance();
			} catch (ClassNotFoundException e) { throw new UaException("class not found", e); } 
			catch (Throwable t) { throw new UaException("instantiation exception", t); }
			// An entry with only a class name is rejected, after its instance has already been
			// created.
			if (extensionDesc.length <= 1) {
				throw new UaException("No methods set for transaction server:" + extensionDesc[0]);  
			}
			StringBuffer methods = new StringBuffer();
			for (int j = 1; j < extensionDesc.length; j++) {
				String method = extensionDesc[j];
				// A method already bound to another transaction handler aborts construction with
				// UaException.
				addTransactionServer(method, transactionHandler);
				methods.append(j == 1 ? "" : ",").append(method);
			}
			if (AppLogger.isLoggable(Log.INFO)) {
				AppLogger.info("UACore", "transaction server:" + extensionDesc[0] + " " + methods.toString());
			}
		}
		// Contact entries use the same layout but create RequestHandler instances, and several of
		// them may share one method.
		for (int i = 0; i < SipSettings.getContactCount(); i++) 
		{
			String[] extensionDesc = SipSettings.getContact(i);
			RequestHandler requestHandler = null;
			try {
				requestHandler = (RequestHandler) Class.forName(extensionDesc[0]).newInstance();
			} catch (ClassNotFoundException e) { throw new UaException("class not found", e); } 
			catch (Throwable t) { throw new UaException("instantiation exception", t); }
			if (extensionDesc.length <= 1) { throw new UaException("No methods set for request server:" + extensionDesc[0]);  }
			StringBuffer methods = new StringBuffer();
			for (int j = 1; j < extensionDesc.length; j++) {
				String method = extensionDesc[j];
				
				RequestHandler[] requestHandlers = (RequestHandler[])requestServers.get(method);
				RequestHandler[] arrHandlers;
				// Each addition copies the array one element longer, so earlier handlers are asked
				// first; for example, two entries listing OPTIONS give an array of both in that
				// order.
				if (requestHandlers == null) {
					arrHandlers = new RequestHandler[] {requestHandler};
				} else {
					arrHandlers = new RequestHandler[requestHandlers.length + 1];
					System.arraycopy(requestHandlers, 0, arrHandlers, 0, requestHandlers.length);
					arrHandlers[requestHandlers.length] = requestHandler;
				}
				
				requestServers.put(method, arrHandlers);			
				methods.append(j == 1 ? "" : ",").append(method);
			}
			if (AppLogger.isLoggable(Log.INFO)) {
				AppLogger.info("UACore", "request server:" + extensionDesc[0] + " " + methods.toString());
			}
		}
		// Built last so that it covers every method registered above.
		updateAllowHeader();
	}
	
	public void addTransactionServer(String method, TransactionHandler transactionHandler) throws UaException 
	{
		TransactionHandler registeredAlready = (TransactionHandler)transactionServers.get(method);
		if (registeredAlready != null) 
		{
			throw new UaException(method + " is already associated with:" + registeredAlready.getClass().getName());
		}
		transactionServers.put(method, transactionHandler);
	}

	private void sendErrorResponse(int responseCode, String reason,	SipRequest req, TransportInfo via) throws UaException 
	{
		// The response carries a tag and reuses the request's timestamp header; it is sent to the
		// target derived from the request and its arrival address.
		SipResponse resp = SipMessageFactory.createResponseWithTag(req, responseCode, reason, null);
		// Only 405 carries the Allow header, which tells the peer which methods are handled.
		if (responseCode == 405) {
			resp.addHeader(allowHeader);
		}
		resp.addHeader(req.getTimestampHeader());
		if (via.isStreamBased() || AbstractTransaction.isLogging()) {
			resp.disableCompactForm();
		}
		TransportManager.sendWithFallback(resp, via, TransportManager.getResponseTarget(req, via));
	}

	/**
	 * Exact, case-sensitive match against KNOWN_METHODS; for example, "INFO" is known, while
	 * "info" and "PUBLISH" are not.
	 */
	private static boolean isKnownMethod(String methodStr) {
		boolean isKnown = false;
		for (int i = 0; i < KNOWN_METHODS.length; i++) {
			String knownMethod = KNOWN_METHODS[i];
			if (knownMethod.equals(methodStr)) {
				isKnown = true;
				break;
			}
		}
		return isKnown;
	}

	/**
	 * Joins the keys of both maps with commas, transaction servers first, and adds ACK, CANCEL and
	 * BYE after each INVITE; for example, transaction server INVITE and request server OPTIONS
	 * give "INVITE,ACK,CANCEL,BYE,OPTIONS". Order within a map follows HashMap iteration, and a
	 * method present in both maps appears twice.
	 */
	public final void updateAllowHeader() {
		StringBuffer buf = new StringBuffer();
		Iterator it = transactionServers.keySet().iterator();
		while (it.hasNext()) {
			// A separator goes before every name except the first, which is detected by the buffer
			// still being empty.
			if (buf.length() != 0) {
				buf.append(',');
			}
			String methodStr = (String) it.next();
			buf.append(methodStr);
			if (methodStr.equals("INVITE")) {
				buf.append(',').append("ACK");
				buf.append(',').append("CANCEL");
				buf.append(',').append("BYE");
			}
		}
		it = requestServers.keySet().iterator();
		while (it.hasNext()) {
			if (buf.length() != 0) {
				buf.append(',');
			}
			String methodStr = (String) it.next();
			buf.append(methodStr);
			if (methodStr.equals("INVITE")) {
				buf.append(',').append("ACK");
				buf.append(',').append("CANCEL");
				buf.append(',').append("BYE");
			}
		}
		allowHeader = new Header("Allow", buf.toString());
	}
	
	/**
	 * Every exception, including those thrown by handlers, is caught and logged at the end, so
	 * none propagates back to the transport caller.
	 */
	@Override
	public final void onMessage(SipMessage sipMessage, TransportInfo address) 
	{
		try 
		{
			if (debugEnabled) {
				AppLogger.debug("UACore", "incoming message: " + sipMessage.describe(false));
			}
			// Parsed before any lookup; a parse failure ends in the catch below.
			sipMessage.parse();
			// A matching transaction takes priority, so such messages never reach dialog or
			// handler routing.
			AbstractTransaction transaction = TransactionManager.find(sipMessage);
			if (transaction != null) {
				if (debugEnabled) {
					AppLogger.debug("UACore", "call incomingMessage(), for transaction:" + transaction);
				}
				transaction.handleMessage(sipMessage, address);
			} else if (sipMessage.isRequest()
				&& ((SipRequest)sipMessage).getMethod().equals("CANCEL")) 
			{
				// CANCEL came without corresponding transaction
				TransactionManager.cancel((SipRequest)sipMessage, address);
			} 
			else 
			{
				// The lock on the shared table is held only for the lookup; the dialog handles the
				// message outside it.
				DialogId dialogId = new DialogId(sipMessage, true, SipDialog.isDefaultStrictRouting());
				AbstractDialog dialog;
				synchronized(dialogs) {
					dialog = (AbstractDialog)dialogs.get(dialogId);
				}
				if (dialog != null) {
					if (debugEnabled) {
						AppLogger.debug("UACore", "call incomingMessage() for dialog:" + dialog);
					}
					dialog.handleMessage(sipMessage, address);
				} 
				else 
				{
					if (debugEnabled) {
						AppLogger.debug("UACore", "Dialog not found for incoming message, message dialogId=" + dialogId + "\n" +
								DialogManager.dumpDialogs());
					}
					// With neither a transaction nor a dialog, a response is only logged and
					// dropped.
					if (sipMessage.isResponse()) 
					{
						// response without appropriate dialog or transaction
						if (debugEnabled) 
						{
							StringBuffer report = new StringBuffer();
							report.append("----- drop response, because there no transaction/dialog for it------\n");
							report.append("Response:").append(sipMessage.toString()).append("\n\n");
							report.append("ClientTransactionId:").append(ClientTransactionId.fromRequest(sipMessage)).
								append("  DialogId:").append(dialogId).append("\n\n");
							report.append(TransactionManager.dump()).append('\n');
							report.append(DialogManager.dumpDialogs()).append('\n');
							AppLogger.debug("UACore", report.toString());
						}
						else if (debugEnabled) {
							AppLogger.warning("UACore", "drop response: " + 
									sipMessage.describe(true) + " because there no transaction/dialog for it.\n");
						}
					} 
					else 
					{
						SipRequest request = (SipRequest) sipMessage;
						// A BYE for an unknown dialog is answered with 481 after a detailed or
						// short report, chosen by log level.
						if (request.getMethod().equals("BYE")) 
						{
							if (AppLogger.isLoggable(Log.DEBUG)) 
							{
								StringBuffer report = new StringBuffer();
								report.append("----- send Call/Transaction Does Not Exist for BYE, " +
									"because there no transaction/dialog for it------\n");
								report.append("Request:").append(sipMessage.toString()).append("\n\n");
								report.append("ServerTransactionId:").append(ServerTransactionId.fromRequest(request)).
									append("  DialogId:").append(dialogId).append("\n\n");
								report.append(TransactionManager.dump()).append("\n");
								report.append(DialogManager.dumpDialogs()).append('\n');
								AppLogger.debug("UACore", report.toString());
							}
							else if (AppLogger.isLoggable(Log.WARN)) {
								AppLogger.warning("UACore", "send Call/Transaction Does Not Exist for BYE: " + 
										sipMessage.describe(true) + " because there no transaction/dialog for it.\n");
							}
							sendErrorResponse(481, "Call/Transaction Does Not Exist", request, address);
						} else if (request.getMethod().equals("ACK")) {
							if (AppLogger.isLoggable(Log.DEBUG)) 
							{
								StringBuffer report = new StringBuffer();
								report.append("----- drop the ACK, because there no transaction/dialog for it------\n");
								report.append("Request:").append(sipMessage.toString()).append("\n\n");
								report.append("ServerTransactionId:").append(ServerTransactionId.fromRequest(request)).
									append("  DialogId:").append(dialogId).append("\n\n");
								report.append(TransactionManager.dump()).append('\n');
								report.append(DialogManager.dumpDialogs()).append('\n');
								AppLogger.debug("UACore", report.toString());
							}
							else if (AppLogger.isLoggable(Log.WARN)) {
								AppLogger.warning("UACore", "---- drop the ACK: " + sipMessage.describe(true) + " because there " +
									"no transaction/dialog for it.\n");
							}
						} 
						else 
						{
							// normal request can be processed
							// check request handlers
							RequestHandler[] requestHandlers = (RequestHandler[])requestServers.get(request.getMethod());
							// The first handler returning true ends processing; if every handler
							// declines, the request falls through to the transaction server.
							RequestHandler requestHandler = null;
							if (requestHandlers != null) {
								for (int i=0; i<requestHandlers.length; i++) {
									requestHandler = requestHandlers[i];
									if (AppLogger.isLoggable(Log.DEBUG)) {
										AppLogger.debug("UACore", "incoming request for request-server, request:\n" + request.toString());
									}
									if (requestHandler.handle(request, address)) {
										return;
									} else if (AppLogger.isLoggable(Log.DEBUG)) {
										AppLogger.debug("UACore", "The request-server didn't process request:\n" + request.toString());
									}
								}
							}
							
							// check transaction servers
							TransactionHandler transactionHandler = (TransactionHandler)transactionServers.get(request.getMethod());
							if (transactionHandler != null) {
								ServerTransaction serverTransaction;
								// INVITE gets the invite-specific server transaction type, while
								// other methods use the plain one.
								if (request.getMethod().equals("INVITE")) {
									serverTransaction = new ServerInviteTransaction(request, address);
								} else {
									serverTransaction = new ServerTransaction(request, address, null);
								}
								// give a chance to process resent request, if any
								AbstractTransaction registeredAlready = TransactionManager.register(serverTransaction);
								// A non-null result is an already registered transaction; it takes
								// the request and the new object is unused, so the handler is not
								// called again for it.
								if (registeredAlready != null) {
									registeredAlready.handleMessage(request, address);
								} else 
								{
									if (AppLogger.isLoggable(Log.DEBUG)) {
										AppLogger.debug("UACore", "incoming transaction for transaction-server, request:\n" + request.toString());
									}
									transactionHandler.handleTransaction(serverTransaction);
								}
							} 
							else 
							{
								// no handlers
								if (AppLogger.isLoggable(Log.WARN)) {
									AppLogger.warning("UACore", Thread.currentThread().getName() + "***** no server" +
											" extension for request:*****\n" + request.toString());
								}
								// Known methods without a handler get 405 with the Allow header;
								// any other method gets 501.
								if (isKnownMethod(request.getMethod())) {
									sendErrorResponse(405, "Method Not Allowed", request, address);
								} else {
									sendErrorResponse(501, "Not Implemented", request, address);
								}
							}
						}
					}
				}
			}
		} 
		catch (Throwable t) 
		{
			AppLogger.errorWithThrowable("UACore", Thread.currentThread().getName() + " exception: ", t);
		}
	}
}
