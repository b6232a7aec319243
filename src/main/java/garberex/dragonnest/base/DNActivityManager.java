/*
 * Shared bounded activity queue: capacity max is 20, and trimming starts above size, which is 19.
 */
package garberex.dragonnest.base;

import android.app.Activity;

import java.util.concurrent.LinkedBlockingQueue;

public class DNActivityManager {
	public static final int max = 20;
	public static final int size = max - 1;
	public static LinkedBlockingQueue<Activity> queue = new LinkedBlockingQueue<Activity>(max);
}
