/*
 * Checks login credentials username first, returning the first failure's code or 0; the password
 * is checked only after the username passes. Length limits apply to the trimmed text, but the
 * patterns run on the text as given.
 */
package com.welvelix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {
	private String usernamePattern = "[a-zA-Z0-9_@.-]{3,32}$";
	private String passwordPattern = "[a-zA-Z0-9]{6,16}$";
	private int minUsernameLength = 3;
	private int maxUsernameLength = 32;
	private int minPasswordLength = 6;
	private int maxPasswordLength = 16;
	private String[] allowedImageTypes = { "jpeg", "jpg", "gif", "png" };

	private Pattern pattern = null;
	private Matcher matcher = null;

	public final int validate(String username, String password) {
		int result;
		// " bob" trims to length 3 and passes here, but the space fails the pattern and yields
		// 102; "ab" yields 105.
		if (username == null || username.trim().length() < minUsernameLength
				|| username.trim().length() > maxUsernameLength) {

			result = ErrorCodeMapper
					.toErrorCode(ResultCode.ERROR_SCOPE_USERNAME);
		} else {
			if (!Pattern.compile(this.usernamePattern).matcher(username)
					.matches()) {
				result = ErrorCodeMapper.toErrorCode(ResultCode.INVALID_USERNAME);
			} else {
				result = ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS);
			}
		}
		
		if (result == ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS)) {
			// A password such as abc12 yields 106; abc_123 has the right length but an underscore,
			// so it yields 104.
			if (null == password || password.trim().length() < minPasswordLength
					|| password.trim().length() > maxPasswordLength) {
				result = ErrorCodeMapper
						.toErrorCode(ResultCode.ERROR_SCOPE_PASSWORD);
			} else {
				if (!Pattern.compile(this.passwordPattern).matcher(password)
						.matches()) {
					result = ErrorCodeMapper.toErrorCode(ResultCode.INVALID_PASSWORD);
				} else {
					result = ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS);
				}
			}
			
			if (result == ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS)) {
				result = ErrorCodeMapper.toErrorCode(ResultCode.SUCCESS);
			}
		}
		
		return result;
	}
}
