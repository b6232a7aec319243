/*
 * Lets the user pick a character class path and a level, then opens SkillTreeActivity for that
 * pick. The class tabs form three rows: choosing a base class (row one) or an advancement (row
 * two) runs an XPath query on the character_tree XML resource to fill the next row's labels and
 * job-code tags, then cascades down to pick defaults until row three sets selJobType. The level
 * buttons set selLevel, and Go launches the tree. The Load button lists saved skill classes from
 * the database, and choosing one temporarily replaces selLevel and selJobType with the saved
 * values. The launch runnable restores the on-screen values afterwards. initView must run after
 * setContentView because it looks views up by id, and it parses mDoc before the first
 * loadCharacterTree call.
 */
package garberex.dragonnest.skill;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DlgListView;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.database.DNAppSkillDBManager;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SkillMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private Document mDoc = null;
	
	private ImageButton mJob0Tab1 = null;
	private ImageButton mJob0Tab2 = null;
	private ImageButton mJob0Tab3 = null;
	private ImageButton mJob0Tab4 = null;
	private ImageButton mJob0Tab5 = null;
	private ImageButton mJob0Tab6 = null;
	private ImageButton mJob0Tab7 = null;
	private ImageButton mJob0Tab8 = null;
	private ImageButton mJob0Tab9 = null;
	private TextView mJob1Tab1 = null;
	private TextView mJob1Tab2 = null;
	private TextView mJob2Tab1 = null;
	private TextView mJob2Tab2 = null;

	private DlgListView mDlgListPop;
	/**
	 * Receives picks and deletions from the saved-build popup shown by listPopShow.
	 */
	private DlgListView.OnItemListener itemListener = new DlgListView.OnItemListener() {
	@Override
		public void onOnItemSelected(int id) {
			try{
				SkillClass item = DNAppSkillDBManager.getInstance(mContext).GetSkillClass(id);
				if (selLoadIdx == 0) {
					mScreenLevel = selLevel;
					mScreenJobType = selJobType;
				}
				selLoadIdx = (int) item.Idx;
				selLevel = item.jobLevel;
				selJobType = item.jobCode;
				
				gotoSkillTree();
			}
			catch(Exception e) {
				if(EyeLogUtil.isLogEnabled()) { EyeLogUtil.e(TAG, e); }
			}
		}
		@Override
		public void onOnItemDeleted(int id) {
			try {
				DNAppSkillDBManager.getInstance(mContext).DeleteSkillClass(id);
			}
			catch (Exception e)	{
				if(EyeLogUtil.isLogEnabled()) { EyeLogUtil.e(TAG, e); }
			}
		}
	};
	/**
	 * 0 means launch from the current screen selection; a nonzero value is a saved row's Idx,
	 * passed to SkillTreeActivity as loadIdx.
	 */
	private int selLoadIdx = 0;
	private int selLevel = 0;
	private int selJobType = 0;
	/**
	 * Hold the user's on-screen level and job while a saved build occupies selLevel and
	 * selJobType, so they can be put back after launch.
	 */
	private int mScreenLevel = 0;
	private int mScreenJobType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skill_main);
		
		mContext = getApplicationContext();
		initView();
	}

	/**
	 * Builds one popup entry per saved row, labelled from its level and title; for example
	 * jobLevel 70 and title "PvP" give "Lv.70 PvP". The entry id is the row's Idx, which
	 * onOnItemSelected later looks up.
	 */
	private void listPopShow()	{
		try {
			Cursor cur = DNAppSkillDBManager.getInstance(mContext).GetSkillClassList();
			
			ArrayList<SpinnerData> items = new ArrayList<SpinnerData>();
			while(cur.moveToNext()) {
				int Idx = cur.getInt(cur.getColumnIndex("Idx"));
				int jobLevel = cur.getInt(cur.getColumnIndex("jobLevel"));
				String title = cur.getString(cur.getColumnIndex("title"));
				items.add(new SpinnerData(Idx, String.format("Lv.%d %s", jobLevel, title)));
			}
			// 저장된 스킬 목록을 보여줌.
			mDlgListPop = new DlgListView(this, items);
		    mDlgListPop.setOnItemListener(itemListener);
		    mDlgListPop.show();
			cur.close();
		}
		catch (Exception e) {
			if(EyeLogUtil.isLogEnabled()) { EyeLogUtil.e(TAG, e); }
		}
	}
	
	@Override
	public void onClick(View v) {
		// Base tabs pass the same number as both index and job code (1 to 9). Row-two tabs read
		// their job code from the tag that loadCharacterTree stored. An empty tag marks a hidden
		// or absent class, so the click is ignored. Row-three tabs pass 0 because step 3 reads the
		// tag itself.
		switch(v.getId()) {
		case R.id.btnPre:
			gotoMain();
			break;
		case R.id.btnLoad:
			listPopShow();
			break;
		case R.id.btnJob0Tab1:
			loadCharacterTree(1, 1, 1, false);
			break;
		case R.id.btnJob0Tab2:
			loadCharacterTree(1, 2, 2, false);
			break;
		case R.id.btnJob0Tab3:
			loadCharacterTree(1, 3, 3, false);
			break;
		case R.id.btnJob0Tab4:
			loadCharacterTree(1, 4, 4, false);
			break;
		case R.id.btnJob0Tab5:
			loadCharacterTree(1, 5, 5, false);
			break;
		case R.id.btnJob0Tab6:
			loadCharacterTree(1, 6, 6, false);
			break;
		case R.id.btnJob0Tab7:
			loadCharacterTree(1, 7, 7, false);
			break;
		case R.id.btnJob0Tab8:
			loadCharacterTree(1, 8, 8, false);
			break;
		case R.id.btnJob0Tab9:
			loadCharacterTree(1, 9, 9, false);
			break;
		case R.id.btnJob1Tab1:
			if (!mJob1Tab1.getTag().equals(""))
				loadCharacterTree(2, 1, Integer.parseInt(mJob1Tab1.getTag().toString()), false);
			break;
		case R.id.btnJob1Tab2:
			if (!mJob1Tab2.getTag().equals(""))
				loadCharacterTree(2, 2, Integer.parseInt(mJob1Tab2.getTag().toString()), false);
			break;
		case R.id.btnJob2Tab1:
			if (!mJob2Tab1.getTag().equals(""))
				loadCharacterTree(3, 1, 0, false);
			break;
		case R.id.btnJob2Tab2:
			if (!mJob2Tab2.getTag().equals(""))
				loadCharacterTree(3, 2, 0, false);
			break;
		case R.id.btnLevel16:
			setLevelBtn(16);
			break;
		case R.id.btnLevel32:
			setLevelBtn(32);
			break;
		case R.id.btnLevel40:
			setLevelBtn(40);
			break;
		case R.id.btnLevel50:
			setLevelBtn(50);
			break;
		case R.id.btnLevel60:
			setLevelBtn(60);
			break;
		case R.id.btnLevel70:
			setLevelBtn(70);
			break;
		case R.id.btnLevel80:
			setLevelBtn(80);
			break;
		case R.id.btnGo:
			gotoSkillTree();
			break;
		}
	}
	
	/**
	 * Nothing happens until both a job code and a level are nonzero. The progress dialog is shown
	 * first, and the launch is posted 100 ms later on the main looper so control returns to the UI
	 * loop before the Intent work runs.
	 */
	private void gotoSkillTree() {
		if(selJobType != 0 && selLevel != 0) {
			showProgressDialog(R.string.skill_dlg_message_01);
			new Handler().postDelayed(new GotoSkillTreeRunnable(), 100);
		}
	}
	
	/**
	 * Sends the current selection as the jobCode, jobLevel and loadIdx extras. If a saved build
	 * was launched, it then restores the stashed screen values. selLoadIdx is always reset to 0,
	 * so the next Go uses the screen selection again.
	 */
	class GotoSkillTreeRunnable implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent(SkillMainActivity.this, SkillTreeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("jobCode", selJobType);
			intent.putExtra("jobLevel", selLevel);
			intent.putExtra("loadIdx", selLoadIdx);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			if (selLoadIdx != 0) {
				selLevel = mScreenLevel;
				selJobType = mScreenJobType;
			}
			selLoadIdx = 0;
			closeProgressDialog();
		}
	}
	
	/**
	 * Resets all seven level buttons to the unselected background, then highlights the one that
	 * matches. Any other value highlights nothing but is still stored in selLevel.
	 */
	private void setLevelBtn(int level) {
		((TextView)findViewById(R.id.btnLevel16)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel32)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel40)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel50)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel60)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel70)).setBackgroundResource(R.drawable.skill_btn_select);
		((TextView)findViewById(R.id.btnLevel80)).setBackgroundResource(R.drawable.skill_btn_select);
		if (level == 16)
			((TextView)findViewById(R.id.btnLevel16)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 32)
			((TextView)findViewById(R.id.btnLevel32)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 40)
			((TextView)findViewById(R.id.btnLevel40)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 50)
			((TextView)findViewById(R.id.btnLevel50)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 60)
			((TextView)findViewById(R.id.btnLevel60)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 70)
			((TextView)findViewById(R.id.btnLevel70)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		else if (level == 80)
			((TextView)findViewById(R.id.btnLevel80)).setBackgroundResource(R.drawable.skill_btn_select_sel);
		
		selLevel = level;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		parent.getId();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private void initView()	{
		mJob0Tab1 = (ImageButton) findViewById(R.id.btnJob0Tab1);
		mJob0Tab2 = (ImageButton) findViewById(R.id.btnJob0Tab2);
		mJob0Tab3 = (ImageButton) findViewById(R.id.btnJob0Tab3);
		mJob0Tab4 = (ImageButton) findViewById(R.id.btnJob0Tab4);
		mJob0Tab5 = (ImageButton) findViewById(R.id.btnJob0Tab5);
		mJob0Tab6 = (ImageButton) findViewById(R.id.btnJob0Tab6);
		mJob0Tab7 = (ImageButton) findViewById(R.id.btnJob0Tab7);
		mJob0Tab8 = (ImageButton) findViewById(R.id.btnJob0Tab8);
		mJob0Tab9 = (ImageButton) findViewById(R.id.btnJob0Tab9);
		mJob0Tab1.setOnClickListener(this);
		mJob0Tab2.setOnClickListener(this);
		mJob0Tab3.setOnClickListener(this);
		mJob0Tab4.setOnClickListener(this);
		mJob0Tab5.setOnClickListener(this);
		mJob0Tab6.setOnClickListener(this);
		mJob0Tab7.setOnClickListener(this);
		mJob0Tab8.setOnClickListener(this);
		mJob0Tab9.setOnClickListener(this);
		mJob1Tab1 = (TextView)findViewById(R.id.btnJob1Tab1);
		mJob1Tab2 = (TextView)findViewById(R.id.btnJob1Tab2);
		mJob2Tab1 = (TextView)findViewById(R.id.btnJob2Tab1);
		mJob2Tab2 = (TextView)findViewById(R.id.btnJob2Tab2);
		mJob1Tab1.setOnClickListener(this);
		mJob1Tab2.setOnClickListener(this);
		mJob2Tab1.setOnClickListener(this);
		mJob2Tab2.setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel16)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel32)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel40)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel50)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel60)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel70)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnLevel80)).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnGo)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnLoad)).setOnClickListener(this);

		// 서버 버전에 따른 직업, 레벨 오픈.
		if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.091")) {
			((TextView)findViewById(R.id.btnLevel80)).setVisibility(View.VISIBLE);
		} else {
			((TextView)findViewById(R.id.btnLevel80)).setVisibility(View.INVISIBLE);
		}
		// Tab 8 is shown only when the server API version check for "1.0.098" passes; tab 9 is
		// handled the same way just below.
		if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.098")) {
			mJob0Tab8.setVisibility(View.VISIBLE);
		} else {
			mJob0Tab8.setVisibility(View.INVISIBLE);
		}
		if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.300")) {
			mJob0Tab9.setVisibility(View.VISIBLE);
		} else {
			mJob0Tab9.setVisibility(View.INVISIBLE);
		}
		
		// 국가 구분에 따른 직업 설정
		if (DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.TUR)) {
			// These run after the version checks, so for TUR they hide tabs 5 to 9 whatever those
			// checks decided. INVISIBLE keeps each tab's layout space.
			mJob0Tab5.setVisibility(View.INVISIBLE);
			mJob0Tab6.setVisibility(View.INVISIBLE);
			mJob0Tab7.setVisibility(View.INVISIBLE);
			mJob0Tab8.setVisibility(View.INVISIBLE);
			mJob0Tab9.setVisibility(View.INVISIBLE);
		}
		
		try {
			// Parses the raw character tree XML once. If parsing fails, mDoc stays null and the
			// error is only logged.
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setNamespaceAware(true);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			mDoc = DragonnestUtil.parseRawXml(this, builder, R.raw.character_tree);
		}
		catch (Exception e) {
			if(EyeLogUtil.isLogEnabled()) { EyeLogUtil.e(TAG, e); }
		}

		// Starts with base class 1 and its default advancements, with level 70 highlighted.
		loadCharacterTree(1, 1, 1, false);
		setLevelBtn(70);
	}

	private void loadCharacterTree(int stepNo, int indexNo, int classType, boolean defaultSel)	{
		String expression = "";
		if (stepNo == 1) {
			mJob0Tab1.setBackgroundResource(R.drawable.skill_btn_warrior);
			mJob0Tab2.setBackgroundResource(R.drawable.skill_btn_archer);
			mJob0Tab3.setBackgroundResource(R.drawable.skill_btn_sorceress);
			mJob0Tab4.setBackgroundResource(R.drawable.skill_btn_cleric);
			mJob0Tab5.setBackgroundResource(R.drawable.skill_btn_academic);
			mJob0Tab6.setBackgroundResource(R.drawable.skill_btn_kali);
			mJob0Tab7.setBackgroundResource(R.drawable.skill_btn_assassin);
			mJob0Tab8.setBackgroundResource(R.drawable.skill_btn_lencea);
			mJob0Tab9.setBackgroundResource(R.drawable.skill_btn_dark);
			if (indexNo == 1)
				mJob0Tab1.setBackgroundResource(R.drawable.skill_btn_warrior_sel);
			else if (indexNo == 2)
				mJob0Tab2.setBackgroundResource(R.drawable.skill_btn_archer_sel);
			else if (indexNo == 3)
				mJob0Tab3.setBackgroundResource(R.drawable.skill_btn_sorceress_sel);
			else if (indexNo == 4)
				mJob0Tab4.setBackgroundResource(R.drawable.skill_btn_cleric_sel);
			else if (indexNo == 5)
				mJob0Tab5.setBackgroundResource(R.drawable.skill_btn_academic_sel);
			else if (indexNo == 6)
				mJob0Tab6.setBackgroundResource(R.drawable.skill_btn_kali_sel);
			else if (indexNo == 7)
				mJob0Tab7.setBackgroundResource(R.drawable.skill_btn_assassin_sel);
			else if (indexNo == 8)
				mJob0Tab8.setBackgroundResource(R.drawable.skill_btn_lencea_sel);
			else if (indexNo == 9)
				mJob0Tab9.setBackgroundResource(R.drawable.skill_btn_dark_sel);
			
			expression =
				"/characters/character" + "[@jobcode='" +
				Integer.toString(classType) +
				"']/character";
		}
		else if (stepNo == 2) {
			mJob1Tab1.setBackgroundResource(R.drawable.skill_btn_select);
			mJob1Tab2.setBackgroundResource(R.drawable.skill_btn_select);
			if (indexNo == 1)
				mJob1Tab1.setBackgroundResource(R.drawable.skill_btn_select_sel);
			else
				mJob1Tab2.setBackgroundResource(R.drawable.skill_btn_select_sel);
			expression =
				"/characters/character/character" + "[@jobcode='" +
				Integer.toString(classType) +
				"']/character";
		}
		else if (stepNo == 3) {
			mJob2Tab1.setBackgroundResource(R.drawable.skill_btn_select);
			mJob2Tab2.setBackgroundResource(R.drawable.skill_btn_select);
			if (indexNo == 1) {
				mJob2Tab1.setBackgroundResource(R.drawable.skill_btn_select_sel);
				selJobType = Integer.parseInt(mJob2Tab1.getTag().toString());
			}
			else {
				mJob2Tab2.setBackgroundResource(R.drawable.skill_btn_select_sel);
				selJobType = Integer.parseInt(mJob2Tab2.getTag().toString());
			}
			// Step 3 has no next row to fill, so the XPath part is skipped.
			return;
		}

		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression expr = xpath.compile(expression);
	
			NodeList shows = (NodeList)expr.evaluate(mDoc, XPathConstants.NODESET);
			// Used below to hide any class whose apiver attribute is newer than the server
			// version.
			String server_ver = DoorsNetworkInfo.getInstance().getAPIVerInfo(mContext);
			shows.getLength();
			if(shows.getLength() > 0) {
				int defaultJobcode = 0;
				for(int i=0; i< shows.getLength(); i++) {
					Element show = (Element)shows.item(i);
					String tmpJobCode = show.getAttribute("jobcode");
					String tmpApiVer = show.getAttribute("apiver");
					String tmpJobName = DragonnestUtil.GetCharacterClassName(mContext, Integer.parseInt(tmpJobCode));
					
					// 서버 버전에 따라 직업 숨기기
					if(!TextUtils.isEmpty(tmpApiVer)) {
						// Plain string comparison: for server "1.0.098" and apiver "1.0.300", '0'
						// sorts before '3', so the result is negative and the class is hidden. Its
						// blank name and tag make its button ignore clicks.
						if(server_ver.compareTo(tmpApiVer) < 0) {
							tmpJobName = "";
							tmpJobCode = "";
						}
					}
					// Every node after the first writes to the second button, so with more than
					// two nodes the last one wins.
					if (stepNo == 1) {
						if (i == 0) {
							mJob1Tab1.setText(tmpJobName);
							mJob1Tab1.setTag(tmpJobCode);
							if (!TextUtils.isEmpty(tmpJobCode)) defaultJobcode = Integer.parseInt(tmpJobCode);
							// Row two's first button is highlighted here; the recursive step-2
							// call below highlights row three the same way through indexNo.
							mJob1Tab1.setBackgroundResource(R.drawable.skill_btn_select_sel);
							// With a single child, the second button is cleared so a tag left by
							// the previously shown class is not clickable.
							if (shows.getLength() == 1) {
								mJob1Tab2.setText("");
								mJob1Tab2.setTag("");
							}
						}
						else {
							mJob1Tab2.setText(tmpJobName);
							mJob1Tab2.setTag(tmpJobCode);
							// If the first class was hidden, the default falls back to the second
							// class's code, or to 0 if that one is hidden too.
							if (mJob1Tab1.getTag().equals("")) defaultJobcode = TextUtils.isEmpty(tmpJobCode) ? 0 : Integer.parseInt(tmpJobCode);
						}
					}
					else if (stepNo == 2) {
						if (i == 0) {
							mJob2Tab1.setText(tmpJobName);
							mJob2Tab1.setTag(tmpJobCode);
							if (!TextUtils.isEmpty(tmpJobCode)) defaultJobcode = Integer.parseInt(tmpJobCode);
							if (shows.getLength() == 1) {
								mJob2Tab2.setText("");
								mJob2Tab2.setTag("");
							}
						}
						else {
							mJob2Tab2.setText(tmpJobName);
							mJob2Tab2.setTag(tmpJobCode);
							if (mJob2Tab1.getTag().equals("")) defaultJobcode = TextUtils.isEmpty(tmpJobCode) ? 0 : Integer.parseInt(tmpJobCode);
						}
					}

				}
				// 기본 선택
				if (defaultSel) return;
				// Continues the cascade from the first visible button, using index 2 when the
				// first tag is empty. For example, clicking base tab 1 fills row two, then step 2
				// fills row three, then step 3 sets selJobType from row three's tag. If the query
				// matched no nodes, the rows and selJobType keep their previous values.
				if (stepNo == 1)
					loadCharacterTree(2, mJob1Tab1.getTag().equals("") ? 2 : 1, defaultJobcode, false);
				if (stepNo == 2)
					loadCharacterTree(3, mJob2Tab1.getTag().equals("") ? 2 : 1, defaultJobcode, false);
			}
		}
		catch (Exception e) {
			if(EyeLogUtil.isLogEnabled()) { EyeLogUtil.e(TAG, e); }
		}
	}
}
