/*
 * Shows one notice in detail. onCreate reads noticeID and noticeTypeCode from the intent extras,
 * and only when isCharacterLogin() holds does it set up the views and start GetRequestItemTask.
 * The task fetches the notice through DoorsApi on a background thread using the session's
 * partitionID. On a zero result code, onRequestCompleted fills the subject, the date and a WebView
 * with the converted HTML body, while a non-zero code is reported through processGWReturnCode from
 * the progress callback instead.
 */
package garberex.dragonnest.notice;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NoticeDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

/**
 * 공지사항 상세 화면 Activity
 */
public class NoticeInfoActivity extends BaseActivity implements View.OnClickListener {

	private String TAG =  this.getClass().getSimpleName();
	public Context mContext = null;

	private GetRequestItemTask requestItemTask = null;

	/**
	 * Both codes stay 0 when the intent lacks the matching extra.
	 */
	private int noticeID = 0;
	private int noticeTypeCode = 0;

	private TextView mTitle = null;
	private TextView mSubject = null;
	private TextView mMsgTime = null;
	private WebView mWebDesc = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_item_info);

		mContext = getApplicationContext();
		Bundle receiveData = getIntent().getExtras();

		if (receiveData != null) {
			if (receiveData.containsKey("noticeID")) {
				noticeID = receiveData.getInt("noticeID");
			}
			if (receiveData.containsKey("noticeTypeCode")) {
				noticeTypeCode = receiveData.getInt("noticeTypeCode");
			}
		}

		// Without a character login no views are wired and no request is sent.
		if (isCharacterLogin()) {
			initView();
			GetMailInfo();
		}
	}


	private void initView() {
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);

		mSubject = (TextView)findViewById(R.id.txtSubject);
		mMsgTime = (TextView)findViewById(R.id.MsgTime);

		mTitle = (TextView)findViewById(R.id.txtTitle);
		mWebDesc = (WebView)findViewById(R.id.webviewContent);
		mWebDesc.setBackgroundColor(Color.parseColor("#ffffff"));
		// Zoom controls plus overview mode and a wide viewport let the HTML open fitted to the
		// screen width while still allowing zoom.
		mWebDesc.getSettings().setBuiltInZoomControls(true);
		mWebDesc.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebDesc.setInitialScale(100);
		mWebDesc.getSettings().setLoadWithOverviewMode(true);
		mWebDesc.getSettings().setUseWideViewPort(true);
		mWebDesc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);





		// Codes 1 to 4 pick the matching notice_type string; any other code, including the default
		// 0, keeps the layout's title text.
		switch (noticeTypeCode) {
		case 1:
			mTitle.setText(R.string.notice_type1);
			break;
		case 2:
			mTitle.setText(R.string.notice_type2);
			break;
		case 3:
			mTitle.setText(R.string.notice_type3);
			break;
		case 4:
			mTitle.setText(R.string.notice_type4);
			break;
		default:
			break;
		}
	}



	public void onRequestCompleted(EyeResultSet result) {

		NoticeDataSet data = (NoticeDataSet)result.getInfoData();
		if (data != null) {
			mSubject.setText(data.subject);
			mMsgTime.setText(data.registerDate);

			String htmlData = DragonnestUtil.GetHtmlDescConvert(data.content);
			// replaceAll takes a regular expression, so the plus is escaped; for example "a+b"
			// becomes "a b".
			htmlData = htmlData.replaceAll("\\+", " ");
			mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
			data.HTMLFlag.equals("true");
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


	private void GetMailInfo() {
		requestItemTask = new GetRequestItemTask();
		requestItemTask.execute(noticeID);
	}


	/**
	 * errCode and resultset are written in doInBackground and read later on the UI thread in
	 * onProgressUpdate and onPostExecute.
	 */
	private class GetRequestItemTask extends AsyncTask<Integer, Integer, Long> {
		int  errCode = 0;
		EyeResultSet resultset = null;

		@Override
		protected Long doInBackground(Integer... params) {
			int noticeID = params[0];
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetNoticeInfo(LoginSession.partitionID,  Integer.toString(noticeID));
				errCode = resultset.getRcode();

			} catch (Exception ex) {
				ex.printStackTrace();
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}

			// A non-zero code is handed to onProgressUpdate via publishProgress(-1) so the error
			// is shown on the UI thread; onPostExecute then skips onRequestCompleted.
			if (errCode != 0) {
				publishProgress(-1);
			}

			return null;
		}


		@Override
		protected void onPostExecute(final Long result) {
			// The dialog is closed here in every case, even when onProgressUpdate already closed
			// it for an error.
			closeProgressDialog();
			if (errCode == 0) {
				onRequestCompleted(resultset);
			}
		}


		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}



		@Override
		protected void onProgressUpdate(Integer... params) {
			try {
				// Any exception raised while reporting the error is swallowed.
				if (params[0] == -1) {
					closeProgressDialog();
					processGWReturnCode(errCode, warnMsgm, NoticeInfoActivity.this);

				}
				super.onProgressUpdate(params);
			} catch (Exception e) {
			}
		}

	}
}
