/*
 * Builds a SOAP 1.1 envelope as text, posts it to the given address and extracts one value from
 * the reply. getResponse writes the operation element with one child per parameter and sends it
 * with namespace plus method name as SOAPAction. It reads the body or error stream and hands the
 * bytes to parse. call wraps getResponse so that failures come back as the returned exception
 * object.
 */
package com.pelvitra.android.commons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 调用: 向wsdl地址POST请求, 参数按名称作为操作元素的子元素发送。
 * 返回 &lt;return&gt; 元素的文本; 空元素返回 "anyType{}", 没有返回元素时返回 null。
 */
public class WSHelper {

	private static final int TIMEOUT = 15000;
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static Object getResponse(String wsdl, String namespace, String methodName) throws IOException {
		return getResponse(wsdl, namespace, methodName, null);
	}

	public static Object getResponse(String wsdl, String namespace, String methodName,
			Map<String, Object> params) throws IOException {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(SOAP_ENV)
				.append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Body>")
				.append("<n0:").append(methodName).append(" xmlns:n0=\"").append(namespace).append("\">");
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A null value is sent as an empty element marked xsi nil rather than as the text
				// "null".
				if (entry.getValue() == null) {
					body.append('<').append(entry.getKey()).append(" i:nil=\"true\"/>");
				} else {
					// Keys are written verbatim as element names, so they must already be valid
					// XML names; only values are escaped.
					body.append('<').append(entry.getKey()).append('>')
							.append(escape(entry.getValue().toString()))
							.append("</").append(entry.getKey()).append('>');
				}
			}
		}
		body.append("</n0:").append(methodName).append("></v:Body></v:Envelope>");

		HttpURLConnection conn = (HttpURLConnection) new URL(wsdl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// Namespace and method name are joined with no separator.
			conn.setRequestProperty("SOAPAction", namespace + methodName);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// A status of 400 or more reads the error stream, where SOAP faults arrive, so parse
			// can report the Fault. A status with no body at all fails with its number.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			return parse(readAll(in), code);
		} finally {
			conn.disconnect();
		}
	}

	/** 同 getResponse, 失败时返回异常对象本身, 调用者先判断类型(各WebService的约定) */
	public static Object call(String wsdl, String namespace, String methodName, Map<String, Object> params) {
		try {
			return getResponse(wsdl, namespace, methodName, params);
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		}
	}

	private static Object parse(byte[] reply, int code) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("HTTP " + code + ": 无法解析的应答", e);
		}
		// The envelope's first child element is taken as the body, and the body's first child
		// element as the response. firstChild skips text nodes such as whitespace.
		Element body = firstChild(doc.getDocumentElement());
		Element response = body == null ? null : firstChild(body);
		if (response == null) {
			return null;
		}
		if ("Fault".equals(response.getLocalName())) {
			throw new IOException(response.getTextContent().trim());
		}
		// The response's first child element holds the value. Its whole text content is returned,
		// so nested elements come back concatenated.
		Element ret = firstChild(response);
		if (ret == null) {
			return null;
		}
		String text = ret.getTextContent();
		return text.length() == 0 ? "anyType{}" : text;
	}

	private static Element firstChild(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** 读完并关闭输入流 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop ends
		// only there or on an exception.
		while ((n = in.read(b)) > 0) {
			buffer.write(b, 0, n);
		}
		in.close();
		return buffer.toByteArray();
	}

	private static String escape(String s) {
		// & is replaced first so the ampersands added by the later replacements are not escaped
		// twice. Quotes stay as they are, which element text allows.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
