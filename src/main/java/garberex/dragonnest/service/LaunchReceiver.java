/*
 * Reacts to system and app broadcasts by starting DoorsService or updating the network-available
 * flag. The keep-alive action starts the service with the same intent. Boot and unlock first
 * record network availability, then start the service. A connectivity change only records
 * availability and, when the network is up, broadcasts a network-reset action.
 */
package garberex.dragonnest.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import garberex.common.log.EyeLogUtil;
import garberex.common.net.ServerConnecter;
import garberex.common.utils.NetworkUtil;

/**
 *   실행 리시버 클래스
 */
public class LaunchReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String strAction = intent.getAction();
		if (EyeLogUtil.isLogEnabled())
			EyeLogUtil.i("LaunchReceiver", "LaunchReceiver()" + strAction);
		
		if(strAction.equals("garberex.dragonnest.action.ACTION_SERVICE_KEEP_ALIVE"))
		{
			// The received intent is reused, so its action and extras reach the service.
			intent.setClass(context, DoorsService.class);
			context.startService(intent);
		}
		else if (strAction.equals(Intent.ACTION_BOOT_COMPLETED) ||
				strAction.equals(Intent.ACTION_USER_PRESENT))
		{
        	ServerConnecter conn = new ServerConnecter(context);
			// Only a result of 1 counts as available; any other value marks the network
			// unavailable.
			int oSt = conn.checkNetworkConnected();
			if(oSt == 1)
			{
				/// 네트워크 통신망 사용가능 여부 설정
				NetworkUtil.setNetworkAvailable(true);
			}
			else
			{
				NetworkUtil.setNetworkAvailable(false);
			}

			intent.setClass(context, DoorsService.class);
			context.startService(intent);
		}
		else if (strAction.equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			ServerConnecter conn = new ServerConnecter(context);
			int oSt = conn.checkNetworkConnected();
			if(oSt == 1)
			{
				/// 네트워크 통신망 사용가능 여부 설정
				NetworkUtil.setNetworkAvailable(true);
				/**
				 * 네트워크가 연결된 시점에서 폴링서버 리셋을 알린다.
				 */
				Intent mBroadcast = new Intent("garberex.dragonnest.action.SERVICE_NETWORK_RESET");
				// Sent only when the network is available, so listeners reset polling after
				// reconnection and not on loss.
				context.sendBroadcast(mBroadcast);
			}
			else
			{
				NetworkUtil.setNetworkAvailable(false);
			}
		}
	}
}
