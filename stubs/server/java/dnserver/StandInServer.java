/*
 * Stand-in for the game's servers (the game's real servers are not rebuilt). It answers each call
 * the app makes from the small in-memory state of State, computing each answer from the request:
 *  - HTTP  127.0.0.1:18080  the service struct, the API, the resource server (version, game DB, icons)
 *  - HTTPS 127.0.0.1:18443  the same API for the state-changing calls (self-signed certificate in
 *                           keystore.jks; clients trust it through truststore.jks)
 *  - WS    127.0.0.1:18081  the push socket (PushServer)
 * Run it alone with: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=dnserver.StandInServer
 */
package dnserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	public static final int HTTP_PORT = 18080, HTTPS_PORT = 18443, WS_PORT = 18081;
	public static final String HOST = "127.0.0.1";

	public State state;
	private Api api;
	private HttpPort http, https;
	private PushServer push;

	public StandInServer(State state) {
		this.state = state;
		this.api = new Api(state);
	}

	/** Starts again from the seeded state. */
	public synchronized void reset() {
		state = new State();
		state.push = push;
		api = new Api(state);
		if (push != null) {
			push.state = state;
			push.clear();
		}
	}

	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer(new State());
		server.open();
		return server;
	}

	public void open() throws Exception {
		InetAddress host = InetAddress.getByName(HOST);
		ServerSocket plain = new ServerSocket();
		plain.setReuseAddress(true);
		plain.bind(new InetSocketAddress(host, HTTP_PORT));
		http = new HttpPort(plain, false, this::handle);
		ServerSocket tls = sslContext().getServerSocketFactory().createServerSocket();
		tls.setReuseAddress(true);
		tls.bind(new InetSocketAddress(host, HTTPS_PORT));
		https = new HttpPort(tls, true, this::handle);
		push = new PushServer(state, new InetSocketAddress(HOST, WS_PORT));
		push.setReuseAddr(true);
		push.start();
		state.push = push;
	}

	public void stop() {
		try {
			http.close();
			https.close();
			push.stop(500);
		} catch (Exception e) {
			// stopping anyway
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(baseDir(), "keystore.jks"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** stubs/server, found from the working directory (the project root under Maven). */
	static File baseDir() {
		File dir = new File("stubs/server");
		return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "stubs/server");
	}

	private HttpPort.Response handle(HttpPort.Request req, boolean secure) {
		HttpPort.Response res = new HttpPort.Response();
		try {
			String path = req.path.replaceAll("/+", "/");
			Map<String, String> params = query(req.query);
			if ("POST".equals(req.method)) params.putAll(query(new String(req.body, StandardCharsets.UTF_8)));
			String lower = path.toLowerCase();
			state.log.add(path);
			if (lower.equals("/dnappstruct.xml")) {
				res.type = "text/xml";
				res.body = state.serviceStruct().getBytes(StandardCharsets.UTF_8);
			} else if (lower.equals("/dnresource_ver.txt")) {
				res.body = Integer.toString(state.resourceVersion).getBytes(StandardCharsets.UTF_8);
			} else if (lower.equals("/dngame.db")) {
				res.type = "application/octet-stream";
				res.body = GameDb.bytes(state.resourceVersion);
			} else if (lower.startsWith("/images/") && lower.endsWith(".png")) {
				res.type = "image/png";
				res.body = Png.icon(path.substring(8, path.length() - 4));
			} else {
				Api.Req call = new Api.Req(params, req.headers.get("dnappToken"), secure);
				JsonObject body = api.call(lower, call);
				if (body == null) {
					res.status = 404;
					res.body = "not found".getBytes(StandardCharsets.UTF_8);
				} else {
					res.type = "application/json; charset=utf-8";
					res.body = body.toString().getBytes(StandardCharsets.UTF_8);
					res.token = call.newToken;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			res.status = 500;
			res.body = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
		}
		return res;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// the app sends some values unencoded: keep them as they came
			}
			map.put(key, value);
		}
		return map;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start();
		System.out.println("stand-in server on http://" + HOST + ":" + HTTP_PORT + ", https://" + HOST + ":" + HTTPS_PORT + ", ws://" + HOST + ":" + WS_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
