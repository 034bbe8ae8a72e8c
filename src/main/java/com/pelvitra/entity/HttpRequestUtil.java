/*
 * Sends an XML body by HTTP POST and returns the entire response body as bytes, throwing on any
 * failure.
 */
package com.pelvitra.entity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestUtil {
	// POST 一段 XML，返回应答内容
	public static byte[] postXml(String url, String xml, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connect and read each time out after 30 seconds with SocketTimeoutException; the
			// read limit applies to each wait for data, not to the whole transfer.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=" + charset);
			OutputStream os = conn.getOutputStream();
			// The body uses the same charset named in the Content-Type header, so the two match;
			// an unknown charset name throws UnsupportedEncodingException.
			os.write(xml.getBytes(charset));
			os.close();

			// For HTTP status codes of 400 or above, HttpURLConnection throws IOException here, so
			// error bodies are never returned.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return out.toByteArray();
		} finally {
			// Runs on every path, including after an exception, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
