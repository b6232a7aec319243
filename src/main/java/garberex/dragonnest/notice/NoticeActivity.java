/*
 * Builds a tabbed notice screen from the noticeTypes string array, where each entry is a JSON
 * object with an integer key and a value name, adding one tab per entry. Each tab hosts a
 * NoticeListActivity started with that key as the noticeTypeCode extra, so every tab lists one
 * notice type. The back button closes the screen.
 */
package garberex.dragonnest.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseTabActivity;
import garberex.dragonnest.common.ExchangeTabLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공지사항 메인 Activity
 */
public class NoticeActivity extends BaseTabActivity implements View.OnClickListener {

	private Context mContext = null;
	private TabHost mainTabHost = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);

		mContext = getApplicationContext();

		initView();
	}	//end onCreate



	/**
	 * Layout을 구성한다.
	 */
	private void initView() {
		mainTabHost = getTabHost();
		// Setup with the local activity manager must happen before any tab whose content is an
		// Intent is added.
		mainTabHost.setup(getLocalActivityManager());

		loadNoticeType();
		// Tab 0 is the first array entry, selected only after all tabs exist.
		mainTabHost.setCurrentTab(0);
		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false);

		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
	}




	/**
	 * 공지사항 리스트 Tab Menu를 구성한다.
	 * 	value값이 스트링 아이디와 매핑되지 않을 경우 value값으로 표시함.
	 */
	private void loadNoticeType() {
		String[] typelist = mContext.getResources().getStringArray(R.array.noticeTypes);
		int tmpKey = 0;
		String tmpName = null;

		try {
			for (int i=0; i < typelist.length; i++) {
				JSONObject jObj = new JSONObject(typelist[i]);
				tmpKey = jObj.getInt("key");
				tmpName = jObj.getString("value");
				// The value is tried as a string resource name: if one matches, its text becomes
				// the label, otherwise the raw value is shown.
				int resId = mContext.getResources().getIdentifier(tmpName, "string", mContext.getPackageName());
				if (resId > 0) {
					tmpName = mContext.getResources().getString(resId);
				}

				Bundle extras = new Bundle();
				Intent intent = new Intent(this, NoticeListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//공지사항 타입 전달
				extras.putInt("noticeTypeCode", tmpKey);
				intent.putExtras(extras);

				TabHost.TabSpec spec = mainTabHost.newTabSpec(tmpName)
						.setIndicator(new ExchangeTabLayout(NoticeActivity.this, i, tmpName))
						.setContent(intent);

				mainTabHost.addTab(spec);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			break;

		default:
			break;
		}
	}
}
