/*
 * Holds one process-wide network-availability flag, false until setNetworkAvailable stores a
 * result.
 */
package garberex.common.utils;

public class	NetworkUtil
{
	private static boolean isNetworkAvailable = false;

	public static void setNetworkAvailable(boolean	result)
	{
		isNetworkAvailable = result;
	}
	
	public static boolean	getNetworkAvailable()
	{
		return isNetworkAvailable;
	}
}
