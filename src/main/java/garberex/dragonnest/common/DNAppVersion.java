/*
 * Static helpers that report the installed app's version name from PackageManager and the game
 * data version stored in the game database.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.content.pm.PackageManager;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.database.DNGameDBManager;

public class DNAppVersion {
	
	 public static String getAppVersion(Context context) { 
		 
		 // Stays empty if the package lookup throws; the error is logged only when logging is
		 // enabled.
		 String ver = "";
		 
		 try {  
			 String verStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			 ver = verStr;
		 } catch (PackageManager.NameNotFoundException ex) { 
			 
			 if(EyeLogUtil.isLogEnabled()) {
				 EyeLogUtil.e("DNAppVersion", ex);
			 } 
		 } 
	 	return ver;
	}	
	 
	 /**
	  * 게임 데이터 버전 정보를 얻어온다.
	  */
	 public static int getGameVersion(Context context) {
		 DNGameDBManager gameDBManager = DNGameDBManager.getInstance(context);
		 int ver = gameDBManager.GetVersion();
		 return ver;
	}
}
