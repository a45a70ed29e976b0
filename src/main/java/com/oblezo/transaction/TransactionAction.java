package com.oblezo.transaction;

/**
 * Action that moved a server transaction to its current state.
 */
public enum TransactionAction
{
	RECEIVE_REQUEST	,
	SEND_1xx			,
	SEND_OK			,
	/**
	 * Covers both 401 and 407 challenges.
	 */
	SEND_407			, // 401 or 407 response sent
	SEND_NON_OK		, // Applied to failure states other than 401/407
	SEND_407_ACK_RECV,
	SEND_NON_OK_ACK_RECV,
	ACK_TIMEOUT		,
	RESPONSE_DID_NOT_SEND,
	TRANSPORT_ERROR
}
