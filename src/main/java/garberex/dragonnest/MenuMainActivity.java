/*
 * Drives the main menu screen: onCreate connects each menu button to this activity's onClick
 * according to the enabled country codes, fills a ViewFlipper with description images and a
 * matching row of page dots, and decides whether the update notice, event popup and description
 * overlay are shown. A Timer posts an empty message to mHandler every 3000 ms, and the handler
 * advances the flipper on the UI thread. Horizontal swipes on the flipper go through onTouch and
 * changeLayer instead. Every flip ends in PagePrint, which highlights the dot whose index equals
 * the displayed child. onResume refreshes the login button and the overlay from LoginSession and
 * SettingPreference.
 */
package garberex.dragonnest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DNAppVersion;
import garberex.dragonnest.auction.AuctionMainActivity;
import garberex.dragonnest.common.TransparentPanel;
import garberex.dragonnest.community.TalkActivity;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.event.RouletteActivity;
import garberex.dragonnest.exchange.ExchangeMainActivity;
import garberex.dragonnest.exchange.StatisticListActivity;
import garberex.dragonnest.mailbox.MailListActivity;
import garberex.dragonnest.network.DoorsNetworkInfo.CountryCode;
import garberex.dragonnest.notice.NoticeActivity;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.rank.RankListActivity;
import garberex.dragonnest.setting.AuthActivity;
import garberex.dragonnest.setting.SettingActivity;
import garberex.dragonnest.skill.SkillMainActivity;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MenuMainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Created in onCreate only when isAuthAdd is false, so it can still be null when onDestroy
	 * runs.
	 */
	private Timer mTimer;
	private TimerTask mTask;

	private ViewFlipper mDescFlipper = null;
	private ImageButton mBtnMenuLogin = null;
	private ImageButton mBtnMainDesc  = null;
	private LinearLayout mEventPopup  = null;
	/**
	 * Assigned only when CountryCode.CHN is enabled and stays null otherwise.
	 */
	private TextView mBtnSDOReturn;
	private LinearLayout mLayoutSDOReturn;

	private Context mContext = null;

	/**
	 * Both flags come from the launching intent's extras and keep their false default when an
	 * extra is absent.
	 */
	private boolean isUpdateView = false;
	private boolean isAuthAdd = false;

	private LinearLayout mLayoutPage;
	private LinearLayout mLayoutUpdate;
	private CheckBox mCbNoSee;
	private CheckBox mCbOnedayShow;

	/**
	 * X position of the last ACTION_DOWN on the flipper, compared with the ACTION_UP position in
	 * onTouch to pick the swipe direction.
	 */
	private float mOldTouchX;

	/**
	 * The test in isDragging is strict, so a horizontal move of exactly 10 is treated as a tap,
	 * not a swipe.
	 */
	private static final float DRAG_THRESHOLD = 10.f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main);

		mContext = getApplicationContext();

		/** Flipper Start **/
		mDescFlipper = (ViewFlipper)findViewById(R.id.viewFlipper1);
		mDescFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.animator.push_left_in));
		mDescFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.animator.push_left_out));
		// onTouch returns true for ACTION_DOWN, which lets the flipper keep receiving the rest of
		// the gesture, including the ACTION_UP it needs.
		mDescFlipper.setOnTouchListener(this);

		((ImageButton)findViewById(R.id.btnMenuInfo)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuSetting)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuStatistic)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuNoti)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuMail)).setOnClickListener(this);
		((Button)findViewById(R.id.btnDNActozHome)).setOnClickListener(this);
		((Button)findViewById(R.id.btnShowEvent)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnCancel)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imgEventView)).setOnClickListener(this);

		// On CountryCode.CHN the exchange button gets no click listener here and is given an
		// inactive background further down.
		if(!DragonnestUtil.isCountryEnabled(mContext, CountryCode.CHN)) {
			((ImageButton)findViewById(R.id.btnMenuExchange)).setOnClickListener(this);
		}

		DragonnestUtil.isCountryEnabled(mContext, CountryCode.STA);
		mLayoutSDOReturn = (LinearLayout)findViewById(R.id.LayoutSDOReturn);


		((ImageButton)findViewById(R.id.btnMenuFriend)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuSkill)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnMenuEvent)).setOnClickListener(this);
		// Auction and rank are clickable only here.
		if (DragonnestUtil.isCountryEnabled(mContext, CountryCode.KOR, CountryCode.CHN, CountryCode.TWN)) { // 경매장 은 한섭 중섭 대만만 가능해용
			((ImageButton)findViewById(R.id.btnMenuAuction)).setOnClickListener(this);
			((ImageButton)findViewById(R.id.btnMenuRank)).setOnClickListener(this);
			// This check sits inside the auction branch, so the event button is shown only when
			// that branch's country check has also passed.
			if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.TWN, CountryCode.STA) && DragonnestUtil.isAPIVerEnabled(mContext, "1.0.093")) {
				((Button)findViewById(R.id.btnShowEvent)).setVisibility(LinearLayout.VISIBLE);
			}

			if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.KOR, CountryCode.STA)) {
				((Button)findViewById(R.id.btnDNActozHome)).setVisibility(LinearLayout.VISIBLE);
			}
		} else if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.JPN)) {
			((ImageButton)findViewById(R.id.btnMenuAuction)).setBackgroundResource(R.drawable.main_btn_menu_auction_inactive);
			((ImageButton)findViewById(R.id.btnMenuRank)).setBackgroundResource(R.drawable.main_btn_menu_rank_inactive);
			((TextView)findViewById(R.id.txtMenuRank)).setTextColor(Color.parseColor("#788694"));
			((TextView)findViewById(R.id.txtMenuAuction)).setTextColor(Color.parseColor("#788694"));
			((RelativeLayout)findViewById(R.id.LayoutMenuMain)).setBackgroundResource(R.drawable.main_bg_jpn);
		} else if(!DragonnestUtil.isCountryEnabled(mContext, CountryCode.STA)) {
			((ImageButton)findViewById(R.id.btnMenuAuction)).setBackgroundResource(R.drawable.main_btn_menu_auction_inactive);
			((TextView)findViewById(R.id.txtMenuAuction)).setTextColor(Color.parseColor("#788694"));

			((ImageButton)findViewById(R.id.btnMenuRank)).setOnClickListener(this);
		}

		if (DragonnestUtil.isCountryEnabled(mContext, CountryCode.CHN)) {
			mLayoutSDOReturn.setVisibility(LinearLayout.VISIBLE);
			mBtnSDOReturn = (TextView)findViewById(R.id.btnSDOreturn);
			mBtnSDOReturn.setOnClickListener(this);

			final TransparentPanel popup = (TransparentPanel)findViewById(R.id.popup_window);
			popup.setVisibility(View.GONE);
			final Button btn =(Button)findViewById(R.id.show_popup_button);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// key holds the popup's toggle state, 0 for hidden and 1 for shown; it starts
					// at 0, which matches the GONE set just above.
					if(key ==0){
						key = 1;
						popup.setVisibility(View.VISIBLE);
						btn.setBackgroundResource(R.drawable.sh_sdmenu2);
					}else if(key == 1){
						key = 0;
						popup.setVisibility(View.GONE);
						btn.setBackgroundResource(R.drawable.sh_sdmenu);
					}
				}
			});
			((ImageButton)findViewById(R.id.btnMenuExchange)).setBackgroundResource(R.drawable.main_btn_menu_exchange_inactive);
		}

		((ImageButton)findViewById(R.id.btnMenuSkill)).setBackgroundResource(R.drawable.main_btn_menu_skill_inactive);

		mBtnMainDesc  = (ImageButton)findViewById(R.id.btnMainDesc);
		mBtnMainDesc.setOnClickListener(this);

		mBtnMenuLogin = (ImageButton)findViewById(R.id.btnMenuLogin);
		mBtnMenuLogin.setOnClickListener(this);

		mLayoutPage = (LinearLayout)findViewById(R.id.layoutPage);
		mLayoutUpdate = (LinearLayout)findViewById(R.id.layoutUpdate);
		mCbNoSee =(CheckBox)findViewById(R.id.cbNoSee);
		((TextView)findViewById(R.id.btnNoSeeClose)).setOnClickListener(this);

		mCbOnedayShow = (CheckBox)findViewById(R.id.cbOnedayShow);
		mCbOnedayShow.setOnClickListener(this);

		mEventPopup = (LinearLayout)findViewById(R.id.layoutEvent);
		// One params object is shared by every flipper image and every page dot.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Main Flipper
		String[] mainImglist = mContext.getResources().getStringArray(R.array.mainFlipper);
		// A flipper child and a page dot are added together for each entry that resolves to a
		// drawable, so both containers keep the same count and order; PagePrint relies on this to
		// match indexes.
		for(int i = 0; i < mainImglist.length; i++) {
			ImageView img = new ImageView(this);

			// 일섭일때는 랭킹 플리퍼 숨김
			if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.JPN) && mainImglist[i].equals("main_descrip_ranking") ) {

			} else {
				// getIdentifier returns 0 when no drawable has that name, so such entries add
				// neither an image nor a dot.
				int resId = mContext.getResources().getIdentifier(mainImglist[i], "drawable", mContext.getPackageName());
				if(resId > 0) {
					img.setImageResource(resId);
					img.setLayoutParams(layoutParam);
					mDescFlipper.addView(img);

					// Flipper Page Set
					ImageView pagePoint = new ImageView(this);
					pagePoint.setLayoutParams(layoutParam);
					pagePoint.setImageResource(R.drawable.publisher_page_static);
					mLayoutPage.addView(pagePoint);
				}
			}
		}

		// Highlights the dot for the first displayed child before any flip happens.
		PagePrint();

		Bundle receiveData = getIntent().getExtras();
		if(receiveData != null) {
			if(receiveData.containsKey("isUpdateViewFlag")) {
				this.isUpdateView = receiveData.getBoolean("isUpdateViewFlag");
			}
			if(receiveData.containsKey("isAuthAdd")) {
				this.isAuthAdd = receiveData.getBoolean("isAuthAdd");
			}
		}

		// When the API version check fails, the update notice is suppressed whatever the intent
		// asked for.
		if(!DragonnestUtil.isAPIVerEnabled(mContext, "1.0.001")) {
			isUpdateView = false;
		}

		// The notice is hidden once the stored version equals the running one. For example, with
		// the app at "1.2" and "1.1" stored, it shows; after the user ticks mCbNoSee and closes
		// it, "1.2" is stored and it stays hidden.
		if(isUpdateView) {
			String current_ver = DNAppVersion.getAppVersion(mContext);
			String last_ver = SettingPreference.getInstance(mContext).getMainUpdateVer(mContext);
			if(current_ver.equals(last_ver)) {
				mLayoutUpdate.setVisibility(LinearLayout.GONE);
			} else {
				mLayoutUpdate.setVisibility(LinearLayout.VISIBLE);
			}
		} else {
			mLayoutUpdate.setVisibility(LinearLayout.GONE);
		}

		showEventPopup();

		// With isAuthAdd set, AuthActivity opens at once and no timer is created, so the flipper
		// then moves only by swipe.
		if (this.isAuthAdd) {
			moveActivity(new Intent(MenuMainActivity.this, AuthActivity.class));
		} else {
			mTask = new TimerTask(){
				@Override
				public void run() {
					// This runs on the Timer's background thread, so it only posts a message;
					// mHandler then calls flipperNext on the thread that created the handler.
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
			}};
			mTimer = new Timer();
			this.StartTimer();
		}
	}

	private void flipperNext() {
        mDescFlipper.showNext();
        PagePrint();
    }

	private void StartTimer() {
		try{
			// The delay of 0 posts the first message at once, so the flipper leaves its first
			// image right after start. A TimerTask can be scheduled only once, and a repeated call
			// throws IllegalStateException, which is caught here.
			mTimer.schedule(mTask, 0, 3000);
		}catch (IllegalStateException e) {
		}catch(Exception e)  {
		}
	}

	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so back or an outside touch cannot dismiss it; only the
		// two buttons close it.
		new AlertDialog.Builder(MenuMainActivity.this)
		.setMessage(R.string.menumain_exit)
		.setPositiveButton(R.string.commons_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activityClear();
				finish();
			}
		})
		.setNegativeButton(R.string.commons_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		})
		.setCancelable(false)
		.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from AuthActivity or a logout shows the current login
		// state.
		this.InitLogin();
	}

	@Override
	public void onDestroy() {
		// The null check covers the isAuthAdd path, where no timer was created.
		if(mTimer != null) {
			mTimer.cancel();
		}
		// Drops any flip messages still queued, so flipperNext does not run on the flipper after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void clickBtnLogin() {
		// A logged-in user is asked to confirm a logout, handled by confirmClickListener;
		// otherwise the login screen opens.
		if(LoginSession.isAccountLogin(mContext)) {
			alertConfirm(mContext, R.string.common_alert_warning, getString(R.string.commons_logout_confirm), confirmClickListener, null);
		} else {
			startActivity(new Intent(MenuMainActivity.this, AuthActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	private void InitLogin() {
		if(LoginSession.isAccountLogin(mContext)) {
			mBtnMenuLogin.setBackgroundResource(R.drawable.selector_main_btn_logout);
		} else {
			mBtnMenuLogin.setBackgroundResource(R.drawable.selector_main_btn_login);
		}

		// Init Flag Set
		if(!SettingPreference.getInstance(mContext).getMainDescInit(mContext)) {
			mBtnMainDesc.setVisibility(LinearLayout.VISIBLE);
		} else {
			mBtnMainDesc.setVisibility(LinearLayout.GONE);
		}
	}

	private void moveActivity(Intent intent) {
		// FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already on top of the
		// task instead of stacking a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnCancel:
				mEventPopup.setVisibility(LinearLayout.GONE);
				break;
			case R.id.btnMenuFriend:
				moveActivity(new Intent(MenuMainActivity.this, TalkActivity.class));
				break;
			case R.id.btnMenuExchange:
				// On CountryCode.TWN the exchange button only shows a toast instead of opening the
				// screen.
				if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.TWN)) {
					Toast.makeText(this, R.string.common_ready, Toast.LENGTH_SHORT).show();
				} else {
					moveActivity(new Intent(MenuMainActivity.this, ExchangeMainActivity.class));
				}
				break;
			case R.id.btnMenuStatistic:
				moveActivity(new Intent(MenuMainActivity.this, StatisticListActivity.class));
				break;
			case R.id.btnMenuRank:
				moveActivity(new Intent(MenuMainActivity.this, RankListActivity.class));
				break;
			case R.id.btnMenuSkill:
				moveActivity(new Intent(MenuMainActivity.this, SkillMainActivity.class));
				break;
			case R.id.btnMenuNoti:
				moveActivity(new Intent(MenuMainActivity.this, NoticeActivity.class));
				break;
			case R.id.btnMenuMail:
				moveActivity(new Intent(MenuMainActivity.this, MailListActivity.class));
				break;
			case R.id.btnMenuAuction:
				moveActivity(new Intent(MenuMainActivity.this, AuctionMainActivity.class));
				break;
			case R.id.btnMenuLogin:
				this.clickBtnLogin();
				break;
			case R.id.btnMenuInfo:
				mBtnMainDesc.setVisibility(LinearLayout.VISIBLE);
				break;
			case R.id.btnMenuSetting:
				moveActivity(new Intent(MenuMainActivity.this, SettingActivity.class));
				break;
			case R.id.btnMainDesc:
				// Persisting the flag keeps InitLogin from showing the overlay again on later
				// resumes.
				SettingPreference.getInstance(mContext).setMainDescInit(mContext, true);
				mBtnMainDesc.setVisibility(LinearLayout.GONE);
				break;
			case R.id.btnNoSeeClose:
				// The version is saved only when the box is ticked; otherwise the notice closes
				// now but shows again on the next launch that requests it.
				if(mCbNoSee.isChecked()) {
					String current_ver = DNAppVersion.getAppVersion(mContext);
					SettingPreference.getInstance(mContext).setMainUpdateVer(mContext, current_ver);
				}

				mLayoutUpdate.setVisibility(LinearLayout.GONE);
				break;
			case R.id.btnDNActozHome:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.game.example/main.asp")));
				break;
			case R.id.btnShowEvent:
				mEventPopup.setVisibility(LinearLayout.VISIBLE);
				break;
			case R.id.btnSDOreturn:
				// Leaves the app the same way as the confirmed back-press dialog, but without
				// asking first.
				this.activityClear();
				this.finish();
				break;
			case R.id.cbOnedayShow:
				// The checkbox click itself closes the popup, reading the state the click has just
				// toggled.
				closeEventPopup();
				break;
			case R.id.imgEventView:
				eventAppStart();
				break;
			case R.id.btnMenuEvent:
				moveActivity(new Intent(MenuMainActivity.this, RouletteActivity.class));
				break;
			default:
				break;
			}
	}

	private void closeEventPopup() {
		// The checkbox state is passed inverted as the boolean argument, and showEventPopup later
		// reads the stored time back with the same index 1.
		if(mCbOnedayShow.isChecked()) {
			PrefManager.getInstance().setEventPopTime(mContext, 1, false);
		} else {
			PrefManager.getInstance().setEventPopTime(mContext, 1, true);
		}
		mEventPopup.setVisibility(LinearLayout.GONE);
	}

	private void showEventPopup() {
		// Uses the same country and API version test that decides whether btnShowEvent is visible
		// in onCreate.
		if(DragonnestUtil.isCountryEnabled(mContext, CountryCode.TWN, CountryCode.STA) && DragonnestUtil.isAPIVerEnabled(mContext, "1.0.093")){
			long currentTime = System.currentTimeMillis();
			long lastExecuteTime = PrefManager.getInstance().getEventPopTime(mContext, 1);
			long interval = currentTime - lastExecuteTime;
			// Both times are milliseconds from System.currentTimeMillis, so the constant is
			// compared as milliseconds; the popup shows only when more time than that has passed
			// since the stored time.
			if(interval > DNConstants.EventPopupDayInterval) {
				mEventPopup.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	private void eventAppStart() {
		Intent market;
		PackageManager packageManager = mContext.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and the code then opens the package's store page through a market
		// URI.
		market = packageManager.getLaunchIntentForPackage("com.gameflier.DNWonderlandOB");
		if(market==null)
		{
			market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gameflier.DNWonderlandOB"));
		}
		this.startActivity(market);
	}

	/**
	 * isLeft true means the finger moved left, which shows the next child; false shows the
	 * previous one with right-sliding animations.
	 */
	private void changeLayer(boolean isLeft) {
        if (isLeft) {
            mDescFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.animator.push_left_in));
            mDescFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.animator.push_left_out));
            mDescFlipper.showNext();
        } else {
            mDescFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.animator.push_right_in));
            mDescFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.animator.push_right_out));
            mDescFlipper.showPrevious();
        }
        // Resets the left-sliding animations so later timer-driven showNext calls keep sliding
        // left after a rightward swipe.
        mDescFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.animator.push_left_in));
        mDescFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.animator.push_left_out));
		PagePrint();
	}

	private void PagePrint() {
		int idx = mDescFlipper.getDisplayedChild();

		// Exactly one dot gets the "on" image, the one whose index equals the displayed child; all
		// the others are reset to static.
		for(int i = 0; i < mLayoutPage.getChildCount(); i++) {
			ImageView img = (ImageView) mLayoutPage.getChildAt(i);
			if(idx == i) {
				img.setImageResource(R.drawable.publisher_page_on);
			} else {
				img.setImageResource(R.drawable.publisher_page_static);
			}
		}
	}

	/**
	 * A horizontal move larger than DRAG_THRESHOLD counts as a swipe.
	 */
	private boolean isDragging(float oldX, float currentX){
		return Math.abs(oldX - currentX) > DRAG_THRESHOLD;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float currentX;
		boolean result = false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mOldTouchX = event.getX();
				break;
		case MotionEvent.ACTION_UP:
			currentX = event.getX();
			// Example: down at x=200 and up at x=150 gives a distance of 50, which is over 10, and
			// since 200 > 150 changeLayer(true) shows the next image. Up at x=195 gives 5 and
			// counts as a tap.
			if(isDragging(mOldTouchX, currentX)){
				if(mOldTouchX < currentX){
					changeLayer(false);
				}
				else if(mOldTouchX > currentX){
					changeLayer(true);
				}
			}else {
				// On a tap the ACTION_UP is left unconsumed by returning false.
				return result;
			}

			break;
		}

		// Every other action, and a completed swipe, is reported as consumed.
		return true;
	}

	/**
	 * Logs out, then starts a fresh MenuMainActivity and finishes this one, so the new instance
	 * shows the logged-out state.
	 */
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) { /* users clicks "OK" */
			dlg.dismiss();
			LoginSession.setAccountLogout(mContext);
			startActivity(new Intent(MenuMainActivity.this, MenuMainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	};

	/**
	 * Created as a field while the activity is constructed, so it is bound to that thread's
	 * Looper, and flipperNext runs there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MenuMainActivity.this.flipperNext();
		}
	};

	/**
	 * Toggle state read and written only by the CHN popup button's click listener.
	 */
	int key = 0;
}
