/*
 * Helpers that read a server flag string as a boolean and form-encode text as UTF-8.
 */
package garberex.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EyeUtil {
	// 서버 플래그 "true"/"false" (없으면 "")
	public static boolean GetBooleanOfStr(String value) {
		return value != null && value.trim().equalsIgnoreCase("true");
	}

	public static String UrlEncoding(String value) {
		try {
			// Form encoding turns a space into '+' and escapes the rest, so "pa ss+1&" becomes
			// "pa+ss%2B1%26".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
