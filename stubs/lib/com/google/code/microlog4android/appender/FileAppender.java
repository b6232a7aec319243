/*
 * Stand-in for microlog4android (not served by any registry): the file appender that
 * EyeLogUtil creates and never attaches.
 */
package com.google.code.microlog4android.appender;

public class FileAppender {
}
