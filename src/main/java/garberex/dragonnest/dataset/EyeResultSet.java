/*
 * Collects one protocol response: a list of data sets, a name-to-text map of extra values, one
 * info data set, and plain fields for paging, result code, message, cookie, raw XML and parsed
 * JSON. Callers fill it through setters and the add methods, then read it through getters. The
 * list and map are created only on the first accepted add, so until then the count getters return
 * 0, getDataSet returns null and getDataSetList returns null rather than an empty list.
 */
package garberex.dragonnest.dataset;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.constants.DNErrorType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EyeResultSet
{
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;

	protected HashMap<String, String> mExtraData = null;

	protected EyeBaseDataSet mInfoData = null;

	public EyeResultSet()
	{

	}

	/**
	 * A null argument is ignored, and entries keep insertion order, so the first non-null set
	 * added is the one getDataSet returns.
	 */
	public void addDataSet(EyeBaseDataSet dataSet)
	{
		if (dataSet != null)
		{
			if (mDataSetList == null)
			{
				mDataSetList = new ArrayList<EyeBaseDataSet>();
			}
			mDataSetList.add(dataSet);
		}
	}

	/**
	 * The pair is dropped if either part is null, and a repeated name replaces the earlier text.
	 */
	public void addExtraData(String name, String text)
	{
		if (name != null && text != null)
		{
			if (mExtraData == null)
			{
				mExtraData = new HashMap<String, String>();
			}
			mExtraData.put(name, text);
		}
	}

	public void setInfoData(EyeBaseDataSet dataset)
	{
		mInfoData = dataset;
	}

	/**
	 * Only element 0 is returned; the result is null when nothing was ever added.
	 */
	public EyeBaseDataSet getDataSet()
	{
		EyeBaseDataSet val = null;

		if (mDataSetList != null && mDataSetList.size() > 0)
		{
			val = mDataSetList.get(0);
		}
		
		return val;
	}

	public int getDataSetCount()
	{
		int val = 0;

		if (mDataSetList == null)
		{
			val = 0;
		}
		else
		{
			val = mDataSetList.size();
		}
		return val;
	}

	/**
	 * The stored list itself is returned, so changes made by the caller show up in this result
	 * set.
	 */
	public ArrayList<EyeBaseDataSet> getDataSetList()
	{
		return mDataSetList;
	}

	/**
	 * The result is null when the name is null, nothing was added, or the name is absent.
	 */
	public String getExtraData(String name)
	{
		String val = null;
		if (name == null || mExtraData == null)
		{
			val = null;
		}
		else
		{
			val = mExtraData.get(name);
		}
		return val;
	}


	/**
	 * 이름별로 Extra Data 를 조회. <br>
	 * 값이 없으면 주어진 Default 값을 Return 해 준다.
	 * 
	 * @param name
	 * @param defaultVal
	 * @return
	 */
	public String getExtraData(String name, String defaultVal)
	{
		String val = defaultVal;
		if (name != null && mExtraData != null)
		{
			val = mExtraData.get(name);
			// With only "a" mapped to "1", a call with ("a", "x") returns "1" and a call with
			// ("b", "x") falls back to "x".
			if (val == null)
			{
				val = defaultVal;
			}
		}
		return val;
	}

	public EyeBaseDataSet getInfoData()
	{
		return mInfoData;
	}

	public int getExtraDataCount()
	{
		int val = 0;
		if (mExtraData == null)
		{
			val = 0;
		}
		else
		{
			val = mExtraData.size();
		}
		return val;
	}

	protected int mPageNumber = 0;

	public int getPageNumber()
	{
		int val = mPageNumber;
		return val;
	}

	protected int mPageSize = 0;

	public int getPageSize()
	{
		int val = mPageSize;
		return val;
	}

	protected int mRcode = 0;

	public int getRcode()
	{
		// This reports the no-data codes as 0 without changing the stored code, so getRcodeNoData
		// still returns the code as received.
		if (mRcode == DNErrorType.NO_DATA_CODE || mRcode == DNErrorType.NO_DATA_CODE1)
		{
			// 안드로이드에서는 데이타 없음 코드가 없는 것으로 처리한다.
			return 0;
		}
		return mRcode;
	}
	
	/**
	 * The no-data codes that getRcode reports as 0 come back here unchanged.
	 */
	public int getRcodeNoData()
	{
		int val = mRcode;
		return val;
	}

	protected String mRmsg = null;

	public String getRmsg()
	{
		String val = mRmsg;
		return val;
	}
	
	
	protected String mRcookie = null;
	
	public String getRcookie(){
		String val = mRcookie;
		return val;
	}

	protected String xmlData = null;


	public String getXmlData()
	{
		String val = xmlData;
		return val;
	}

	protected JSONObject jSonData = null;
	public JSONObject getJSonData()
	{
		
		JSONObject val = jSonData;
		return val;
	}

	protected int mTotalCount = 0;

	public int getTotalCount()
	{
		int val = mTotalCount;
		return val;
	}


	/**
	 * The setters store the total count, page size and total pages as given; nothing here derives
	 * one from another.
	 */
	protected int mTotalPageNumber = 0;


	public int getTotalPageNumber()
	{
		int val = mTotalPageNumber;
		return val;
	}

	public boolean isSuccess(){
		// This compares the stored code, so a no-data code counts as failure.
		return mRcode == 0;
	}

	public void setPageNumber(int val)
	{
		mPageNumber = val;
	}

	public void setPageSize(int val)
	{
		mPageSize = val;
	}

	public void setRcode(int val)
	{
		mRcode = val;
	}

	public void setCookie(String val)
	{
		mRcookie = val;
	}
	

	public void setRmsg(String val)
	{
		mRmsg = val;
	}

	public void setXmlData(String val)
	{
		xmlData = val;
	}

	public void setJSonData(String val)
	{
		// If parsing fails, the exception is only logged when logging is on, and jSonData keeps
		// whatever value it held before.
		try {
			jSonData = new JSONObject(val);
		} catch (JSONException e) {
			if(EyeLogUtil.isLogEnabled()){
				EyeLogUtil.e("EyeResultSet",e.getMessage());
			}
		}
	}
	
	public void setTotalCount(int val)
	{
		mTotalCount = val;
	}


	public void setTotalPageNumber(int val)
	{
		mTotalPageNumber = val;
	}


}
