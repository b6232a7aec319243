/*
 * Builds request URLs and runs one JSON GET request per call for subclasses that talk to the game
 * API. requestJson opens a ServerConnecter, copies the parameter table into it, joins the base
 * URL, sub-path and query string through getUrl, and hands the response body to the caller's
 * parser. The connection lives in the shared mConn field only for the length of one call and is
 * released in a finally block. netCode holds the HTTP status of the last successful fetch.
 */
package garberex.dragonnest.network;

import android.content.Context;

import garberex.common.net.ServerConnecter;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.EyeBaseDataParser;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BaseApi
{
	public ServerConnecter 	 mConn	= null; 
	
    /**
     * getUrl puts SubUrl directly after these, so the separating slash must be in the base URL or
     * in SubUrl.
     */
    public String SERVER_URL 	    = "";
    public String SERVER_HTTPS_URL  = ""; 
    
    //error Code..
    public int errCode  = 0;
    /**
     * Updated only when a request returns rCode 0; otherwise it keeps its previous value.
     */
    public int netCode  = -1; // http result code
    public int serverCode = -1;
	public	Context mContext = null;
	
	public BaseApi(Context context)
	{
		mContext = context;
	}
	
	public void CreateConnect()
	{
		mConn  = new ServerConnecter(mContext);
	}
	
	public void	ConnectClear()
	{
		if(mConn != null)
		{	
			mConn.clear();
			mConn = null;
		}
	}
	 /**
	  * All three arguments are ignored; the same fixed URL is returned every time.
	  */
	 public String getTestUrl(String SubUrl, String Param, boolean is_TimeSync)
	 {
		 String rtnValue = "";
		 rtnValue  ="http://api.game.example/Exchange/RegisteredItems?partitionID=1&worldID=1&accountID=1294806&characterID=2107824";
		
		 return rtnValue;
	 }
	 
	 public String getTestUrl2(String SubUrl, String Param, boolean is_TimeSync)
	 {
		 String rtnValue = ""; 
		 // Same rule as getUrl, but with a fixed host in place of the configurable base URLs.
		 if(is_TimeSync==true)
			 rtnValue = "https://api.game.example/" +  SubUrl +"?" + Param;
		 else
			 rtnValue = "http://api.game.example/" +  SubUrl +"?" + Param;
 
		 return rtnValue;
	 }
	
	public String getUrl(String SubUrl, String Param, boolean is_TimeSync)
	{
		 String rtnValue = ""; 
		 
		 // With SERVER_URL "B/", SubUrl "Mail" and Param "a=1", the result is "B/Mail?a=1"; a true
		 // is_TimeSync swaps in SERVER_HTTPS_URL.
		 if(is_TimeSync==true)
			 rtnValue = 	 SERVER_HTTPS_URL +  SubUrl +"?" + Param;
		 else
			 rtnValue = 		 SERVER_URL +  SubUrl +"?" + Param;
		 
		 return rtnValue;
	}
	
	public EyeResultSet requestJson(String subUrl, Hashtable<String, String> ht, boolean is_TimeSync, EyeBaseDataParser parser) throws Exception
	{
		EyeResultSet result =  new EyeResultSet();

		String httpMsg = "";
		CreateConnect();
		try
		{
		// When the network check does not return 1, the new EyeResultSet is returned unchanged
		// with its default code.
		if (mConn.checkNetworkConnected() == 1)
		{
			// Hashtable enumeration order is unspecified, so query parameters are not in insertion
			// order.
			Enumeration en = ht.keys();
			while (en.hasMoreElements())// 키값을 가져옵니다.
			{
			    String key = en.nextElement().toString();
			    String value = (String)ht.get(key);
			    mConn.addPlainKeyValue(key, value);
			}
			
			int rCode = mConn.GetRequestJson(getUrl(subUrl, mConn.getAllStringPlainKeyValue(), is_TimeSync));

			// A non-zero rCode from the connecter is passed on as the result code without parsing
			// a body.
			if (rCode == 0)
			{    
				netCode = mConn.StatusCode();
				httpMsg = mConn.GetBody();
				
	    		// The parser builds a new result object, replacing the empty one created above.
	    		result = parser.jsonParse(httpMsg, mContext);
			}
			else
				result.setRcode(rCode);
		}
		
		}
		finally
		{
			// Runs whether or not parsing throws; an exception still propagates to the caller
			// after mConn is released.
			ConnectClear();
		}
		return result;
	}
}
