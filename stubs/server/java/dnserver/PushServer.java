/*
 * Stand-in server part: the push socket (chat.ashx). Filled in with the messaging protocol.
 */
package dnserver;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PushServer extends WebSocketServer {
	State state;

	PushServer(State state, InetSocketAddress address) {
		super(address);
		this.state = state;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String descriptor = handshake.getResourceDescriptor();
		int q = descriptor.indexOf('?');
		java.util.Map<String, String> params = StandInServer.query(q < 0 ? null : descriptor.substring(q + 1));
		String unikey = params.getOrDefault("unikeyID", "");
		if (unikey.isEmpty()) unikey = java.util.UUID.randomUUID().toString();
		conn.setAttachment(params);
		conn.send("0:" + unikey);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}

	@Override
	public void onStart() {
	}
}
