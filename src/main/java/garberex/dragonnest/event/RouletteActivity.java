/*
 * Shows event rewards as a wheel on a CircleMenuLayout and spins it when the centre is tapped. On
 * resume or reconnect, GetList starts GetRequestTask only while mDataSet is empty. The task
 * fetches the list through DoorsApi.GetRouletteEventList, and onRequestCompleted refills mDataSet.
 * updateListUI then adds one icon view per entry and hooks the centre click to rotationAnimation.
 * The spin is drawn on a still image: viewToBitmap puts a snapshot of the layout into
 * mAnimationView and hides the layout until the animation ends.
 */
package garberex.dragonnest.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zhy.view.CircleMenuLayout;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.RouletteEventDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class RouletteActivity extends BaseActivity {
	
	private String TAG = getClass().getSimpleName();

	private Context mContext = null;
	
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	
	/**
	 * 데이터 셋 유무
	 */
	private boolean isDataSet = false;
	private GetRequestTask requestTask = null;
	
	private ImageView mAnimationView;
	
	private int selectedNumber = 2;
	private CircleMenuLayout mCircleMenuLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.activity_roulette);
		
		if (isCharacterLogin()) {
			initView();
		}
	}
	
	private void initView()
	{
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mAnimationView = (ImageView) findViewById(R.id.id_circle_animation_view);
	}
	
	/**
	 * Ignores its argument and snapshots mCircleMenuLayout. It measures the layout with
	 * UNSPECIFIED specs and lays it out at that size so the drawing cache has content. It then
	 * copies the cached bitmap before switching the cache off.
	 */
	public Bitmap viewToBitmap(View view)
	{
		
		mCircleMenuLayout.setDrawingCacheEnabled(true);
		
		mCircleMenuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		mCircleMenuLayout.layout(0, 0, mCircleMenuLayout.getMeasuredWidth(), mCircleMenuLayout.getMeasuredHeight());
		
		Bitmap bitmap = mCircleMenuLayout.getDrawingCache(true);		
		if (bitmap != null)
		{
			bitmap = Bitmap.createBitmap(bitmap);
		}
		
		mCircleMenuLayout.setDrawingCacheEnabled(false);
		
		// The snapshot takes the live layout's place on screen, so the rotation animates a still
		// image rather than the menu views.
		mAnimationView.setVisibility(View.VISIBLE);
		mAnimationView.setImageBitmap(bitmap);
		mCircleMenuLayout.setVisibility(View.GONE);
		
		return bitmap;
	}
	
	/**
	 * 초기화 （덧붙임)menuitem
	 */
	private void addMenuItems() {
		
	    LayoutInflater mInflater = LayoutInflater.from(mCircleMenuLayout.getContext());
	    
	    // One item view is inflated per entry, in list order, so slot i matches mDataSet index i,
	    // and that index is what the click listener reports.
	    for (int i = 0; i< mDataSet.size(); i++) {
	        // A final copy of i, so the anonymous listener can capture it.
	        final int j= i;
	        int mMenuItemLayoutId = R.layout.circle_menu_item;
	        
	        View view = mInflater.inflate(mMenuItemLayoutId, mCircleMenuLayout, false);
	        
	        ImageView iv  = (ImageView) view.findViewById(R.id.id_circle_menu_item_image);
	        
	        if (iv != null) {
	        	iv.setVisibility(View.VISIBLE);
	        	
	        	RouletteEventDataSet data = (RouletteEventDataSet)mDataSet.get(i);
	    		final float scale = mContext.getResources().getDisplayMetrics().density;
	    	    // Converts 50 dp to pixels, rounded to nearest: at density 2.0 this gives 100.5,
	    	    // which the cast truncates to 100.
	    	    int pixels = (int) (50 * scale + 0.5f);
	        	// Each entry needs a non-null itemIcon for this scaling call.
	        	Bitmap resize = Bitmap.createScaledBitmap(data.itemIcon, pixels, pixels, true);
	            iv.setImageBitmap(resize);
	            
	            iv.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (mCircleMenuLayout.mOnMenuItemClickListener != null) {
	                    	mCircleMenuLayout.mOnMenuItemClickListener.itemClick(v, j);
	                    }
	                }
	            });
	        }
	        // The view is added even when the image view is missing, so the slot count equals the
	        // mDataSet size.
	        mCircleMenuLayout.addView(view);
	    }
	    mCircleMenuLayout.invalidate();
	}
	
	private void rotationAnimation()
	{
		// Stops before the angle is computed from a zero list size.
		if (mDataSet.isEmpty()) {
			return;
		}
		viewToBitmap(mCircleMenuLayout);
		
		// The angle per slot: 8 slots gives 45 degrees.
		float angle = 360f / mDataSet.size();

		// Worked example: 8 entries with selectedNumber 2 give (8 - 2) * 45 = 270 degrees.
		float degrees = (mDataSet.size() - selectedNumber) * angle;
		Log.e("test", "degrees = " + degrees);
		
		// 3960 is 11 full turns (11 * 360), so the image spins 11 times plus the extra degrees,
		// ending at 4230 in the example above; the pivot is the view centre.
		RotateAnimation anim = new RotateAnimation(0f, 3960f + degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Slows the spin toward the end of its 7.7 second run.
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(7700L);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// When the spin ends, the snapshot is hidden and the live layout shown again; a
				// rotation of 360 draws the layout at its starting orientation.
				mCircleMenuLayout.setRotation(360f);
				
				mAnimationView.clearAnimation();
				mAnimationView.setVisibility(View.GONE);
				mCircleMenuLayout.setVisibility(View.VISIBLE);
			}
		});
		mAnimationView.startAnimation(anim);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (LoginSession.isCharacterLogin(mContext)) {
			GetList();
		}
	}
	
	@Override
	public void reConnectMethod() {
		GetList();
	}
	
	private void GetList() {
		if (requestTask != null)
		{
			requestTask.cancel(true);
			requestTask = null;
		}
		
		// Requests only while mDataSet is empty, so returning to a screen that already has a wheel
		// does not load it again.
		if (mDataSet.size() == 0) {
			requestTask = new GetRequestTask();
			requestTask.execute();
		}
	}
	
	public void onRequestCompleted(EyeResultSet result) {
		mDataSet.clear();
		
		if (result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null)
			{
				for(int j = 0; j < array.size(); j++) {
					RouletteEventDataSet data = (RouletteEventDataSet)array.get(j);
					mDataSet.add(data);
				}
				isDataSet = true;
			}
		}
		
		updateListUI();
	}
	
	/**
	 * 메뉴 아이템 추가 및 클릭 리스너 설정
	 */
	private void updateListUI()
	{
		// Builds the menu views from the refilled mDataSet before setting the click listener, and
		// hides the snapshot view so the live wheel shows.
		addMenuItems();
		mAnimationView.setVisibility(View.GONE);
		
		// Only the centre click acts, by starting a spin; item clicks do nothing.
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			
			@Override
			public void itemClick(View view, int pos) {
				
			}
			
			@Override
			public void itemCenterClick(View view) {
				rotationAnimation();
			}
		});
	}
	
	private class GetRequestTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetRouletteEventList(LoginSession.partitionID , LoginSession.accountID);
				errCode = resultset.getRcode();
			}
			catch(Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}

			// NO_DATA_CODE is published as 1, like a zero code; any other nonzero code is
			// published as -1.
			if (errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Runs on the UI thread, where onRequestCompleted rebuilds the wheel views.
			onRequestCompleted(resultset);
		}
	}
}
