/*
 * Shows a ranking list filtered by two spinners, character class and ability. After a successful
 * character-login check, initView fills the class spinner from a raw XML resource and the ability
 * spinner from JSON strings in an array resource. Selection callbacks after the first call
 * GetList, which replaces any running GetRequestTask with a new one; its onPostExecute hands the
 * result to onRequestCompleted. That method refills the shared mDataSet list, updates the user's
 * own rank panel and switches between the list and the empty text. Tapping a row opens
 * MyCharacterInfoActivity with that row's fields, and reConnectMethod reruns the query for the
 * current selections.
 */
package garberex.dragonnest.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.RankListAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MyRankInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.setting.MyCharacterInfoActivity;
import garberex.dragonnest.skill.ClassTree;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 랭킹
 *
 */
public class RankListActivity extends BaseActivity implements
															AdapterView.OnItemSelectedListener, 
															AdapterView.OnItemClickListener,
															View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	
	private Context mContext						=	null;
	
	private ListView mListView						=	null;	//	항목 리스트
	private TextView mListEmpty						=	null;	//	항목 리스트가 없을경우
	
	private RankListAdapter mAdapter				=	null;
	/**
	 * The adapter holds this same list object; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees current rows.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet		=	new ArrayList<EyeBaseDataSet>(); //	항목 데이터	
	
	private boolean isDataSet						=	false;	//	항목 데이터 확인
	
	private GetRequestTask requestTask				=	null;
	
	private Spinner  mJobList						=	null;	//	직업
	private Spinner  mAbilityList					=	null;	//	어빌리티
	
	private LinearLayout mLayoutMyRank				=	null;
	private TextView mMyRank						=	null;	//	나의 랭킹
	private TextView mMyRankDesc					=	null;	//	나의 랭킹이 없을경우
	
	/**
	 * Both spinners share this flag, so only the very first selection callback is skipped; any
	 * later one from either spinner, including the other spinner's first callback, calls GetList.
	 */
	private boolean initSelected					=	false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_rank_list);
        mContext  =  getApplicationContext();
        
        // Views, adapter and spinners are only set up when isCharacterLogin returns true;
        // otherwise those fields stay null.
        if( isCharacterLogin() ){
        	initView();
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
	
	@Override
	public void reConnectMethod() {
		GetList();
	}
	
	private void initView(){
		mListView  =  (ListView) findViewById(R.id.list_view);	// 목록
		View kMore  =  getLayoutInflater().inflate(R.layout.common_listview_footer, null);
		// The footer is a selectable list item placed after the rows, so its position equals the
		// row count.
		mListView.addFooterView(kMore, Integer.valueOf(-1), true);
		
		mListEmpty  =  (TextView) findViewById(R.id.list_empty);
		
		mAdapter  =  new RankListAdapter(mContext);
		// The adapter is given the data list now but attached to the ListView only when the first
		// result arrives.
		mAdapter.setDataSetList(mDataSet);
		
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		
		mJobList  =  (Spinner) findViewById(R.id.jobList);
		mJobList.setOnItemSelectedListener(this);
		
		mLayoutMyRank  =  (LinearLayout) findViewById(R.id.layoutMyRank);
		
		mMyRank  =  (TextView) findViewById(R.id.txtMyRank);
		mMyRankDesc  =  (TextView) findViewById(R.id.txtMyRankDesc);
		
		mAbilityList  =  (Spinner) findViewById(R.id.abilityTypeList);
		mAbilityList.setOnItemSelectedListener(this);
		
		loadCharacterTree();
		loadAbility();
	}
	
	// 어빌리티 데이터 로딩
	private void loadAbility(){
		Spinner spin = mAbilityList;
		String[] abilitylist = mContext.getResources().getStringArray(R.array.abilityTypes);
		
		try {
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			
			int iid = 0;
			
			for(int i=0;i<abilitylist.length;i++){
				// Each array entry is a JSON object string with an int "key" and a string "value";
				// the value is looked up as a string resource name, and when getIdentifier finds
				// none (returns 0) the raw value is shown. A parse error ends the loop before the
				// adapter is set, leaving the spinner without one.
				JSONObject jObj  =  new JSONObject(abilitylist[i]);
				int tmpKey  =  jObj.getInt("key");
				String tmpName  =  jObj.getString("value");
				
				iid  =  mContext.getResources().getIdentifier(tmpName, "string", mContext.getPackageName());
									
				if(iid > 0){
					tmpName  =  mContext.getResources().getString(iid);
				}
				
				SpinnerData item  =  new SpinnerData(tmpKey, tmpName);
				
				aryapt.add(item);
			}
			
			ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.setting_spinner_text, aryapt);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spin.setAdapter(adapter);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	// 캐릭터 클래스트리 데이터 로딩
	private void loadCharacterTree(){
		Vector<ClassTree> radioadapt = new Vector<ClassTree>();
			
		Spinner spin = mJobList;
		
		try {
			
			String expression = "/characters/character";
	    	
	        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        domFactory.setNamespaceAware(true);
	        DocumentBuilder builder = domFactory.newDocumentBuilder();
	        Document mDoc = DragonnestUtil.parseRawXml(mContext, builder, R.raw.character_tree);
	        
	        XPath xpath = XPathFactory.newInstance().newXPath();
	        XPathExpression expr = xpath.compile(expression);
	        // Selects every character element directly under the characters root of the raw XML.
	        NodeList shows = (NodeList)expr.evaluate(mDoc, XPathConstants.NODESET);
	        
	        if(shows.getLength() > 0){
        		// The "total" entry with class code 0 goes first, and only when at least one
        		// character element exists; with none, the spinner gets an empty adapter.
        		radioadapt.add(new ClassTree(0, mContext.getString(R.string.commons_total)));
        		
		        for(int i = 0; i < shows.getLength(); i++){
		        	Element show = (Element)shows.item(i);
		        	
		        	String tmpJobCode = show.getAttribute("jobcode");
		        	
		        	// Entries whose jobcode attribute is the string "9" are left out. A
		        	// non-numeric jobcode makes parseInt throw, which skips setting the adapter.
		        	if(!tmpJobCode.equals("9")){
			        	String tmpJobName  =  DragonnestUtil.GetCharacterClassName(mContext, Integer.parseInt(tmpJobCode));
			        
			        	ClassTree item  =  new ClassTree(Integer.parseInt(tmpJobCode), tmpJobName);
			        	
			        	radioadapt.add(item);
		        	}
		        }
	        }
	        
	        ArrayAdapter<ClassTree> adapter  =  new ArrayAdapter<ClassTree>(mContext, R.layout.setting_spinner_text, radioadapt);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spin.setAdapter(adapter);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			// The position indexes mDataSet directly because the list has no header view; a
			// failure here is caught and only printed.
			CharacterDataSet entity  =  (CharacterDataSet)mDataSet.get(position);
			
			Intent intent = new Intent(this, MyCharacterInfoActivity.class);
			Bundle extras = new Bundle();
			
			extras.putString("characterID", entity.characterID);
			extras.putString("characterName", entity.characterName);
			extras.putInt("characterClassType", entity.characterClassType);
			extras.putInt("characterLevel", entity.characterLevel);
			
			intent.putExtras(extras);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 데이터 받아옴
	private void GetList(){
		// Sends the selected ClassTree's classType_0 and the selected ability's key as decimal
		// strings, in the order doInBackground reads them.
		ClassTree Job = (ClassTree)mJobList.getSelectedItem();
		SpinnerData ability  =  (SpinnerData)mAbilityList.getSelectedItem();
		
		// Only the newest task is kept in requestTask; the previous one is asked to cancel before
		// the new one starts.
		if(requestTask!=null){
			requestTask.cancel(true);
			requestTask  =  null;
		}
			
		requestTask  =  new GetRequestTask();
		requestTask.execute(Integer.toString(Job.classType_0), Integer.toString(ability.key));
	}

	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached whenever the list is empty at this point, which includes the
		// first result.
		if(mDataSet.size()==0){
			mListView.setAdapter(mAdapter);
		}
		
		mDataSet.clear();
		isDataSet = false;
		
		// When result is null, the list stays cleared, the empty text is shown and the rank panel
		// keeps its previous state.
		if (result != null) {
			CharacterDataSet data;
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array!=null){
				for(int j=0;j<array.size();j++){
				 	// Every row is cast to CharacterDataSet, so the API must return only that type
				 	// for this list.
				 	data = (CharacterDataSet)array.get(j);

	                mDataSet.add(data);
				}
				
				// Set only when the response carries at least one row, so an empty result
				// shows the empty text.
				isDataSet = mDataSet.size() > 0;
			}
			
			MyRankInfo info  =  (MyRankInfo)result.getInfoData();
			
			if(info != null){
				// Shows the rank when it is not 0 and at most 1000: a rank of 57 shows "57", while
				// 0 or 1500 show the description text instead.
				if(info.rank != 0 && info.rank <= 1000){
					mMyRankDesc.setVisibility(View.INVISIBLE);
					mLayoutMyRank.setVisibility(View.VISIBLE);
					mMyRank.setText(Integer.toString(info.rank));
				}else{
					mMyRankDesc.setVisibility(View.VISIBLE);
					mLayoutMyRank.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Notifies the adapter after the shared list has changed so the ListView redraws.
		mAdapter.notifyDataSetChanged();
		
		updateListUI();
	}
	
	private void updateListUI(){
		// isDataSet is false after a null result, a null row array or an empty one, so each of
		// these shows the empty text.
		if (isDataSet) {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}

	// 데이터 받아오는 Task
	private class GetRequestTask extends BaseAsyncTask {
		
		@Override
		protected Long doInBackground(String... params) {
			try {
				String classCode		=	params[0]; // 클래스코드
				String abilityCode		=	params[1]; // 어빌리티 코드
				
				DoorsApi api  =  new DoorsApi(mContext);
					resultset = api.GetRankList(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, classCode, abilityCode);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}
			
			// NO_DATA_CODE counts as success along with 0.
			if (errCode == 0 || errCode == DNErrorType.NO_DATA_CODE) {
				publishProgress(1); // Success
			} else {
				publishProgress(-1);    // Error
			}
			return null;
		}

		/**
		 * Hands over the result whatever its error code; onRequestCompleted decides what to show
		 * from its contents. The Long argument is always null and unused.
		 */
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			onRequestCompleted(resultset);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Styles the spinner's displayed view, child 0: white text, centred, 5 pixels of bottom
		// padding. With no child view, neither the styling nor the fetch happens.
		if(parent.getChildCount()>=1) {
			((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
			((TextView)parent.getChildAt(0)).setPadding(0, 0, 0, 5);
			switch(parent.getId()){
			case R.id.jobList:
				if( initSelected ){
					GetList();
				}
				initSelected = true;
				break;
			case R.id.abilityTypeList:
				if( initSelected ){
					GetList();
				}
				initSelected = true;
				break;
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre :
			// The back button leaves this screen through gotoMain.
			gotoMain();
			break;
		
		}
	}
}
