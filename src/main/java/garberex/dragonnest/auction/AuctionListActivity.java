/*
 * Builds one tab per sub category of the exchange category named in the intent, and each tab hosts
 * AuctionItemListActivity for its category key. The extras categoryKey and categoryName default to
 * "0" and an empty title when absent. The sub category with key 0 gets a tab whose key is the
 * comma-joined keys of every positive sub category, so it lists them all together. The search
 * button opens AuctionItemSearchActivity.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseTabActivity;
import garberex.dragonnest.common.ExchangeTabLayout;
import garberex.dragonnest.common.ExtendTabLayout;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.Vector;

public class AuctionListActivity extends BaseTabActivity implements View.OnClickListener {
	
	private Context mContext = null;
	private TabHost mainTabHost = null;
	private String categoryKey = "0";
	private String categoryName = "";
	private TextView mTxtTile = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_list);		
		mContext = getApplicationContext();
		
		Bundle receiveData = this.getIntent().getExtras();
		if(receiveData != null)
		{
			if(receiveData.containsKey("categoryKey"))
				categoryKey = receiveData.getString("categoryKey");
			
			if(receiveData.containsKey("categoryName"))
				categoryName = receiveData.getString("categoryName");
		}
		
		initView();
	}
	
	private void initView(){
				
		mainTabHost = getTabHost();
		// Setting up with the local activity manager is required before adding tabs whose content
		// is an intent.
		mainTabHost.setup(getLocalActivityManager());

		loadExchangeCategory();
		mainTabHost.setCurrentTab(0);
		
		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false);
	
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnAuctionSearch)).setOnClickListener(this);
		
		mTxtTile = (TextView)findViewById(R.id.txtTitle);
		mTxtTile.setText(categoryName);
	}
	
	private void loadExchangeCategory(){

		// categoryKey must parse as an integer; a non-numeric extra throws NumberFormatException
		// here.
		Vector<SpinnerData> ary = DragonnestUtil.GetExchangeCategory(mContext, Integer.parseInt(categoryKey), 1);
		// comma-separated keys of all sub categories, used by the "all" tab (key 0)
		String strCategory = "";
		for(int i=0; i<ary.size(); i++){
			SpinnerData item = ary.elementAt(i);
			if(item.key > 0)
				strCategory += Integer.toString(item.key) + ",";				
		}
		
		// Drops the trailing comma; example: sub category keys 0, 3 and 5 give "3,5", which
		// becomes the key of the tab for key 0.
		if(strCategory.length() > 0)
			strCategory = strCategory.substring(0,strCategory.length()-1);

		for(int i=0; i<ary.size(); i++){
			SpinnerData item = ary.elementAt(i);
			String tmpKey = Integer.toString(item.key);
			if(item.key == 0)
				tmpKey = strCategory;
			String tmpName = item.value;
			
			// Tab tags are built from the index, giving category_0, category_1 and so on.
			String resName = String.format("category_%s", i);
			
			Bundle extras = new Bundle();
			Intent intent = new Intent(this, AuctionItemListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			extras.putString("categoryKey", tmpKey);
			intent.putExtras(extras);
			
			TabHost.TabSpec specs = null;
			// More than three sub categories use ExchangeTabLayout indicators; three or fewer use
			// ExtendTabLayout.
			if(ary.size() > 3){
				specs = mainTabHost.newTabSpec(resName).setIndicator(new ExchangeTabLayout(this, i, tmpName)).setContent(intent);	
			}else{
				specs = mainTabHost.newTabSpec(resName).setIndicator(new ExtendTabLayout(this, i, tmpName)).setContent(intent);
			}

			mainTabHost.addTab(specs);
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPre: this.finish(); break;
			case R.id.btnAuctionSearch: {
				Intent intent = new Intent(this,  AuctionItemSearchActivity.class);
				startActivity(intent);
				// Slides the search screen in from the left while this screen slides out to the
				// right.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			}
		}		
	}	
	
}
