/*
 * Shows an intro background, then reveals an agreement panel after a delay; pressing agree returns
 * the caller's result and closes the activity. onCreate posts a delayed message whose handler
 * calls showAgree. The click then runs moveApp, which reads the launching intent's appid and
 * builds a reply intent. That intent carries account ID, partition and name when an account is
 * logged in.
 */
package garberex.dragonnest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.preference.LoginSession;

public class DNAppPathActivity	extends Activity implements View.OnClickListener
{
	private String 		TAG = this.getClass().getSimpleName();	
	private Context 	mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = getApplicationContext();
		
		setContentView(R.layout.ocean_agree);
		
		((TextView)(findViewById(R.id.btnAgree))).setOnClickListener(this);
	
		
        // Any message delivered to this handler reveals the panel; its content is ignored.
        Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
            	showAgree();
            }
        };
	
       // 1500 ms means the agreement panel appears 1.5 seconds after onCreate.
       long delayTime = 1500;
       
       RelativeLayout layoutIntro = (RelativeLayout)findViewById(R.id.LayoutIntro);
                    
       layoutIntro.setBackgroundResource(R.drawable.intro);
       handler.sendEmptyMessageDelayed(0, delayTime);
       
	}
	
	private void showAgree()
	{
	   LinearLayout agreeLayout = (LinearLayout)findViewById(R.id.layoutAgree);
	   agreeLayout.setVisibility(View.VISIBLE);
	}
	
	private void	moveApp()
	{
		try
		{
			String appID;
			String accountID;
			String accountName;
			
			String action = getIntent().getAction();
			// Only an ACTION_SEND launch sets a result; any other action finishes without one.
			if (Intent.ACTION_SEND.equals(action) == true)			// API 이용한 내부앱 실행
			{
				Uri uri = this.getIntent().getData();
				if (EyeLogUtil.isLogEnabled() == true)
					EyeLogUtil.i(TAG, String.format("getHost : %s, appid %s", uri.getHost(), uri.getQueryParameter("appid")));
				
				appID = uri.getQueryParameter("appid");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("ocean%s://setDNAppInfo", appID)));
				
				if (LoginSession.isAccountLogin(mContext) == true)
				{
					Bundle bundle = new Bundle();
					if (LoginSession.isAccountLogin(mContext) == true)				// 계정 로그인
					{
						accountID = LoginSession.getAccountID(mContext);
						bundle.putString("accountID", accountID);
						bundle.putString("partitionID", LoginSession.partitionID);
						
						accountName = LoginSession.getAccountName(mContext);
						bundle.putString("accountName", accountName);
					}
					intent.putExtras(bundle);
					
					// A logged-out user gets RESULT_CANCELED with the same URI but no account
					// extras.
					setResult(Activity.RESULT_OK, intent);	
				}
				else
					setResult(Activity.RESULT_CANCELED, intent);	

			}
		}
		catch (Exception e)
		{
			if (EyeLogUtil.isLogEnabled() == true)			
				EyeLogUtil.e(TAG, e);
		}
		
		// Failures such as missing intent data are only logged, so the fade and finish still run.
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnAgree:
			moveApp();
			break;
		}
	}
	

}
