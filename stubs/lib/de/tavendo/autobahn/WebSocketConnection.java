/*
 * Stand-in for the de.tavendo.autobahn WebSocket client (not served by any registry),
 * written on top of org.java-websocket:Java-WebSocket. It connects to a ws:// URL, sends and
 * receives text frames and reports the close, all handler calls on the main thread.
 * Close codes: 1 normal, 2 cannot connect, 3 connection lost, 4 protocol error.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private WebSocketClient mClient;

	public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
		if (mClient != null && mClient.isOpen()) throw new WebSocketException("already connected");
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (Exception e) {
			throw new WebSocketException("invalid WebSockets URI: " + wsUri);
		}
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme()))
			throw new WebSocketException("unsupported scheme for WebSockets URI: " + wsUri);
		mClient = new WebSocketClient(uri) {
			private boolean opened;
			private Exception error;

			@Override
			public void onOpen(ServerHandshake handshake) {
				opened = true;
				mMain.post(new Runnable() { public void run() { handler.onOpen(); } });
			}

			@Override
			public void onMessage(final String message) {
				mMain.post(new Runnable() { public void run() { handler.onTextMessage(message); } });
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
			}

			@Override
			public void onError(Exception ex) {
				error = ex;
			}

			@Override
			public void onClose(int code, final String reason, boolean remote) {
				final int closeCode;
				if (!opened) closeCode = WebSocketHandler.CLOSE_CANNOT_CONNECT;
				else if (error instanceof InvalidDataException) closeCode = WebSocketHandler.CLOSE_PROTOCOL_ERROR;
				else if (code == 1000) closeCode = WebSocketHandler.CLOSE_NORMAL;
				else closeCode = WebSocketHandler.CLOSE_CONNECTION_LOST;
				mMain.post(new Runnable() { public void run() { handler.onClose(closeCode, reason); } });
			}
		};
		mClient.connect();
	}

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	public void sendTextMessage(String payload) {
		mClient.send(payload);
	}

	public void disconnect() {
		if (mClient != null) mClient.close();
	}
}
