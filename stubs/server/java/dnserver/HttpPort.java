/*
 * Stand-in server part: a small HTTP/1.1 listener (one request per connection). The app builds
 * some URLs with a doubled slash ("http://host:port//dngame.db"), which the JDK's HttpServer
 * refuses, so the stand-in reads requests itself.
 */
package dnserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class HttpPort {
	static final class Request {
		String method, path, query;
		final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		byte[] body = new byte[0];
	}

	static final class Response {
		int status = 200;
		String type = "text/plain";
		byte[] body = new byte[0];
		String token;
	}

	interface Handler {
		Response handle(Request req, boolean secure);
	}

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in-http");
		t.setDaemon(true);
		return t;
	});

	HttpPort(ServerSocket socket, boolean secure, Handler handler) {
		this.socket = socket;
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s, secure, handler));
				} catch (Exception e) {
					// closed
				}
			}
		}, "stand-in-accept");
		accept.setDaemon(true);
		accept.start();
	}

	void close() throws Exception {
		socket.close();
		pool.shutdownNow();
	}

	private static void serve(Socket s, boolean secure, Handler handler) {
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			Request req = new Request();
			String line = readLine(in);
			if (line == null) return;
			String[] parts = line.split(" ");
			req.method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			int q = target.indexOf('?');
			req.path = q < 0 ? target : target.substring(0, q);
			req.query = q < 0 ? null : target.substring(q + 1);
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int c = line.indexOf(':');
				if (c > 0) req.headers.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
			}
			String length = req.headers.get("Content-Length");
			// The body is read only by Content-Length. A request sent with Transfer-Encoding:
			// chunked gets an empty body here, and a Content-Length that is not a number closes
			// the connection with no reply. An HTTP/1.1 server decodes chunked bodies and answers
			// an invalid length with 400.
			if (length != null) req.body = in.readNBytes(Integer.parseInt(length));
			Response res = handler.handle(req, secure);
			OutputStream out = sock.getOutputStream();
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(res.status).append(res.status == 200 ? " OK" : " Error").append("\r\n");
			head.append("Content-Type: ").append(res.type).append("\r\n");
			head.append("Content-Length: ").append(res.body.length).append("\r\n");
			if (res.token != null) head.append("dnappToken: ").append(res.token).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(res.body);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') break;
			if (b != '\r') buf.write(b);
		}
		if (b == -1 && buf.size() == 0) return null;
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
