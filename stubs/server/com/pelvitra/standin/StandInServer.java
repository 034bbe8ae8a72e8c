// Stand-in for the app's backend (its SOAP web services and the web files under webHost), which can't be had here.
// Plain JDK HTTP server; answers each operation from in-memory state seeded from the data files in stubs/server/data.
package com.pelvitra.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** The port of the settings file (src/main/assets/config.properties). */
	public static final int PORT = 18080;
	public static final String SERVICES = "/SmartLife/services/";

	/** A page or file served under webHost. */
	public interface Page {
		/** Returns the reply body; the content type is taken from the path's ending, or HTML. */
		byte[] serve(String path, Map<String, String> query) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Object> services = new HashMap<>();
	private final Map<String, Page> pages = new LinkedHashMap<>();
	private final int port;

	public StandInServer(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		Services.register(this);
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}

	/** webHost as the app sees it. */
	public String webHost() {
		return "http://127.0.0.1:" + port;
	}

	/** Serves SOAP operations at SERVICES + name: each public method op(Map) of the service is an operation. */
	public void service(String name, Object service) {
		services.put(name, service);
	}

	/** Serves every GET path that starts with the prefix. */
	public void page(String prefix, Page page) {
		pages.put(prefix, page);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		for (Object service : services.values()) {
			if (type.isInstance(service)) {
				return (T) service;
			}
		}
		throw new IllegalArgumentException("no service " + type.getName());
	}

	/** Reads a seed file from stubs/server/data. */
	public static JSONObject seed(String name) {
		try (InputStream in = StandInServer.class.getResourceAsStream("/data/" + name + ".json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(SERVICES) && "POST".equals(exchange.getRequestMethod())) {
				soap(exchange, path.substring(SERVICES.length()));
			} else {
				get(exchange, path, query(exchange.getRequestURI().getRawQuery()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void soap(HttpExchange exchange, String name) throws Exception {
		Object service = services.get(name);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
		Element operation = firstChild(firstChild(doc.getDocumentElement()));
		String op = operation.getLocalName();
		Map<String, String> params = new HashMap<>();
		for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
				params.put(e.getLocalName(), nil ? null : e.getTextContent());
			}
		}
		String ns = operation.getNamespaceURI();
		String body;
		try {
			if (service == null) {
				throw new NoSuchMethodException("no service " + name);
			}
			Method method = service.getClass().getMethod(op, Map.class);
			Object result;
			synchronized (this) {
				result = method.invoke(service, params);
			}
			body = "<ns:" + op + "Response xmlns:ns=\"" + ns + "\">"
					+ (result == null ? "" : "<return>" + StandInHtml.esc(result.toString()) + "</return>")
					+ "</ns:" + op + "Response>";
		} catch (NoSuchMethodException | InvocationTargetException e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			cause.printStackTrace();
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + StandInHtml.esc(String.valueOf(cause))
					+ "</faultstring></soap:Fault>";
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
		reply(exchange, body.startsWith("<soap:Fault") ? 500 : 200, "text/xml;charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	private void get(HttpExchange exchange, String path, Map<String, String> query) throws Exception {
		for (Map.Entry<String, Page> entry : pages.entrySet()) {
			if (path.startsWith(entry.getKey())) {
				byte[] body;
				synchronized (this) {
					body = entry.getValue().serve(path, query);
				}
				if (body != null) {
					reply(exchange, 200, type(path), body);
					return;
				}
			}
		}
		if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
			reply(exchange, 200, "image/png", Placeholder.png(path));
		} else {
			reply(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String path) {
		if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
			return "image/png";
		}
		return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html;charset=utf-8";
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static Element firstChild(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
