/*
 * Encodes bytes as Base64 text with java.util.Base64, using two flag values that copy the platform
 * class's wrapped and unwrapped output.
 */
package com.pelvitra.io;

/**
 * Base64 编码，flags 含义同 android.util.Base64
 */
public class Base64 {
	// 每76个字符换行，末尾也带换行
	public static final int DEFAULT = 0;
	// 不换行
	public static final int NO_WRAP = 2;

	public static String encodeToString(byte[] input, int flags) {
		// Only the NO_WRAP bit is tested; any other flag bits are ignored.
		if ((flags & NO_WRAP) != 0) {
			return java.util.Base64.getEncoder().encodeToString(input);
		}
		String s = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(input);
		// Empty input gives an empty string with no newline; otherwise a newline is appended, e.g.
		// 3 bytes give 4 characters plus "\n".
		return s.length() == 0 ? s : s + "\n";
	}
}
