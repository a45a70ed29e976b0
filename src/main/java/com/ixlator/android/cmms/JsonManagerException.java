/*
 * Carries a CMMS failure as a numeric error code plus a text description. The source may be a
 * local condition such as no connection or a timeout, an HTTP status, a parsed server
 * ErrorResponse, or a plain message with or without a cause. Each constructor settles errorCode,
 * description and httpStatusCode once and logs them at debug level. Locally raised failures keep
 * httpStatusCode at -1, and getMessage uses that to choose between the plain detail message and a
 * structured summary.
 */
package com.ixlator.android.cmms;

import com.ixlator.android.logging.Logger;

/**
 * Thrown when a specific CMMS error occurs
 * 
 * @see com.ixlator.android.cmms.ErrorResponse#getErrorCode()
 *
 */
public final class JsonManagerException extends Exception
{

	/**
	 * Server-style error number; 9999 is the catch-all value and is described as "Unknown Error
	 * ID".
	 */
	protected final int errorCode;
	protected final String description;
	protected final int httpStatusCode;
	/**
	 * Set only by the ErrorResponse constructor; getMessage appends it when it is non-null.
	 */
	protected String responseBody;

	public JsonManagerException(String detailMessage)
	{
		super(detailMessage);
		httpStatusCode = -1;
		errorCode = 9999;
		description = describeError(errorCode);
		Logger.debug("JsonManagerException", "errorCode: " + errorCode + ", description: " + description);				
	}
	
	/**
	 * Maps a local ErrorCodes constant onto a server-style code. For example, CONNECTION_TIMEOUT
	 * gives errorCode 29 with the fixed text "Communication Timeout", while SERVER_ACCESS_FAILED
	 * reuses code 5 and its table description. Any other value becomes 9999.
	 */
	public JsonManagerException(String detailMessage, int localErrorCode)
	{
		super(detailMessage);
		httpStatusCode = -1;
		switch (localErrorCode)
		{
		case ErrorCodes.NO_INTERNET_CONNECTION:
			errorCode = 31;
			description = "Not connected to internet";
			break;
		case ErrorCodes.SERVER_ACCESS_FAILED:
			errorCode = 5;
			description = describeError(errorCode);
			break;
		case ErrorCodes.CONNECTION_TIMEOUT:
			errorCode = 29;
			description = "Communication Timeout";
			break;
		case ErrorCodes.COMMAND_SERVICE_NOT_INITIALIZED:
			errorCode = 0;
			description = "CMSSManager initialization was not completed";
			break;
		default:
			errorCode = 9999;
			description = describeError(errorCode);
			break;
		}
		Logger.debug("JsonManagerException", "errorCode: " + errorCode + ", description: " + description);		
	}
	
	public JsonManagerException(String detailMessage, Throwable cause)
	{
		super(detailMessage, cause);
		httpStatusCode = -1;
		errorCode = 9999;
		description = describeError(errorCode);
		Logger.debug("JsonManagerException", "errorCode: " + errorCode + ", description: " + description);		
	}
	
	/**
	 * The byte parameter is never read; it only tells this overload apart from the one taking a
	 * local error code. A 401 maps to code 5, "Request should be authenticated", a 500 to code 2,
	 * and any other status to 9999.
	 */
	public JsonManagerException(String detailMessage, int httpStatusCode, byte dummy)
	{
		super(detailMessage);
		this.httpStatusCode = httpStatusCode;
		switch (httpStatusCode)
		{
		case 500:	// internal server error
			errorCode = 2;
			break;
		case 401:	// unauthorized
			errorCode = 5;
			break;
		default:		// unexpected error code
			errorCode = 9999;
			break;
		}
		description = describeError(errorCode);
		Logger.debug("JsonManagerException", "errorCode: " + errorCode + ", description: " + description + ", httpStatusCode: " + httpStatusCode);		
	}
	
	/**
	 * The detail message is left unset here; the code comes from the server response and its text
	 * from describeError.
	 */
	public JsonManagerException(int httpStatusCode, ErrorResponse errorResponse)
	{
		this.httpStatusCode = httpStatusCode;
		responseBody = errorResponse.toString();
		errorCode = errorResponse.getErrorCode();
		description = describeError(errorCode);
		Logger.debug("JsonManagerException", "errorCode: " + errorCode + ", description: " + description + ", httpStatusCode: " + httpStatusCode);		
	}

	/**
	 * Codes 2 to 15 have fixed texts, and 9999 or any other value gives "Unknown Error ID". Codes
	 * 0, 29 and 31 get their texts directly in the local-code constructor instead.
	 */
	private static String describeError(int errorCode)
	{
		switch (errorCode)
		{
		case 2:		return "Some unknown error occurred on the server";
		case 3:		return "Request was denied due to restrictions on the server";
		case 4:		return "During additional entity addon system discovered that the identity is in use by other user";
		case 5:		return "Request should be authenticated";
		case 6:		return "Validation code provided by the user is incorrect";
		case 7:		return "Request ID is invalid, phone number should be validated again";
		case 8:		return "Failed validating mobile number";
		case 9:		return "Validation code has expired";
		case 10:	return "Non mobile number is being used";
		case 11:	return "Validation is ok but was issued for a different user";
		case 12:	return "Login is being performed from an unassigned device";
		case 13:	return "Target user was not located";
		case 14:	return "Target social network is not connected to user or the credentials were changed";
		case 15:	return "User is not active due to expiration reason";
		case 9999:
		default:
			return "Unknown Error ID";
		}
	}
	
	public final int getErrorCode()
	{
		return errorCode;
	}
	
	@Override
	public final String getMessage()
	{
		// -1 marks a locally raised error. Otherwise, a 500 without a body yields
		// JsonManagerException{httpStatusCode=500, errorCode='2', description='Some unknown error
		// occurred on the server'}.
		if (httpStatusCode == -1)
		{
			return super.getMessage();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("JsonManagerException");
		sb.append("{httpStatusCode=").append(httpStatusCode);
		if (responseBody != null)
		{
			sb.append(", body='").append(responseBody).append('\'');
		}
		sb.append(", errorCode='").append(errorCode).append('\'');
		sb.append(", description='").append(description).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
