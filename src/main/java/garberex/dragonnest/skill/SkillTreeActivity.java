/*
 * Runs a skill-tree simulator screen with three tabs, one per job tier of a class. onCreate reads
 * the job and level extras, computes the point budgets, and builds the tabs. It then calls init,
 * which shows a progress dialog and, after a delay, builds ViewSkill items from game-database rows
 * into grid cells. Loading, restoring and saving each report completion to mHandler with the
 * dialog id in arg1. The handler closes that dialog and, after the first build, replays a saved
 * tree from the app database. The public point-check and level-lookup methods read the shared
 * mSkillItemList and per-tier used-point counters.
 */
package garberex.dragonnest.skill;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.common.DlgTextBox;
import garberex.dragonnest.common.SkillTabLayout;
import garberex.dragonnest.database.DNAppSkillDBManager;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class SkillTreeActivity extends TabActivity implements View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	public Context mContext = null;			// 애플리케이션 Context
	public ClassTree classTree = null;		// 현재 클래스 정보
	/**
	 * Budget across all three tiers; this starting value is always replaced by initSkillPoint.
	 */
	private int mTotalPoint = 167;			// 전체 누적포인트
	/**
	 * Per-tier caps, also recomputed from the level in initSkillPoint.
	 */
	private int mBasicSP = 104;				// 레벨에 따른 기본 누적 포인트
	private int mFirstcSP = 107;
	private int mSecondSP = 104;
	public int usedBasicSP = 0;				// 기초
	public int usedFirstcSP = 0;			// 전직1
	public int usedSecondSP = 0;			// 전직2
	private int characterLevel = 60;		// 캐릭터 레벨
	/**
	 * Sum of the three used counters, kept in step by setChangeSP.
	 */
	private int useSkillPoint = 0;			// 스킬 사용 포인트
	/**
	 * A value above 0 names a saved tree to replay after building; 0 means none, and Refresh
	 * resets it to 0.
	 */
	private int loadIdx = 0;				// 로드할 Index
	private TabHost mTabHost = null;
	private SkillTabLayout mTabButtonSkill_0 = null;	// 첫번째 직업 탭
	private SkillTabLayout mTabButtonSkill_1 = null;	// 두번째 직업 탭
	private SkillTabLayout mTabButtonSkill_2 = null;	// 세번째 직업 탭
	private TextView txtUseSkillPoint = null;           // 사용스킬 포인트
	private TextView txtNonUseSkillPoint = null;        // 가용스킬 포인트
	private DlgTextBox mDlgTxtBox;
	private ProgressDialog mProgress;					// 프로그레스 다이얼로그
	private UpdateThread mThread;
	/**
	 * Holds every ViewSkill from all three tabs, in tier order and then cursor order; lookups by
	 * skillID scan it and stop at the first match.
	 */
	ArrayList<ViewSkill> mSkillItemList = new ArrayList<ViewSkill>(); // 스킬아이템 전체 리스트
	private int mJobCode = 0;
	
	/**
	 * These ids double as msg.arg1, so the handler knows which dialog to dismiss.
	 */
	private static final int INIT_DIALOG = 0;
	private static final int LOAD_DIALOG = 1;
	private static final int SAVE_DIALOG = 2;
	
	/**
	 * mValue keeps the last progress sent; reaching maxValue means the step finished, and each
	 * sender in this class sends 200.
	 */
	private int mValue = 0;
	private int maxValue = 200;
	
	/**
	 * Built during construction on the main thread, so messages sent from the posted runnables are
	 * handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mValue = msg.arg2;
			if(mValue >= maxValue) {
				dismissDialog(msg.arg1);
				if(msg.arg1 == INIT_DIALOG) {
					// Replaying a saved tree has to wait until the first build has filled
					// mSkillItemList, so it is chained here.
					loadSkillTree();
				} else if(msg.arg1 == SAVE_DIALOG && Boolean.TRUE.equals(msg.obj)) {
					Toast.makeText(SkillTreeActivity.this, R.string.skill_save_msg, Toast.LENGTH_LONG).show(); // 저장완료
				}
			} else {
				mProgress.setProgress(mValue);
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 

        setContentView(R.layout.skill_simulator);
        
        mContext = getApplicationContext();
        
        // 넘어온 파라미터 값에 따른 처리
		Bundle receiveData = getIntent().getExtras();
		if (receiveData != null) {
			// Each extra is optional; a missing key keeps the field default.
			if(receiveData.containsKey("jobCode"))	mJobCode = receiveData.getInt("jobCode");
			if(receiveData.containsKey("jobLevel")) characterLevel = receiveData.getInt("jobLevel");
			if(receiveData.containsKey("loadIdx")) loadIdx = receiveData.getInt("loadIdx");
		}
        
		// 예외처리
		if(characterLevel == 0) characterLevel = 60;
		if(mJobCode == 0) mJobCode = 23;
		
		// Must run before initView, because the tab buttons are built with the caps computed here.
		initSkillPoint();
		
		// 직업에 따러 스킬트리
		classTree = DragonnestUtil.GetClassTree(mContext, mJobCode);

		// initView has to come before init, which writes to the text views and tab buttons created
		// there.
		initView();

		init();
    }
    
    // Dialog 생성
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		 switch(id) {  
			  case INIT_DIALOG:
			   mProgress = new ProgressDialog(SkillTreeActivity.this);  
			   mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			   mProgress.setMessage(getString(R.string.skill_dlg_message_01));
			   mProgress.setMax(maxValue);
			   mProgress.setCancelable(false);
			   dialog = mProgress;
			   break;
			  case LOAD_DIALOG:
				   mProgress = new ProgressDialog(SkillTreeActivity.this);  
				   mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
				   mProgress.setMessage(getString(R.string.skill_dlg_message_03));
				   mProgress.setMax(maxValue);
				   mProgress.setCancelable(false);
				   dialog = mProgress;
			   break;
			  case SAVE_DIALOG:
				   mProgress = new ProgressDialog(SkillTreeActivity.this);  
				   mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
				   mProgress.setMessage(getString(R.string.skill_dlg_message_02));
				   mProgress.setMax(maxValue);
				   mProgress.setCancelable(false);
				   dialog = mProgress;
			  break;
		 }
		 return dialog;
	}
    
    /**
     * Worked example at level 60: 147+(10*2)=167 total, and 167*0.625=104.375 gives 104 per tier,
     * so the first tier gets 104+3=107. At level 30 the total is 29*3=87, each tier gets 54, and
     * there is no bonus.
     */
    private void initSkillPoint() {
		mTotalPoint = 167;
	    mBasicSP = 104;
	    mFirstcSP = 107;
	    mSecondSP = 104;
	    
	    // The two formulas meet at level 50 (49*3=147) and grow by 2 per level after that; level 1
	    // gives 0 points.
	    if(characterLevel <= 50) {
			mTotalPoint = (characterLevel-1) * 3;
		} else {
			mTotalPoint = 147 + ((characterLevel - 50) * 2);
		}
	    
	    // The int cast truncates, so each tier cap is 62.5% of the total rounded down; the tier
	    // caps add up to more than the total, so the total is checked separately.
	    mBasicSP  = (int)(mTotalPoint * 0.625);
		mFirstcSP = (int)(mTotalPoint * 0.625);
		mSecondSP = (int)(mTotalPoint * 0.625);
		
		// The bonuses stack, so from level 70 the first tier gets +4, e.g. 187 total gives
		// 116+4=120.
		if(characterLevel >= 40) mFirstcSP = mFirstcSP + 3;
		if(characterLevel >= 70) mFirstcSP = mFirstcSP + 1;
	}
	
    // 탭화면 뷰 설정 및 정보 설정
	private void initView() {
		mTabHost = getTabHost();
		mTabHost.setup(this.getLocalActivityManager());
		
		// Each tab indicator gets its tier's cap; the used amount is pushed later through
		// setSkllPoint.
		mTabButtonSkill_0 = new SkillTabLayout(this, SkillTabLayout.TAB_NO_SKILL_0, classTree.className_0, mBasicSP);
		mTabButtonSkill_1 = new SkillTabLayout(this, SkillTabLayout.TAB_NO_SKILL_1, classTree.className_1, mFirstcSP);
		mTabButtonSkill_2 = new SkillTabLayout(this, SkillTabLayout.TAB_NO_SKILL_2, classTree.className_2, mSecondSP);
		
		// The content ids tab1..tab3 are the same containers that loading later looks up by the
		// name "tab"+(i+1) and refills.
		mTabHost.addTab(mTabHost.newTabSpec("tab_skill_0").setIndicator(mTabButtonSkill_0).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("tab_skill_1").setIndicator(mTabButtonSkill_1).setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("tab_skill_2").setIndicator(mTabButtonSkill_2).setContent(R.id.tab3));
		
		mTabHost.setCurrentTab(0);
		
		TextView txtLevel = (TextView)findViewById(R.id.txtLevel);
		txtLevel.setText(String.format("[%dLv]", characterLevel));
		
		txtUseSkillPoint = (TextView)findViewById(R.id.txtUseSkillPoint);
		txtNonUseSkillPoint = (TextView)findViewById(R.id.txtNonUseSkillPoint);
		
		// 버튼 클릭 이벤트 설정
		ImageButton btnClose = (ImageButton)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		ImageButton btnRefresh = (ImageButton)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		ImageButton btnSave = (ImageButton)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
	}
	
	// 초기화
	private void init() {
		// Called both from onCreate and from Refresh; it rebuilds everything from scratch.
		mValue = 0;
		showDialog(INIT_DIALOG);
		// Cleared so a refresh keeps no stale items; the old views are removed later by
		// removeAllViews in loading.
		mSkillItemList.clear();
		
		// 잠시 후 로딩 시작
		new Handler().postDelayed(new spl(), 100);
		
		// The counters reset at once, before the items are rebuilt, so the labels show 0 used and
		// the full total free.
		usedBasicSP = 0;
	    usedFirstcSP = 0;
	    usedSecondSP = 0;
	    
	    useSkillPoint = 0;
	    txtUseSkillPoint.setText(Integer.toString(useSkillPoint));
	    txtNonUseSkillPoint.setText(Integer.toString(mTotalPoint - useSkillPoint));
	    
	    mTabButtonSkill_0.setSkllPoint(0);
	    mTabButtonSkill_1.setSkllPoint(0);
	    mTabButtonSkill_2.setSkllPoint(0);
	}
	
	/**
	 * Runnable posted by init that starts loading.
	 */
	class spl implements Runnable {
		public void run() {
			loading();
		}
	}
	
	// 저장하기
	private void save() {
		// The entered title comes back through txtListener; the default suggestion is the
		// third-tier class name.
		mDlgTxtBox = new DlgTextBox(this);
		mDlgTxtBox.setOnBtnOkClickListener(txtListener);
		mDlgTxtBox.setDefaultInputTxt(classTree.className_2);
		mDlgTxtBox.show();
	}
	
	private DlgTextBox.OnBtnOkClickListener txtListener = new DlgTextBox.OnBtnOkClickListener() {
		public void OnBtnOkClick(String txt) {
			showDialog(SAVE_DIALOG);
			// The title is stored in a field before saveThread is posted, because saveThread reads
			// it 100 ms later.
			txtSaveTitle = txt;
			new Handler().postDelayed(new saveThread(), 100);
		}
	};
	
	private String txtSaveTitle = "";
	
	// 로딩 시작
	public void loading() {
		mValue = 0;
		mThread = new UpdateThread();
		mThread.setDaemon(true);
		mThread.start();
	}
	
	class UpdateThread extends Thread {
		public void run() {
			// runOnUiThread는 UI쓰레드에서 동작 : UI요소를 변경할 수 있다.
			runOnUiThread(new Runnable() {
				public void run() {
	    			// 스킬트리 배경 데이터
			    	SkillData skillData = new SkillData();
			    	// 시작 스킬 확인용
			    	int[] defaultSkill = getResources().getIntArray(R.array.defaultskill);
		    		// 쿼리 변수 선언
		    		String strJobCode = String.format("%d, %d, %d", classTree.classType_0, classTree.classType_1, classTree.classType_2);
		    		// One cursor serves all three passes; each pass rewinds it and skips rows for
		    		// other tiers.
		    		Cursor cursor = DNGameDBManager.getInstance(mContext).GetSkillBasicData(characterLevel, strJobCode);
		    		
		    		// 3번 Loop
		    		for(int i = 0 ; i < 3 ; i ++) {
		    			int jobCode = getJobCode(i);
		    			
		    			// inflate with a non-null root attaches the layout and returns that root,
		    			// so linear is tlRoot itself. The cells filled here are therefore the ones
		    			// later added to the tab.
		    			TableLayout tlRoot = new TableLayout(mContext);
		    			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		    			TableLayout linear = (TableLayout)inflater.inflate(R.layout.skill_background, tlRoot);
		    			
		    			/// 스킬트리 BACKGROUND 설정 및 데이터 INSERT
		    	    	for(int j = 0 ;j < skillData.data.length ; j++) {
		    	    		// Each background row holds job, x, y and drawable name as strings;
		    	    		// only rows for the current tier are applied.
		    	    		if(skillData.data[j][0].equals(Integer.toString(jobCode)))
		    	    		{
		    	    			String tmpX = skillData.data[j][1];
		    	    			String tmpY = skillData.data[j][2];
		    	    			String tmpResource = skillData.data[j][3];
		    	    			
		    	    			if(tmpResource != null && !tmpResource.equals(""))
		    	    			{
		    		    			// getIdentifier returns 0 when no such cell or drawable
		    		    			// exists, so unknown positions or images are skipped.
		    		    			int resLayoutId = linear.getResources().getIdentifier("layput_" + tmpX + "_" + tmpY, "id", getPackageName());
		    		    			if(resLayoutId > 0)	{
		    		    				LinearLayout layout = (LinearLayout)linear.findViewById(resLayoutId);
		    		    				int resImgId = linear.getResources().getIdentifier(tmpResource, "drawable", getPackageName());
		    		    				if(resImgId > 0) {
		    		    					layout.setBackgroundResource(resImgId);
		    		    				}
		    		    			}
		    	    			}	
		    	    		}
		    	    	}
		    			
		    			cursor.moveToFirst();
		    			while(!cursor.isAfterLast()) {
		    				int _SkillIndex =  cursor.getInt(cursor.getColumnIndex("_SkillIndex")); // 스킬 그룹ID
		    				int _NeedJob = cursor.getInt(cursor.getColumnIndex("_NeedJob")); // 클래스
		    				
		    				// Rows for another tier are skipped here and picked up in that tier's
		    				// pass.
		    				if(jobCode != _NeedJob) {
		    					cursor.moveToNext();
		    					continue;
		    				}
		    				
		    				SkillLevel level = new SkillLevel();
		    				SkillType type = new SkillType();
		    				SkillTree tree = new SkillTree();
		    				
		    				// Skills listed in R.array.defaultskill start at level 1; all others
		    				// start at 0.
		    				int minLevel = 0; // 기본 스킬일 경우 등록됨
		    				
		    				/// 첫 스킬일 경우 Lv1로 따로 넣어줌
		    				for(int k = 0; k < defaultSkill.length ; k++) {
		    					if(_SkillIndex == defaultSkill[k]) {
		    						// 시작스킬로 지정
		    						minLevel = 1;
		    						break;
		    					}
		    				}
		    				
		    				int maxLevel = cursor.getInt(cursor.getColumnIndex("maxLevel")); // 최고 스킬레벨
		    				
		    				level.levelLimit = cursor.getInt(cursor.getColumnIndex("_LevelLimit"));
		    				level.needSkillPoint = cursor.getInt(cursor.getColumnIndex("_NeedSkillPoint"));
		    				level.pve_decreaseSP = cursor.getInt(cursor.getColumnIndex("PVE_DecreaseSP")); // 스킬포인트 차감
		    				level.pvp_decreaseSP = cursor.getInt(cursor.getColumnIndex("PVP_DecreaseSP"));
		    				level.pve_delayTime = cursor.getInt(cursor.getColumnIndex("PVE_DelayTime")); // 쿨타임
		    				level.pvp_delayTime = cursor.getInt(cursor.getColumnIndex("PVP_DelayTime"));
		    				level.pve_content = cursor.getString(cursor.getColumnIndex("PVEUIString_SkillExplanationID")); // 컨텐츠
		    				level.pvp_content = cursor.getString(cursor.getColumnIndex("PVPUIString_SkillExplanationID"));
		    				
		    				type.skillType = cursor.getInt(cursor.getColumnIndex("_SkillType"));
		    				type.needJob = cursor.getInt(cursor.getColumnIndex("_NeedJob"));
		    				type.staticName = cursor.getString(cursor.getColumnIndex("StaticName"));
		    				type.name = cursor.getString(cursor.getColumnIndex("UIString_NameID"));
		    				
		    				// The extra columns are read only when this version check passes;
		    				// otherwise SkillType keeps its defaults (0, and -1 for the weapon
		    				// types).
		    				if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.025")) {
		    					type.durationType = cursor.getInt(cursor.getColumnIndex("_DurationType"));
		    					type.needWeaponType1 = cursor.getInt(cursor.getColumnIndex("_NeedWeaponType1"));
			    				type.needWeaponType2 = cursor.getInt(cursor.getColumnIndex("_NeedWeaponType2"));
			    				type.globalCoolTimePvE = cursor.getInt(cursor.getColumnIndex("_GlobalCoolTimePvE"));
			    				type.globalCoolTimePvP = cursor.getInt(cursor.getColumnIndex("_GlobalCoolTimePvP"));
		    				}
		    				
		    				tree.parentSkillID1 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID1")); // 부모스킬
		    				tree.parentSkillID2 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID2"));
		    				tree.parentSkillID3 = cursor.getInt(cursor.getColumnIndex("_ParentSkillID3"));
		    				
		    				tree.needParentSkillLevel1 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel1"));
		    				tree.needParentSkillLevel2 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel2"));
		    				tree.needParentSkillLevel3 = cursor.getInt(cursor.getColumnIndex("_NeedParentSkillLevel3"));
		    				
		    				tree.needBasicSP1 = cursor.getInt(cursor.getColumnIndex("_NeedBasicSP1")); // SP
		    				tree.needFirstSP1 = cursor.getInt(cursor.getColumnIndex("_NeedFirstSP1"));
		    				tree.needSecondSP1 = cursor.getInt(cursor.getColumnIndex("_NeedSecondSP1"));
		    				
		    				tree.parentSkillName1 = cursor.getString(cursor.getColumnIndex("parentSkillName1")); // 부모스킬명
		    				tree.parentSkillName2 = cursor.getString(cursor.getColumnIndex("parentSkillName2"));
		    				tree.treeSlotIndex = cursor.getInt(cursor.getColumnIndex("_TreeSlotIndex"));
		    				
		    				// The slot index picks the grid cell; see GetPosition for the mapping.
		    				CPositionXY position = GetPosition(tree.treeSlotIndex);
		    				
		    				int resLayoutId = linear.getResources().getIdentifier("layput_" + Integer.toString(position._x) + "_" + Integer.toString(position._y), "id", getPackageName());
		    				LinearLayout layout = (LinearLayout)linear.findViewById(resLayoutId);
		    				
		    				// 레이아웃에 컨트롤 추가
		    				ViewSkill item = new ViewSkill(mContext, SkillTreeActivity.this, _SkillIndex, characterLevel, minLevel, maxLevel, iconClickListener);
		    				item.setSkillData(tree, type, level);
		    				mSkillItemList.add(item);
		    				layout.addView(item);
		    				
		    				cursor.moveToNext();
		    			}
		    			
		    			// Each tab container is found by name, cleared of the previous tree, and
		    			// given the freshly built table; if one is missing, the remaining tiers
		    			// are not built.
		    			int resTableId = getResources().getIdentifier("tab" + Integer.toString(i + 1), "id", getPackageName());
		    			if(resTableId > 0) {
		    				LinearLayout tbLayout = (LinearLayout)findViewById(resTableId);
		    				tbLayout.removeAllViews(); // 모든 컨트롤 삭제
		    				TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		    				params.setMargins(0, 10, 0, 20);
		    				tbLayout.addView(tlRoot, params);
		    			} else {
		    				break;
		    			}
		    		}
		    		
		    		// Close failures are ignored so the completion message is still sent.
		    		try {
		    			cursor.close();
		    		} catch(Exception e) {}
		    		
		    		Message msg = mHandler.obtainMessage();
		    		// 0 is INIT_DIALOG and 200 equals maxValue, so the handler closes the dialog
		    		// and goes on to loadSkillTree.
		    		msg.arg1 = 0;
		    		msg.arg2 = 200;
		    		mHandler.sendMessage(msg);
				}
			});
		}
	}
	
	// 화면이 복귀 되었을 때 로딩이 끝났으면 초기화 다이얼로그를 닫음.
	@Override  
    public void onResume() {
		super.onResume();
		// mValue only reaches maxValue after a completion message, so this closes the init dialog
		// only once loading has finished.
		if(mValue >= maxValue) {
			dismissDialog(INIT_DIALOG);
		}
	}
	
	// 로드된 스킬 정보를 로드된 뒤에 실행.
	private void loadSkillTree() {
		// With no saved tree to replay, no dialog is shown and the screen stays at its fresh
		// state.
		if(loadIdx > 0) {
			showDialog(LOAD_DIALOG);
			new Handler().postDelayed(new loadThread(), 100);
		}
	}
	
	/**
	 * Runs on the UI thread through postDelayed and raises each saved skill to its stored level.
	 * Example: current level 1 and saved 3 give two levelPlusAuto calls; a saved level at or below
	 * the current one gives none; unknown skill ids are ignored.
	 */
	class loadThread implements Runnable {
		public void run() {
			if(loadIdx > 0) {
				Cursor cur;
				try {
					cur = DNAppSkillDBManager.getInstance(mContext).GetSkillTree(loadIdx);
					while(cur.moveToNext()) {
						// LevelUp
						int skillID = cur.getInt(cur.getColumnIndex("skillID"));
						int skillLevel = cur.getInt(cur.getColumnIndex("skillLevel"));
						
						// skillID에 따른 현재 뷰 객체찾기.
						for(int i = 0; i < mSkillItemList.size(); i++) {
							if(mSkillItemList.get(i).skillID == skillID) {
								int currentLevel = mSkillItemList.get(i).getCurrentLevel();
								for(int j = currentLevel; j < skillLevel; j++) {
									mSkillItemList.get(i).levelPlusAuto();
								}
								break;
							}
						}
					}
					// On any failure the error is logged, but the completion message below still
					// goes out, so the dialog always closes.
					cur.close();
				} catch(Exception e) {
					if(EyeLogUtil.isLogEnabled()) {
						EyeLogUtil.e(TAG, e);
					}
				}
			}
			
			Message msg = mHandler.obtainMessage();
    		msg.arg1 = LOAD_DIALOG;
    		msg.arg2 = 200;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * InsertSkillClass returns the new row id; only when it is positive is a tree row written for
	 * each skill above level 0, keyed by that id. The result goes back in obj, and an exception
	 * shows the failure toast and reports false.
	 */
	class saveThread implements Runnable {
		public void run() {
			
			try {
				// 클래스 등록
				long rtnVal = DNAppSkillDBManager.getInstance(mContext).InsertSkillClass(txtSaveTitle, mJobCode, characterLevel);
				
				if(rtnVal > 0) {
					for(int i = 0; i < mSkillItemList.size(); i++) {	
						int currentLevel = mSkillItemList.get(i).getCurrentLevel();
						// 레벨이 0인 스킬은 DB에 삽입하지 않음.
						if(currentLevel > 0) {
							DNAppSkillDBManager.getInstance(mContext).InsertSkillTree(rtnVal, mSkillItemList.get(i).skillID, mSkillItemList.get(i).getCurrentLevel());
						}
					}
				}
				
				Message msg = mHandler.obtainMessage();
				msg.arg1 = SAVE_DIALOG;
				msg.arg2 = 200;
				msg.obj = rtnVal > 0;
				mHandler.sendMessage(msg);
				
			} catch(Exception e) {
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, e);
				}
				Toast.makeText(SkillTreeActivity.this, R.string.skill_save_fail, Toast.LENGTH_LONG).show();
				Message msg = mHandler.obtainMessage();
				msg.arg1 = SAVE_DIALOG;
				msg.arg2 = 200;
				msg.obj = false;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	// 스킬 사용유무 여부 확인
	public boolean getTotalSPCheck(int job, int sp) {
		boolean rtn = true;
		
		if((mTotalPoint - useSkillPoint - sp) < 0) {
			rtn = false;
		} else if(classTree.classType_0 == job && (mBasicSP - usedBasicSP - sp) < 0) {
			rtn = false;
		} else if(classTree.classType_1 == job && (mFirstcSP - usedFirstcSP - sp) < 0) {
			rtn = false;
		} else if(classTree.classType_2 == job && (mSecondSP - usedSecondSP - sp) < 0) {
			rtn = false;
		}
		
		return rtn;
	}
	
	// 직업별 사용 SP 변경 및 표시 갱신
	public void setChangeSP(int job, int sp) {
		if(classTree.classType_0 == job) {
			usedBasicSP = usedBasicSP + sp;
			mTabButtonSkill_0.setSkllPoint(usedBasicSP);
		} else if(classTree.classType_1 == job) {
			usedFirstcSP = usedFirstcSP + sp;
			mTabButtonSkill_1.setSkllPoint(usedFirstcSP);
		} else if(classTree.classType_2 == job) {
			usedSecondSP = usedSecondSP + sp;
			mTabButtonSkill_2.setSkllPoint(usedSecondSP);
		}
		
		useSkillPoint = useSkillPoint + sp;
		txtUseSkillPoint.setText(Integer.toString(useSkillPoint));
		txtNonUseSkillPoint.setText(Integer.toString(mTotalPoint - useSkillPoint));
	}
	
	// 스킬ID에 해당하는 현재 스킬 레벨 반환
	public int GetViewSkillLevel(int skillID) {
		int currentLevel = 0;
		
		for(int i = 0; i < mSkillItemList.size(); i++) {
			if(mSkillItemList.get(i).skillID == skillID) {
				currentLevel = mSkillItemList.get(i).getCurrentLevel();
				break;
			}
		}
		return currentLevel;
	}
	
	// 다른 스킬 중 필요 기초SP가 45인 첫 스킬을 배웠는지 확인
	public boolean GetOrderExtremeCheck(int skillID) {
		boolean rtn = false;
		
		for(int i = 0; i < mSkillItemList.size(); i++) {
			if(mSkillItemList.get(i).skillID != skillID)
			{
				if(mSkillItemList.get(i).needBasicSP1 == 45) {
					if(mSkillItemList.get(i).getCurrentLevel() > 0) {
						rtn = true;
					}
					break;
				}
			}
		}
		
		return rtn;
	}
	
	// 0 : 기초 1:전직1 2:전직2
	public int getJobCode(int index) {
		int rtn = 0;
		switch(index) {
		case 0: rtn = classTree.classType_0; break;
		case 1: rtn = classTree.classType_1; break;
		case 2: rtn = classTree.classType_2; break;
		}
		return rtn;
	}
	
	// 슬롯 인덱스로 레이아웃 위치 계산
	public CPositionXY GetPosition(int slotIdex) {
		CPositionXY xy = new CPositionXY();
		
		int x = 0;
		int y = 0;
		
		if (slotIdex > 0) {
			x = (slotIdex % 4) * 2;
			y = (slotIdex / 4) * 2;
		}
		
		xy.setXY(x, y);
		return xy;
	}
	
	// slotIndex 계산용 내부 클래스
	class CPositionXY {
		int _x = 0;
		int _y = 0;
		
		public void setXY(int x, int y) {
			_x = x;
			_y = y;
		}
	}
	
	// 스킬 클릭시 나오는 팝업.
	private void skillPopupShow(ViewSkill item) {
		// The popup gets the clicked item and this activity as its owner.
		DlgSkillPopup mDlgPopup = new DlgSkillPopup(this, item);
		mDlgPopup.setOwnerActivity(this);
		mDlgPopup.show();
	}
	
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// A click from a view that is not a ViewSkill fails the cast and is only logged.
			try {
				ViewSkill item = (ViewSkill)v;
				skillPopupShow(item);
			} catch(Exception e) {
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, e);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnClose: finish(); break;
		// loadIdx is cleared before init, so a refresh rebuilds empty trees instead of replaying
		// the saved one.
		case R.id.btnRefresh: loadIdx = 0; init(); break;
		case R.id.btnSave: save(); break;
		}
	}
}
