/*
 * Stand-in for the de.tavendo.autobahn WebSocket client (not served by any registry):
 * the callbacks a WebSocketConnection delivers on the main thread.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {
	public static final int CLOSE_NORMAL = 1;
	public static final int CLOSE_CANNOT_CONNECT = 2;
	public static final int CLOSE_CONNECTION_LOST = 3;
	public static final int CLOSE_PROTOCOL_ERROR = 4;

	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	public void onClose(int code, String reason) {
	}
}
