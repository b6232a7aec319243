/*
 * Stand-in for the de.tavendo.autobahn WebSocket client (not served by any registry):
 * the failure that WebSocketConnection.connect reports.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
	public WebSocketException(String message) {
		super(message);
	}
}
