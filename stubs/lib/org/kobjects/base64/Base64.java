// Stand-in for kobjects' Base64 (shipped inside the ksoap2 jars, which no registry here serves): encode() hands on to
// the JDK's java.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
