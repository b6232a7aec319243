/*
 * Stand-in for microlog4android (not served by any registry): hands out the one logger.
 */
package com.google.code.microlog4android;

public class LoggerFactory {
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}
}
