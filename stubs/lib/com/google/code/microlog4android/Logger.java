/*
 * Stand-in for microlog4android (not served by any registry): the logger object that
 * EyeLogUtil holds. EyeLogUtil writes through android.util.Log and calls nothing on it.
 */
package com.google.code.microlog4android;

public class Logger {
}
