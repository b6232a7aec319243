/*
 * Shows a dimmed dialog that collects item-search filters: job, a level range, a parent and child
 * exchange category, item ranks and payment methods. onCreate loads the layout, and setLayout
 * binds the views and fills the job and parent-category spinners. Only after that are the caller's
 * OK and cancel listeners attached. Choosing a parent category reloads the child spinner from the
 * game database. The caller reads the filters through GetItemSearchTerms, and the reset button
 * restores the defaults through popInit.
 */
package garberex.dragonnest.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.skill.ClassTree;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.Vector;

public class DlgItemSearch extends Dialog implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	private ImageButton		mBtnOk;
	private ImageButton		mBtnCancle;
	
	/**
	 * Reset button, handled by this dialog's own onClick rather than by the caller.
	 */
	private ImageButton mBtnInit; 
	
	private Context mContext = null;
	
	private Spinner mlevelList_min = null;		
	private Spinner mlevelList_max = null;		
	private Spinner mJobList = null;
	private Spinner exchangeCategory_0 = null;
	private Spinner exchangeCategory_1 = null;
	
	private CheckBox mRankNomal = null;
	private CheckBox mRankMagic = null;
	private CheckBox mRankRare = null;
	private CheckBox mRankEpic = null;
	private CheckBox mRankUnique = null;
	private CheckBox mRankRegend = null;
	
	private CheckBox mPayGold = null;
	private CheckBox mPayPetal = null;
	
	/**
	 * Caller-supplied handlers, attached in onCreate; they stay null with the one-argument
	 * constructor.
	 */
	private View.OnClickListener mBtnOkClickListener;
	private View.OnClickListener mBtnCancleClickListener;

	/**
	 * Uses the black theme and leaves both button handlers null, so setClickListener passes null
	 * and the OK and cancel buttons have no handler.
	 */
	public DlgItemSearch(Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = getContext();
	}
	
	public DlgItemSearch(Context context, View.OnClickListener okListener, View.OnClickListener cancleListener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
		mBtnOkClickListener = okListener;
		mBtnCancleClickListener = cancleListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes as a whole; FLAG_DIM_BEHIND with 0.8
		// darkens whatever lies under the dialog.
		android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
		lpWindow.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.common_itemsearch_dlg);
		setLayout();
		// Must follow setLayout, because mBtnOk and mBtnCancle are only found there; called
		// earlier, they would still be null.
		setClickListener(mBtnOkClickListener, mBtnCancleClickListener);		

		setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
			}
		});

		// 다이얼로그 종료
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});		
		
		// Routes the reset button to onClick in this class, which calls popInit.
		mBtnInit.setOnClickListener(this);
	}
	
	private void setClickListener(View.OnClickListener left,
			View.OnClickListener right)
	{
		mBtnOk.setOnClickListener(left);
		mBtnCancle.setOnClickListener(right);
	}
	
	private void setLayout()
	{
		mBtnOk = (ImageButton) findViewById(R.id.btnOk);
		mBtnCancle = (ImageButton) findViewById(R.id.btnPre);
		
		mBtnInit = (ImageButton) findViewById(R.id.btnInit);
		
		mJobList  = (Spinner)findViewById(R.id.jobList);
		// Every spinner reports to this class, so onItemSelected can restyle the displayed text
		// and cascade the category lists.
		mJobList.setOnItemSelectedListener(this);
		
		mlevelList_min = (Spinner)findViewById(R.id.levelList_min);
		mlevelList_min.setOnItemSelectedListener(this);
		
		mlevelList_max = (Spinner)findViewById(R.id.levelList_max);
		mlevelList_max.setOnItemSelectedListener(this);
		
		exchangeCategory_0 = (Spinner)findViewById(R.id.exchangeCategory_0);
		exchangeCategory_0.setOnItemSelectedListener(this);
		
		exchangeCategory_1 = (Spinner)findViewById(R.id.exchangeCategory_1);
		exchangeCategory_1.setOnItemSelectedListener(this);
		
		mRankNomal = (CheckBox)findViewById(R.id.cbRankNomal);
		mRankMagic = (CheckBox)findViewById(R.id.cbRankMagic);
		mRankRare = (CheckBox)findViewById(R.id.cbRankRare);
		mRankEpic = (CheckBox)findViewById(R.id.cbRankEpic);
		mRankUnique = (CheckBox)findViewById(R.id.cbRankUnique);
		mRankRegend = (CheckBox)findViewById(R.id.cbRankRegend);
		
		mPayGold = (CheckBox)findViewById(R.id.cbPayGold);
		mPayPetal = (CheckBox)findViewById(R.id.cbPayPetal);
		
		// The payment-method row and its divider are made visible only when the country check
		// matches CHN or TWN.
		if( DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.CHN, DoorsNetworkInfo.CountryCode.TWN) )
		{
			(( LinearLayout )findViewById(R.id.layoutPaymethod)).setVisibility(View.VISIBLE);
			(( ImageView )findViewById(R.id.layoutPaymethodLine)).setVisibility(View.VISIBLE);
		}
		
		//UI에 데이터 로딩
		loadCharacterTree();
		// Only the parent list is filled here; the child list is filled later by onItemSelected
		// through loadExchangeCategory(1).
		loadExchangeCategory(0);
		// Selects the last entry of the minimum-level list; GetItemSearchTerms swaps the two
		// levels if the minimum ends up above the maximum.
		if( mlevelList_min.getCount() > 0 ) mlevelList_min.setSelection(mlevelList_min.getCount() - 1);
	}
	
	public ItemSearchTerms GetItemSearchTerms()
	{
		ItemSearchTerms rtnTerms = new ItemSearchTerms();
		
		// The selected items are cast to the types the loaders put into the adapters: ClassTree
		// for jobs and SpinnerData for categories.
		ClassTree characterJob = (ClassTree)mJobList.getSelectedItem();
		SpinnerData parentCategory = (SpinnerData)exchangeCategory_0.getSelectedItem();
		SpinnerData childCategory = (SpinnerData)exchangeCategory_1.getSelectedItem();
		
		rtnTerms.jobCode = characterJob.classType_0;
		rtnTerms.isRankNomal = mRankNomal.isChecked();
		rtnTerms.isRankMagic = mRankMagic.isChecked();
		rtnTerms.isRankRare = mRankRare.isChecked();
		rtnTerms.isRankEpic = mRankEpic.isChecked();
		rtnTerms.isRankUnique = mRankUnique.isChecked();
		rtnTerms.isRankRegend = mRankRegend.isChecked();
		// Joins the codes of the checked ranks with commas and then drops the trailing comma. For
		// example, Normal and Epic give "0,3," and then "0,3". With no rank checked, strRank keeps
		// whatever default ItemSearchTerms gives it.
		if( rtnTerms.isRankNomal || rtnTerms.isRankMagic || rtnTerms.isRankRare || rtnTerms.isRankEpic || rtnTerms.isRankUnique || rtnTerms.isRankRegend )
		{
			String strRank = "";
			if( rtnTerms.isRankNomal ) strRank += "0,";
			if( rtnTerms.isRankMagic ) strRank += "1,";
			if( rtnTerms.isRankRare ) strRank += "2,";
			if( rtnTerms.isRankEpic ) strRank += "3,";
			if( rtnTerms.isRankUnique ) strRank += "4,";
			if( rtnTerms.isRankRegend ) strRank += "5,";
			strRank = strRank.substring(0, strRank.length() - 1);
			rtnTerms.strRank = strRank;
		}
		
		rtnTerms.isPayGold = mPayGold.isChecked();
		rtnTerms.isPayPetal = mPayPetal.isChecked();
		// Both methods give payCode 0, gold alone gives 1 and petal alone gives 3. With neither
		// checked, payCode keeps its default.
		if( rtnTerms.isPayGold && rtnTerms.isPayPetal ) rtnTerms.payCode = 0;
		else if( rtnTerms.isPayGold) rtnTerms.payCode = 1;
		else if( rtnTerms.isPayPetal ) rtnTerms.payCode = 3;
		
		// Level entries are parsed as integers, so a non-numeric entry throws
		// NumberFormatException.
		rtnTerms.minLevel = Integer.parseInt(mlevelList_min.getSelectedItem().toString());
		rtnTerms.maxLevel = Integer.parseInt(mlevelList_max.getSelectedItem().toString());
		// Orders the range: a minimum of 50 and a maximum of 20 become 20 to 50.
		if( rtnTerms.minLevel > rtnTerms.maxLevel )
		{
			int tmpLevel = rtnTerms.maxLevel;
			rtnTerms.maxLevel = rtnTerms.minLevel;
			rtnTerms.minLevel = tmpLevel;
		}
		
		rtnTerms.parentCategory = parentCategory.key;
		rtnTerms.childCategory = childCategory.key;
		
		// 하위 분류가 전체인 경우 모든 하위 분류 키를 쉼표로 연결
		String strCategory = "";
		// A parent key of -1 is the prepended "total" entry, and then strCategory stays empty.
		if(parentCategory.key > -1)
		{
			// When the child is "total", every child key above 0 is joined. The -1 "total" row is
			// skipped, so keys 5 and 7 give "5,7".
			if(childCategory.key == -1 )
			{
				for( int i = 0; i < exchangeCategory_1.getCount(); i++ )
				{
					SpinnerData subCategory = (SpinnerData)exchangeCategory_1.getItemAtPosition(i);
					if( subCategory.key > 0 ) strCategory += Integer.toString(subCategory.key) + ",";
				}
				// Guards the trim, because a child list holding only "total" leaves the string
				// empty.
				if( strCategory.length() > 0 )
					strCategory = strCategory.substring(0, strCategory.length() - 1);
			}
			else
				strCategory = Integer.toString(childCategory.key);
		}
		rtnTerms.strCategory = strCategory;
		
		return rtnTerms;
	}
	
	
	/**
	 * Reset: rebuilds the job and parent-category lists, clears every rank, checks both payment
	 * methods and selects the first entry of both level lists.
	 */
	private void popInit()
	{
		loadCharacterTree();
		loadExchangeCategory(0);
		mRankNomal.setChecked(false);
		mRankMagic.setChecked(false);
		mRankRare.setChecked(false);
		mRankEpic.setChecked(false);
		mRankUnique.setChecked(false);
		mRankRegend.setChecked(false);
		mPayGold.setChecked(true);
		mPayPetal.setChecked(true);
		mlevelList_min.setSelection(0);
		mlevelList_max.setSelection(0);
	}
	
	/**
	 * stepNo 0 fills the parent spinner with rows queried for group 0. Any other value fills the
	 * child spinner with rows for the selected parent's groupID.
	 */
	private void loadExchangeCategory(int stepNo)
	{
		Spinner spin = null;
		Cursor cursor = null;
				
			Vector<SpinnerData> radioadapt = new Vector<SpinnerData>();
			
			if( stepNo == 0 )
			{
				spin = exchangeCategory_0;
				cursor = DNGameDBManager.getInstance(mContext).GetExchageCategory(stepNo, 0);
			}
			else
			{
				spin = exchangeCategory_1;
				SpinnerData obj = (SpinnerData)exchangeCategory_0.getSelectedItem();
				cursor = DNGameDBManager.getInstance(mContext).GetExchageCategory(stepNo, obj.groupID);
			}
			
			try
			{
				// Prepends a "total" entry with key -1 and group -1. GetItemSearchTerms treats key
				// -1 as "no filter", and choosing it as parent queries the children of group -1.
				radioadapt.add(new SpinnerData(-1, mContext.getString(R.string.commons_total), -1));
				while (cursor.moveToNext())
				{
					// Each row becomes a SpinnerData: the _ExchangeType column parsed as the key,
					// UIString_NameID as the label and _GroupID as the group that the child lookup
					// uses.
					String tmpKey = cursor.getString(cursor.getColumnIndex("_ExchangeType"));
					String tmpName = cursor.getString(cursor.getColumnIndex("UIString_NameID"));
					SpinnerData item = new SpinnerData(Integer.parseInt(tmpKey), tmpName);
					item.groupID = cursor.getInt(cursor.getColumnIndex("_GroupID"));
					radioadapt.add(item);
				}
	
				ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>( mContext, R.layout.spinner_text_view, radioadapt);
				adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);		
				spin.setAdapter(adapter);
			}
			catch (Exception e)
			{
				// On any exception the stack trace is printed and the spinner keeps its previous
				// adapter.
				e.printStackTrace();
			}
			finally
			{
				// The cursor is closed in every case, including after an exception.
				if( cursor != null ) cursor.close();
			}
	}
	
	/**
	 * Builds the job list from the numeric codes in the characterTypes string array. A "total"
	 * entry with code 0 comes first, and each code is named through DragonnestUtil.
	 */
	private void loadCharacterTree()
	{
		String[] categorylist = mContext.getResources().getStringArray(R.array.characterTypes);
 		
		try
		{
			Vector<ClassTree> aryapt = new Vector<ClassTree>();
			aryapt.add(new ClassTree(0, mContext.getString(R.string.commons_total)));
			for( int i = 0; i < categorylist.length; i++ )
			{
				String tmpJobCode = categorylist[i];		
				String tmpJobName = DragonnestUtil.GetCharacterClassName(mContext, Integer.parseInt(tmpJobCode));	
				ClassTree item = new ClassTree(Integer.parseInt(tmpJobCode), tmpJobName);
				aryapt.add(item);		
			}

			ArrayAdapter<ClassTree> adapter = new ArrayAdapter<ClassTree>( mContext, R.layout.spinner_text_view, aryapt);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mJobList.setAdapter(adapter);
		} 
		catch (Exception e)
		{
			// A non-numeric code throws here and leaves the job spinner's adapter unchanged.
			e.printStackTrace();
		}	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	{
		// For the job and level spinners, child 0 is the view of the closed spinner, which is
		// recoloured white and centred.
		switch (parent.getId())
		{
		case R.id.jobList:
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			break;
		case R.id.levelList_min:
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			break;
		case R.id.levelList_max:
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			break;
		case R.id.exchangeCategory_0:
			// A new parent selection rebuilds the child list, which then raises its own selection
			// event.
			loadExchangeCategory(1);
			break;
		case R.id.exchangeCategory_1:
			// Checks that the child spinner has a displayed view before casting it.
			if( parent.getChildCount() > 0 )
			{
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Only the reset button comes here; OK and cancel use the caller's listeners.
		switch (v.getId())
		{
			case R.id.btnInit:
				popInit();
				break;
		}
	}

	
}
