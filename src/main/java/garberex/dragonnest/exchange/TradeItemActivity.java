/*
 * Hosts two tabs, each running TradeItemListActivity with its own categoryKey, plus a button that
 * settles all trade items at once. The starting tab comes from an intent extra. Child lists call
 * setTradeItemCalVisibility after each load. Confirming the button runs TradeCalculateAllTask,
 * which settles the items and reloads character data. On success,
 * onRequestCompleted_TradeChargeInfo stores the new balances in LoginSession and broadcasts
 * ACTION_TRADEITEM_REFRESH so the lists reload.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseTabActivity;
import garberex.dragonnest.common.ExtendTabLayout;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

public class TradeItemActivity extends BaseTabActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();

	private int tabNo = 0;
	private TabHost mainTabHost = null;
	private TextView mTxtTile = null;
	private Context mContext = null;
	private ImageButton mBtnTradeItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.exchange_tradeitem_list);
		
		Bundle bundle = getIntent().getExtras();
		if( bundle == null) {
			tabNo = 0;
		} else {
			// A missing key falls back to tab 0.
			tabNo = bundle.getInt(TabLayout.PARAM_TAB_NO, 0);
		}
		
		initView(tabNo);
	}
	
	private void initView(int tabIdx) {
		mainTabHost = getTabHost();
		// The TabHost needs the local activity manager before tabs whose content is an Intent can
		// be added.
		mainTabHost.setup(getLocalActivityManager());
		
		//거래소 등록
		final Bundle extrasReg = new Bundle();
		Intent intentReg = new Intent(this, TradeItemListActivity.class);
		intentReg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With key 1 the child list keeps rows whose tradeStatusCode is 0.
		extrasReg.putInt("categoryKey", 1);
		intentReg.putExtras(extrasReg);
		
		//거래소 정산
		final Bundle extrasCal = new Bundle();
		Intent intentCal = new Intent(this, TradeItemListActivity.class);
		intentCal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With key 2 the child list keeps rows whose tradeStatusCode is 1.
		extrasCal.putInt("categoryKey", 2);
		intentCal.putExtras(extrasCal);
		
		mBtnTradeItem = (ImageButton)findViewById(R.id.btnTradeItemCal);
		mBtnTradeItem.setOnClickListener(this);
		
		mainTabHost.addTab(mainTabHost.newTabSpec("tradeitem_reg")
		.setIndicator(new ExtendTabLayout(this,  0, getString(R.string.exec_tradeitem_reg)))
		.setContent(intentReg));
		
		mainTabHost.addTab(mainTabHost.newTabSpec("tradeitem_cal")
		.setIndicator(new ExtendTabLayout(this,  1, getString(R.string.exec_tradeitem_cal)))
		.setContent(intentCal));
		
		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false);
		
		ImageButton btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);
		mTxtTile = (TextView)findViewById(R.id.txtTitle);
		
		// The title joins both tab names with a slash, whichever tab is open.
		mTxtTile.setText(String.format("%s/%s", getString(R.string.exec_tradeitem_reg), getString(R.string.exec_tradeitem_cal)));
		mainTabHost.setCurrentTab(tabIdx);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre :
			finish();
			break;
		case R.id.btnTradeItemCal :
			// No cancel listener is given; only the confirm button starts the settlement.
			alertConfirm(mContext, R.string.commons_alert_title, getString(R.string.exchange_tradeitem_all_cal), confirmClickListener, null);
			break;
		}
	}

	/**
	 * The button is hidden first and shown again only when the current tab is index 1 and VISIBLE
	 * was asked for. For example, if tab 0 reports VISIBLE, the button stays invisible.
	 */
	public void setTradeItemCalVisibility(int visibility){
		mBtnTradeItem.setVisibility(View.INVISIBLE);
		if(mainTabHost.getCurrentTab() == 1){
			if(visibility == View.VISIBLE){
				mBtnTradeItem.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			setTradeCalculateAll();
		}
	};
	
	private void setTradeCalculateAll() {
		new TradeCalculateAllTask().execute(new String[] {});
	}
	
	private class TradeCalculateAllTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.TradeCalculateAll(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID);
				errCode = resultset.getRcode();
				// The character request runs only if settlement returned 0; its result replaces
				// resultset, so onPostExecute sees the character data, not the settlement result.
				if(errCode == 0){
					resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID,
							LoginSession.accountID, LoginSession.characterID);
					errCode = resultset.getRcode();
				}
			} catch (Exception ex) {
				// An exception forces -1 so that the error progress is published.
				errCode = -1;
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}
			if (errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(new Integer[] { -1 });
			} else {
				publishProgress(new Integer[] { 1 });
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Completion needs exactly 0; NO_DATA_CODE still publishes success progress but skips
			// the balance update and the broadcast.
			if(errCode == 0){
				onRequestCompleted_TradeChargeInfo(resultset, true);
			}
		}
	}
	
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean redirect) {
		// The info data is cast to CharacterDataSet; its petal, coin and premium values are saved
		// before the character info is redrawn.
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		characterInfoRefresh();
		
		// This action matches the filter TradeItemListActivity registers in onResume, so only
		// lists that are currently resumed reload.
		Intent intent = new Intent("garberex.dragonnest.action.ACTION_TRADEITEM_REFRESH");
		sendBroadcast(intent);
		
		displayWarning(TradeItemActivity.this, getString(R.string.commons_alert_title), getString(R.string.exchange_tradeitem_all_cal_success));
	}
}
