/*
 * Turns outcomes into the integer codes the session layer returns. toErrorCode maps each
 * ResultCode, and fromException maps a Smack XMPPException by matching text in its message,
 * falling back to the server's own error code. SessionManager and InputValidator compare results
 * against the SUCCESS code, 0.
 */
package com.welvelix;

import org.jivesoftware.smack.XMPPException;

public final class ErrorCodeMapper {
	/**
	 * Codes not in the chain, and a null argument, reach the innermost else and give 0;
	 * CURRENT_CLIENT_NOT_LOGIN and PARAMETER_NULL both give 112.
	 */
	public static int toErrorCode(ResultCode resultCode) {
		// INVALID_IMAGE and ALREADY_LOGGED keep this default
		int result = 110;
		if (ResultCode.INVALID_USERNAME == resultCode) {
			result = 102;
		} else if (ResultCode.USER_HAS_EXIST == resultCode) {
			result = 101;
		} else if (ResultCode.INVALID_PASSWORD == resultCode) {
			result = 104;
		} else if (ResultCode.ERROR_SCOPE_USERNAME == resultCode) {
			result = 105;
		} else if (ResultCode.ERROR_SCOPE_PASSWORD == resultCode) {
			result = 106;
		} else if (ResultCode.UNKNOWN_SERVER == resultCode) {
			result = 107;
		} else if (ResultCode.NOT_ALLOW_NEWUSER_TO_REGISTER == resultCode) {
			result = 108;
		} else if (ResultCode.USERNAME_OR_PASSWORD_INVALID == resultCode) {
			result = 109;
		} else if (ResultCode.CANNOTCREATEACCOUNT == resultCode) {
			result = 207;
		} else if (ResultCode.INVALID_IMAGE != resultCode) {
			if (ResultCode.NORESPONSEFROMSERVER == resultCode) {
				result = 203;
			} else if (ResultCode.UNABLECONNECTTOSERVER == resultCode) {
				result = 208;
			} else if (ResultCode.UNSUPPORTED_VERSION == resultCode) {
				result = 205;
			} else if (ResultCode.OTHER_ERROR_EXCEPTION == resultCode) {
				result = 1000;
			} else if (ResultCode.ALREADY_LOGGED != resultCode) {
				if (ResultCode.ANOTHER_ACCOUNT_LOGGED == resultCode) {
					result = 111;
				} else if (ResultCode.CURRENT_CLIENT_NOT_LOGIN == resultCode) {
					result = 112;
				} else if (ResultCode.ENTERMEETING_FAILED == resultCode) {
					result = 516;
				} else if (ResultCode.ALREADY_IN_METTING == resultCode) {
					result = 518;
				} else if (ResultCode.FAILED_SET_SURFACEVIEW == resultCode) {
					result = 519;
				} else if (ResultCode.ERROR_MODEL == resultCode) {
					result = 520;
				} else if (ResultCode.FAILED_EXIT_MEETING == resultCode) {
					result = 521;
				} else if (ResultCode.PARAMETER_NULL == resultCode) {
					result = 112;
				} else {
					// SUCCESS maps to 0
					result = 0;
				}
			}
		}

		return result;
	}

	/**
	 * Each XMPPException must carry a non-null message, because getMessage() is dereferenced
	 * before any check. Checks run in order and the first match wins, so "XMPPError connecting to
	 * host" gives 208. The authentication test reads toString() lowercased, so any letter case
	 * matches. Any exception that is not an XMPPException gives 1000.
	 */
	public static int fromException(Exception e) {
		int result = 0;
		if (e instanceof XMPPException) {
			if (e.getMessage().contains("Not connected to server.")) {
				result = toErrorCode(ResultCode.UNABLECONNECTTOSERVER);
			} else if (e.getMessage().contains("conflict(409)")) {
				result = toErrorCode(ResultCode.USER_HAS_EXIST);
			} else if (e.getMessage().contains("No response from the server.")) {
				result = toErrorCode(ResultCode.NORESPONSEFROMSERVER);
			} else if (e.getMessage().contains("unsupported-version")) {
				result = toErrorCode(ResultCode.UNSUPPORTED_VERSION);
			} else if (e.getMessage().contains(
					"Server does not support account creation.")) {
				result = toErrorCode(ResultCode.CANNOTCREATEACCOUNT);
			}  else if (e.getMessage().contains("XMPPError connecting to")) {
				result = toErrorCode(ResultCode.UNABLECONNECTTOSERVER);
			} else if(e.getMessage().contains("Could not connect to")) {
				result = toErrorCode(ResultCode.UNABLECONNECTTOSERVER);
			} else if(e.toString().toLowerCase().contains("authentication failed"))  {
				result = toErrorCode(ResultCode.USERNAME_OR_PASSWORD_INVALID);
			} else if (((XMPPException) e).getXMPPError() == null) {
				// a message-only exception carries no server error code
				result = toErrorCode(ResultCode.OTHER_ERROR_EXCEPTION);
			} else {
				// The server's numeric XMPP error code is passed through as is, so a server error
				// 503 returns 503.
				return ((XMPPException) e).getXMPPError().getCode();
			}
		} else {
			result = toErrorCode(ResultCode.OTHER_ERROR_EXCEPTION);
		}
		return result;
	}
}
