/*
 * Lets the user pick a service country from a swipeable list built from a bundled XML resource,
 * then saves that choice and opens the main screen. initView reads each country element and skips
 * entries flagged for development service. For every other entry it adds one CountryData view to
 * the flipper and one page-dot image to the dot row, so flipper child i always pairs with dot i.
 * Arrow buttons and horizontal swipes both go through changeNationLayer, which flips the view and
 * then calls CountryPrint to refresh the map, the select button state and the dots from the child
 * now shown. SetCountry reads that same shown child when the select button is pressed.
 */
package garberex.dragonnest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.dataset.CountryData;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.util.DragonnestUtil;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
* 국가 선택 화면입니다.
* 국가 목록 xml 을 읽어 데이터 셋으로 만들어서 처리합니다.
* 사용하는 리소스 파일명은
* publisher_bi_(imageCode)
* publisher_global_(imageCode) 를 필요로 합니다.
* 필요한 리소스 아이디는 프로그램에서 이름으로 찾아서 처리합니다.
*/

public class NationSelectActivity extends BaseActivity 
								  implements View.OnClickListener,View.OnTouchListener {
	/**
	 * Application context, used for resource lookups and preferences; views and the exit dialog
	 * are built with the activity itself.
	 */
	private Context mContext = null;
	private ImageButton mBtnPublisherL = null;
	private ImageButton mBtnPublisherR = null;
	private ImageButton mBtnPublisherSelect = null;
	private ImageView mImgNationMap = null;
	private ViewFlipper mNationFlipper = null;
	private LinearLayout mLayoutPublisherPage = null;		// 페이지 갯수를 표현합니다.
	private RelativeLayout mLayoutPublisher = null;
	/**
	 * Minimum horizontal travel, in pixels, between press and release for a touch to count as a
	 * swipe.
	 */
	private final static float DRAG_THRESHOLD = 10.0f;
	/**
	 * X position recorded on ACTION_DOWN and compared on ACTION_UP; it holds only the most recent
	 * press.
	 */
	private float mOldTouchX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_select);
		mContext = getApplicationContext();
		initView();
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving. The dialog can't be dismissed by back or by touching outside it, so
		// only OK closes the screen; Cancel keeps it open.
		new AlertDialog.Builder(this)
			.setMessage(R.string.menumain_exit)
			.setPositiveButton(
					R.string.commons_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							activityClear();
							NationSelectActivity.this.finish();
						}
					}).setNegativeButton(R.string.commons_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// nothing
						}
					}).setCancelable(false).show();
	}

	private void initView(){
		mBtnPublisherL = (ImageButton)findViewById(R.id.btnPublisherL);
		mBtnPublisherR = (ImageButton)findViewById(R.id.btnPublisherR);
		mBtnPublisherL.setOnClickListener(this);
		mBtnPublisherR.setOnClickListener(this);
		mImgNationMap = (ImageView)findViewById(R.id.imgNationMap);
		mNationFlipper = (ViewFlipper)findViewById(R.id.vfNationImage);
		mBtnPublisherSelect = (ImageButton)findViewById(R.id.btnPublisherSelect);
		mBtnPublisherSelect.setOnClickListener(this);
		mLayoutPublisherPage = (LinearLayout)findViewById(R.id.layoutPublisherPage);
		mLayoutPublisher = (RelativeLayout)findViewById(R.id.layoutPublisher);
		mLayoutPublisher.setOnTouchListener(this);
		// Any failure while reading or parsing the XML is only printed, which leaves the flipper
		// with whatever countries were added before the error.
		try {
			/* Parsing XML Data */
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			domFactory.setNamespaceAware(true);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document mDoc = DragonnestUtil.parseRawXml(mContext, builder, R.raw.dnapp_country_list);
			// /Countrys/country
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			XPathExpression expr = xpath.compile("/Countrys/country");
			Object result = expr.evaluate(mDoc, XPathConstants.NODESET);
			NodeList shows = (NodeList) result;
			if (shows.getLength() > 0) {
				for (int i = 0; i < shows.getLength(); i++) {
					Element show = (Element) shows.item(i);
					String countryCode = show.getAttribute("countryCode");
					String imageCode = show.getAttribute("imageCode");
					String serviceOn = show.getAttribute("serviceOn");
					String dnappstructUrl = show.getAttribute("dnappstructUrl");
					String devServiceOn = show.getAttribute("devServiceOn");
					// Only the exact text "true" turns a flag on; a missing attribute makes
					// getAttribute return an empty string, so it counts as false.
					boolean isServiceOn = (serviceOn.equals("true")) ? true : false;
					boolean isDevServiceOn = (devServiceOn.equals("true")) ? true : false;
					// Countries with devServiceOn set get neither a flipper view nor a page dot,
					// which keeps the two lists the same length.
					if(!isDevServiceOn){
						// Looks up the drawable named publisher_bi_ plus the image code at run
						// time, e.g. image code "abc" gives publisher_bi_abc; a name with no
						// matching drawable yields 0.
						int resBIId = mContext.getResources().getIdentifier(String.format("publisher_bi_%s", imageCode), "drawable", mContext.getPackageName());
						CountryData item = new CountryData(this);
						item.setParm(countryCode, imageCode, isServiceOn, dnappstructUrl, isDevServiceOn);
						item.setImageResource(resBIId);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						item.setLayoutParams(layoutParam);
						mNationFlipper.addView(item);
						ImageView pagePoint = new ImageView(this);
						pagePoint.setLayoutParams(layoutParam);
						pagePoint.setImageResource(R.drawable.publisher_page_static);
						mLayoutPublisherPage.addView(pagePoint);
					}
				}
			// Shows the first country's map and button state once all views are in place; it runs
			// only when the XML had at least one country element.
			CountryPrint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	* 국가 리소스를 출력해줍니다.
	*/
	private void CountryPrint(){
		CountryData item = (CountryData)mNationFlipper.getCurrentView();
		// Same run-time lookup, with the publisher_global_ prefix; when no drawable matches, resId
		// is 0 and the previous map image stays.
		int resId = mContext.getResources().getIdentifier(String.format("publisher_global_%s", item.imageCode), "drawable", mContext.getPackageName());
		if(resId > 0) mImgNationMap.setImageResource(resId);
		// A country not in service gets the inactive button image and a non-clickable select
		// button, so a click can't reach SetCountry for it.
		if(item.isServiceOn){
			mBtnPublisherSelect.setBackgroundResource(R.drawable.selector_publisher_btn_ok);
			mBtnPublisherSelect.setClickable(true);
		}else{
			mBtnPublisherSelect.setBackgroundResource(R.drawable.publisher_btn_ok_inactive);
			mBtnPublisherSelect.setClickable(false);
		}
		
		// Highlights the dot whose index equals the shown flipper child and resets all the others,
		// e.g. with three dots and child 2 shown, dots 0 and 1 get the static image and dot 2 gets
		// the on image.
		int idx = mNationFlipper.getDisplayedChild();
		for(int i=0; i < mLayoutPublisherPage.getChildCount(); i++){
			ImageView img = (ImageView)mLayoutPublisherPage.getChildAt(i);
			if(idx == i){ img.setImageResource(R.drawable.publisher_page_on);}
			else{ img.setImageResource(R.drawable.publisher_page_static); }
		}
	}

	/*
	* 담겨있는 데이터 셋들을 변환시켜 줍니다.
	*/
	private void changeNationLayer(boolean isLeft){
		// true moves forward with the push-left animations and false moves back with the
		// push-right ones; ViewFlipper wraps at either end, so going forward from the last country
		// shows the first.
		if(isLeft){
			mNationFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.animator.push_left_in));
			mNationFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.animator.push_left_out));
			mNationFlipper.showNext();
		}else{
			mNationFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.animator.push_right_in));
			mNationFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.animator.push_right_out));
			mNationFlipper.showPrevious();
		}
		CountryPrint();
	}

	  private boolean isDragging(float oldX, float currentX)
	    {
	        // E.g. a press at 100 and a release at 105 give 5, under the threshold; a release at
	        // 150 gives 50, which is a swipe.
	        return Math.abs(oldX - currentX) > DRAG_THRESHOLD;
	    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The left arrow goes to the previous country and the right arrow to the next, the
			// same directions as swiping right and swiping left.
			case R.id.btnPublisherL:
				changeNationLayer(false);
				break;
			case R.id.btnPublisherR:
				changeNationLayer(true);
				break;
			case R.id.btnPublisherSelect:
				SetCountry();
				break;
		}
	}

	/*
	* 현재 선택된 국가 정보를 저장하고 메인 화면으로 이동합니다.
	*/
	private void SetCountry(){
		CountryData item = (CountryData)mNationFlipper.getCurrentView();
		// Stores the shown country's code and structure URL and marks setup as done, all before
		// the main screen is started.
		SettingPreference.getInstance(mContext).setCountrycode(mContext, item.countryCode);	// 해당 국가를 지정합니다.
		SettingPreference.getInstance(mContext).setDoorsStructUrl(mContext, item.dnappstructUrl); // 도어즈 구조 생성 파일 요청 Url을 지정합니다.
		SettingPreference.getInstance(mContext).setInitialize(mContext, true);		// 해당 국가가 초기화 되었다는 걸 알려줍니다.
		Intent intent = new Intent(this, DNAppActivity.class);
		// CLEAR_TOP reuses an existing DNAppActivity in the task and removes the activities above
		// it, and SINGLE_TOP keeps that instance instead of creating a new one; this screen then
		// finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); //Intent Flag 설정
		this.startActivity(intent);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent touchevent) {
		switch (touchevent.getAction())
	    {
	    // when user first touches the screen we get the x coordinate
	    case MotionEvent.ACTION_DOWN:
	        {
	            mOldTouchX = touchevent.getX();
	            break;
	        }
	    case MotionEvent.ACTION_UP:
	        {
	            float currentX = touchevent.getX();
	            
	            // A short tap returns false so the touch isn't consumed. A swipe to the right
	            // (release X greater) shows the previous country and a swipe to the left shows the
	            // next. Equal X values can't get here, because the difference must exceed the
	            // threshold.
	            if (isDragging(mOldTouchX, currentX)) {
	            	if (mOldTouchX < currentX){
	                //Left-to-Right
	            		changeNationLayer(false);
	            	}
	            	else if (mOldTouchX > currentX){
	                //Right-to-Left
	            		changeNationLayer(true);
	            	}
	            }else return false;
	            break;
	        }
	    }
		// ACTION_DOWN must return true so that later events of the same gesture, including
		// ACTION_UP, are delivered to this listener.
		return true;
	}

}
