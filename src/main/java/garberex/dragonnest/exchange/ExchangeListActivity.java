/*
 * Builds one tab per subcategory of the category passed in the intent, each tab hosting an
 * ExchangeItemListActivity for its key. loadExchangeCategory gets the entries from DragonnestUtil.
 * An entry with key 0 receives a comma-joined list of every positive key, so that tab lists all
 * subcategories together. Back finishes the activity, and the search button opens
 * ExchangeItemSearchActivity.
 */
package garberex.dragonnest.exchange;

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

public class ExchangeListActivity extends BaseTabActivity implements View.OnClickListener {
	
	private Context 	mContext 			= null;
	private TabHost		mainTabHost			= null;
	private String		categoryKey 		= "0";
	private String      categoryName        = "";
	
	private TextView    mTxtTile			= null;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	        
        setContentView(R.layout.exchange_list);
        mContext = this.getApplicationContext();
        
        Bundle receiveData = getIntent().getExtras();
		if(receiveData != null){
			if(receiveData.containsKey("categoryKey"))
				categoryKey = receiveData.getString("categoryKey");
			if(receiveData.containsKey("categoryName"))
			    categoryName = receiveData.getString("categoryName");
		}
		
		initView();
    }
	
	private void initView(){
		mainTabHost = (TabHost)getTabHost();
		// Setting up with the local activity manager is required before adding tabs whose content
		// is an intent.
		mainTabHost.setup(getLocalActivityManager());
		
		loadExchangeCategory();
		mainTabHost.setCurrentTab(0);
		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false);
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnExchangeSearch)).setOnClickListener(this);
		
		mTxtTile = (TextView)findViewById(R.id.txtTitle);
		mTxtTile.setText(categoryName);
	}
	
	private void loadExchangeCategory(){
		// categoryKey must parse as an integer; "0" is used when the extra is absent.
		Vector<SpinnerData> ary = DragonnestUtil.GetExchangeCategory(mContext, Integer.parseInt(categoryKey), 1);
		String	strCategory = "";
		// Example: keys 0, 11 and 12 build "11,12," here, which is trimmed to "11,12" below.
		for(int i=0; i<ary.size(); i++){
			SpinnerData item = (SpinnerData)ary.elementAt(i);
			if(item.key > 0)
				strCategory += Integer.toString(item.key) + ",";
		}
        
        // Skips trimming when no positive key exists, leaving an empty string.
        if(strCategory.length() > 0){
            strCategory = strCategory.substring(0, strCategory.length() -1);
        }
        
		for(int i=0; i<ary.size(); i++){
			SpinnerData item = (SpinnerData)ary.elementAt(i);
			String tmpKey = Integer.toString(item.key);
			// The key-0 entry is given the combined list, so its tab requests every subcategory at
			// once.
			if(item.key == 0)
				tmpKey = strCategory;
			String  tmpName = item.value;
			// Tags are category_0, category_1 and so on, unique by position.
			String 	resName = String.format("category_%s", i);
			
            Bundle extras = new Bundle();
            Intent intent = new Intent(this, ExchangeItemListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            extras.putString("categoryKey", tmpKey);
            intent.putExtras(extras); 
			
			TabHost.TabSpec spec = null;
			// More than three entries use ExchangeTabLayout; three or fewer use ExtendTabLayout.
			if(ary.size() > 3)
				spec = mainTabHost.newTabSpec(resName).setIndicator(new ExchangeTabLayout(this, i, tmpName)).setContent(intent);
			else
				spec = mainTabHost.newTabSpec(resName).setIndicator(new ExtendTabLayout(this, i, tmpName)).setContent(intent);
			
			mainTabHost.addTab(spec);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnPre:
				finish();
				break;
				
			case R.id.btnExchangeSearch:
				// open exchange search
				Intent intent = new Intent(this, ExchangeItemSearchActivity.class);
				startActivity(intent);
				// Replaces the default transition with a slide for the search screen.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
		}
	}
}
