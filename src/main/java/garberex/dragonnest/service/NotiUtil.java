/*
 * Turns app events such as exchange alerts, new connections, wish items and chat messages into
 * feedback for the user. Each alarm method except ErrorAlram builds an Intent for the screen to
 * open on tap and passes it to throwAlram. throwAlram chooses by which activity is in the
 * foreground: a toast broadcast with optional vibration inside the app, or a status-bar
 * notification with optional sound and vibration outside it. setNotiMsg tells the unread-count
 * button to refresh and stores the message as unread in the local database; some alarm methods
 * call it before throwAlram and some after.
 */
package garberex.dragonnest.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.community.MessageActivity;
import garberex.dragonnest.community.TalkActivity;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.exchange.ExchangeMainActivity;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotiUtil {

	/**
	 * Passes isAlways as true, so the foreground check is skipped and a status-bar notification is
	 * always posted that opens MenuMainActivity with empty extras.
	 */
	public static void ExchangeAlram(Context context, String msg)	{
		Intent notiIntent = new Intent(context, MenuMainActivity.class);
		Bundle extras = new Bundle();
		// NEW_TASK lets the activity be launched from a context that is not an activity, such as
		// the service that calls these helpers.
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notiIntent.putExtras(extras);
		
		throwAlram(context, notiIntent, context.getString(R.string.app_name), context.getString(R.string.app_name), msg, false, true);
	}

	/**
	 * isAlways forces the notification branch. isOrderCharacter marks a one-to-one character
	 * message, which is the only kind that gets a toast broadcast. tickerText and contextTitle are
	 * used only when a notification is posted.
	 */
	public static void throwAlram(Context context, Intent notiIntent, CharSequence tickerText, CharSequence contextTitle, CharSequence contentText, boolean isOrderCharacter, boolean isAlways)	{
		ActivityManager AM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	     // get the info from the currently running task
	     List<ActivityManager.RunningTaskInfo> RunTask = AM.getRunningTasks(10);
	     
	     // Treats the top activity of the first, most recent running task as the screen in front,
	     // so the list must hold at least one task.
	     ComponentName topActivity = RunTask.get(0).topActivity;
	     // The MessageActivity test must come before the package-wide test, because that class
	     // name also contains "garberex.dragonnest". Swapped, community screens would fall
	     // into the general branch.
	     String TopActivityClass = topActivity.getClassName();
	     
	     // 커뮤니티 화면이 상위 화면이며, 항상 알림할 상태가 아닌경우.
	     if(TopActivityClass.indexOf("garberex.dragonnest.community.MessageActivity") >= 0
	    		 && !isAlways)
	     {
	    	 // On the message screen, group and guild messages produce no feedback at all; only
	    	 // character messages get a toast and a vibration.
	    	 if(isOrderCharacter)
			 {
				 // 캐릭터의 메시지일경우. 그렇지 않은경우는 그룹/길드의 메시지이다.
			     Intent toastIntent = new Intent("garberex.dragonnest.action.toast_message");
			     // The text travels under the "message" key of a broadcast, and a receiver
			     // elsewhere in the app shows the toast.
			     Bundle extras = new Bundle();					     
			     extras.putCharSequence("message", contentText);					        
			     toastIntent.putExtras(extras);
			     
			     context.sendBroadcast(toastIntent);
			     
			     // A 250 ms vibration is given only when the push-vibration setting is on.
			     if(SettingPreference.getInstance(context).getPushVibrator(context))	{
					Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);		
					vibrator.vibrate(250);
				 }
			 }
	     }
	     // 커뮤니티 화면이 아닌 상위 화면이며, 항상 알림할 상태가 아닌경우.
	     else if(TopActivityClass.indexOf("garberex.dragonnest") >= 0
		    	 && !isAlways)
		 {
			// Unlike the message-screen branch, vibration below happens for group and guild
			// messages too; only the toast depends on isOrderCharacter.
			if(isOrderCharacter)
			{
				 // 캐릭터의 메시지일경우. 그렇지 않은경우는 그룹/길드의 메시지이다.
			     Intent toastIntent = new Intent("garberex.dragonnest.action.toast_message");
			     Bundle extras = new Bundle();					     
			     extras.putCharSequence("message", contentText);					        
			     toastIntent.putExtras(extras);
			     
			     context.sendBroadcast(toastIntent);
			}
			
			if(SettingPreference.getInstance(context).getPushVibrator(context))	{
				Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);		
				vibrator.vibrate(250);
			}
		 }
	     // 모든 상황을 벗어난 경우.
		 else
		 {
		     int notification_icon = R.drawable.dnapp_36_36;
		        
			 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			 // extras, so tapping an older notification opens the extras of the latest call.
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    
			 // A "when" value of 0 is passed instead of the current time.
			 Notification notification = new Notification(notification_icon, tickerText, 0);
			 // Auto-cancel removes the notification once it is tapped.
			 notification.flags |= Notification.FLAG_AUTO_CANCEL;
			 notification.setLatestEventInfo(context, contextTitle, contentText, contentIntent);
			    
			 try
			 {
				 // The sound is played right away through a Ringtone instead of being attached to
				 // the notification. Any failure, such as a missing resource, is only logged, and
				 // the notification is still posted.
				 if(SettingPreference.getInstance(context).getPushSound(context))
				 {
					 String soundResName = SettingPreference.getInstance(context).getPushSoundStrData(context);
					 Uri soundpath = Uri.parse(String.format("android.resource://%s/raw/%s", context.getPackageName(), soundResName));
					 
					 Ringtone r = RingtoneManager.getRingtone(context, soundpath);
					 r.play();
				 }
			 }
			 catch (Exception e)	{
				 if(EyeLogUtil.isLogEnabled())	EyeLogUtil.e("DoorsService", e);
			 }
			 			    
			 // In the Vibrator pattern format the first value is the delay before vibrating, so
			 // {250, 250} waits 250 ms and then vibrates for 250 ms.
			 if(SettingPreference.getInstance(context).getPushVibrator(context))	
			 {
				// VIBRATE, base on the pattern: miliseconds on, miliseconds off, miliseconds on, ...
		 		long[] vibrate = new long[] {250, 250};
		 		// now we pass our array into the Notification object:
		 		notification.vibrate = vibrate;
			 }
		    	    			        
			 // Id 0 is used on every call, so each new notification replaces the previous one and
			 // only one is shown at a time.
			 NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 // Send the notification.
			 mNotificationManager.notify(0, notification);
		 }
	}
	
	/**
	 * Saves the row under the partition and account held in LoginSession, with type code "M" and
	 * state "N". notiType is not written. Any exception, including one from the database, is
	 * swallowed so the caller carries on.
	 */
	public static void setNotiMsg(Context context, DNEnumType.NotiType notiType, String characterID, String msg, String insertDate)	{
		try
		{			
			// 알림메시지를 카운트하는 버튼에 갱신 정보를 전달한다.
			context.sendBroadcast(new Intent("garberex.dragonnest.action.NOTI_NEW_MESSAGE"));
		
			DNAppDBManager.getInstance(context).InsertNotiRow(LoginSession.partitionID,
																LoginSession.accountID,
																characterID,
																"M",
																msg,
																"N",	// 미확인 상태
																insertDate);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Only writes to the log under the "DoorsService" tag when logging is on; the user sees
	 * nothing.
	 */
	public static void ErrorAlram(Context context, String errMsg)	{
		if(EyeLogUtil.isLogEnabled())	{
			EyeLogUtil.e("DoorsService", errMsg);
		}
	}

	/**
	 * Reduces the "yyyy-MM-dd HH:mm:ss" connection time to its time part, so an input ending in
	 * 14:05:09 gives "<connect text> - 14:05:09". The notification is always posted because
	 * isAlways is true, and the full original time string is stored as the insert date.
	 */
	public static void NewConnectAlram(Context context, String ConnectedTime)
	{
		// 클릭시 메뉴모드 Activity로 넘어간다.
		Intent notiIntent = new Intent(context, MenuMainActivity.class);
		Bundle extras = new Bundle();
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notiIntent.putExtras(extras);
		
		// 접속 시간을 파싱한다.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Format formatter = new SimpleDateFormat("HH:mm:ss");
		String datetime = "";
		try {
			// A null or badly formed time lands in one of the catches below, and datetime stays
			// empty, so the message ends in " - ".
			datetime = formatter.format(format.parse(ConnectedTime));
		} catch (ParseException e) {
			if(EyeLogUtil.isLogEnabled())	EyeLogUtil.e("DoorsService", e);
		} catch (Exception e) {
			if (EyeLogUtil.isLogEnabled())	EyeLogUtil.e("DoorsService", e);
		}
		String msg = String.format("%s - %s", context.getString(R.string.service_alram_connect), datetime );
		
		// Alram을 실행한다.
		throwAlram(context, notiIntent, context.getString(R.string.app_name), context.getString(R.string.app_name), msg, false, true);
		
		// 알림내용을 DB에 저장한다.
		setNotiMsg(context,
					DNEnumType.NotiType.GAME_NEW_CONECT,
					null,
					context.getString(R.string.service_alram_connect),
					ConnectedTime);
	}
	
	/**
	 * The database row is stored in both branches, with a null insert date. For the logged-in
	 * character the alarm runs first, without a toast. For another character the row is stored
	 * first, and isOrderCharacter is true so a toast is broadcast while an app screen is in front.
	 */
	public static void NewWishItemAlram(Context context, String characterID)
	{
		// 클릭시 거래소 화면으로 넘어간다.
		Intent notiIntent = new Intent(context, ExchangeMainActivity.class);
		Bundle extras = new Bundle();
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notiIntent.putExtras(extras);
		
		// Alram을 실행한다.
		if(LoginSession.characterID.equals(characterID))
		{
			throwAlram(context, notiIntent, context.getString(R.string.app_name), context.getString(R.string.app_name), context.getString(R.string.service_alram_new_wishitem), false, false);
			
			// 알림내용을 DB에 저장한다.
			setNotiMsg(context,
					DNEnumType.NotiType.GAME_NEW_CONECT,
					characterID,
					context.getString(R.string.service_alram_new_wishitem),
					null);
		}
		else
		{	
			// 알림내용을 DB에 저장한다.
			setNotiMsg(context,
					DNEnumType.NotiType.GAME_NEW_CONECT,
					characterID,
					context.getString(R.string.service_alram_new_wishitem),
					null);
			
			// Alram을 실행한다.
			throwAlram(context, notiIntent, context.getString(R.string.app_name), context.getString(R.string.app_name), context.getString(R.string.service_alram_new_wishitem), true, false);
		}
	}
	
	/**
	 * Both branches pass isAlways as false, so the foreground check in throwAlram decides between
	 * a toast and a notification. Messages for the logged-in character open the chat screens with
	 * no toast. Messages for other characters open MenuMainActivity and toast only for one-to-one
	 * chats.
	 */
	public static void NewMessageAlram(Context context, ChatRoomDataSet notiRoom, String characterID, DNEnumType.NotiType notiType)
	{
		// 알림 내용을 data에 담는다.
		Bundle extras = new Bundle();
		extras.putString("characterID", notiRoom.characterID);
		extras.putString("referrer", "Alram");
		
		// A guild chat sets the group flag as well, so it counts as a group for the receiving
		// screen; a group chat sets only the group flag.
		if(notiRoom.chatType == DNEnumType.ChatType.CHAT_GUILD)
		{
			extras.putBoolean("isGuildFlag", true);
			extras.putBoolean("isGroupFlag", true);
		}
		else if(notiRoom.chatType == DNEnumType.ChatType.CHAT_GROUP)
		{
			extras.putBoolean("isGuildFlag", false);
			extras.putBoolean("isGroupFlag", true);
		}
		else
		{
			extras.putBoolean("isGuildFlag", false);
			extras.putBoolean("isGroupFlag", false);
		}

		// GroupIdx is put for every chat type, including one-to-one chats.
		extras.putLong("GroupIdx", notiRoom.GroupIdx);
		
		if(LoginSession.characterID.equals(characterID))
		{
			// 클릭시 메시지 화면 또는 대화 탭화면으로 넘어간다.
			Intent notiIntent = null;
			// NEW_MESSAGE opens MessageActivity. Any other type opens TalkActivity with the tab
			// extra set to the messages tab.
			if(notiType == DNEnumType.NotiType.NEW_MESSAGE)
			{
				notiIntent = new Intent(context, MessageActivity.class);
			}
			else
			{
				notiIntent = new Intent(context, TalkActivity.class);
				
				extras.putInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_MESSAGES);
			}
			
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notiIntent.putExtras(extras);
			    	
			// Alram을 실행한다.
			throwAlram(context, notiIntent, context.getString(R.string.app_name), context.getString(R.string.app_name), String.format("%s : %s", notiRoom.characterName, notiRoom.recentMsg), false, false);	    	
		}
		else
		{
			// 클릭시 메뉴모드 Activity로 넘어간다.
			Intent notiIntent = new Intent(context, MenuMainActivity.class);
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notiIntent.putExtras(extras);
			
			// 그룹/길드의 메시지가 아닌 경우에만 토스트 메시지를 출력한다.
			boolean isOrderCharacter = true;
			String characterName = LoginSession.getLoginCharacterName(context, characterID);
			if(notiRoom.chatType == DNEnumType.ChatType.CHAT_GUILD
				|| notiRoom.chatType == DNEnumType.ChatType.CHAT_GROUP)
			{
				isOrderCharacter = false;
			}

			// Makes two lines: "<own character name> <community text>", then "<sender> : <recent
			// message>" below it.
			String msg = String.format("%s %s \n%s : %s",
										characterName,
										context.getString(R.string.service_alram_community_2),
										notiRoom.characterName,
										notiRoom.recentMsg);
			
			throwAlram(context,
						notiIntent,
						context.getString(R.string.app_name),
						context.getString(R.string.service_alram_new_message),
						msg,
						isOrderCharacter,
						false);
		}
	}	
}
