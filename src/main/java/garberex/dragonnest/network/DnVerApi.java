/*
 * Fetches setup data that does not depend on a logged-in session: the service-structure XML and
 * two plain-text version files. Each method opens a connection through BaseApi, checks the
 * network, makes one GET request and always releases the connection in a finally block.
 * serviceStruct reports failure through the result's code, while the two version readers fall back
 * to an empty string or 0.
 */
package garberex.dragonnest.network;

import android.content.Context;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.ServiceStructParser;

public class DnVerApi extends BaseApi
{
	private String TAG = getClass().getSimpleName();
	
	public DnVerApi(Context context)
	{
		super(context);
	}
	
	public EyeResultSet serviceStruct()
	{
		EyeResultSet result =  new EyeResultSet();
		try
		{
			CreateConnect();
			
			if (mConn.checkNetworkConnected() == 1)
			{
				// Service_Struct_Url is a static set by DoorsNetworkInfo.Reset, which has to run
				// before this request.
				int rCode = mConn.GetRequest(DoorsNetworkInfo.Service_Struct_Url);
				
				if (rCode == 0)
				{    
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new ServiceStructParser().serviceInfoParse(httpMsg, mContext);
				}
				else
					result.setRcode(rCode);
			}
			else
			{
				// A missing network and a thrown exception both end with code -1, so callers
				// cannot tell them apart.
				result.setRcode(-1);
			}
	
		}
		catch(Exception ex)
		{
			result.setRcode(-1);
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
		finally
		{
			ConnectClear();
		}
		return result;	
	}
	
	
	//------------------------------------------------------------------
	// resource version file
	//------------------------------------------------------------------
	public String GetAppVersion()  
	{
		String rtnValue = "";
		try
		{	
			CreateConnect();
			if (mConn.checkNetworkConnected() == 1)
			{
				// The resource server URL comes from the server index DoorsNetworkInfo has
				// currently selected.
				mConn.GetRequest(DoorsNetworkInfo.getInstance().getResourceServerUrl(mContext) + "/dnapp_ver.txt");
				
				netCode = mConn.StatusCode();
				String httpMsg = mConn.GetBody();
				// An empty body leaves the empty-string default, the same value returned when
				// there is no network or on an exception.
				if(!httpMsg.equals("")) rtnValue = httpMsg; 
			}
		}
		catch(Exception ex)	
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
		finally
		{
			ConnectClear();
		}
		
		return rtnValue;	
	}
	
	public int GetResourceVersion() 
	{	
		int rtnValue = 0; 
		try
		{
			 CreateConnect();
			 if(mConn.checkNetworkConnected() == 1)
			 {
				mConn.GetRequest(DoorsNetworkInfo.getInstance().getResourceServerUrl(mContext) + "/dnresource_ver.txt");
				
				netCode = mConn.StatusCode();
				String httpMsg = mConn.GetBody();
				
				// A body that is not a plain integer makes parseInt throw; the catch logs it and 0
				// is returned, as for no network.
				if(!httpMsg.equals("")) rtnValue = Integer.parseInt(httpMsg); // set value
			 }
		}
		catch(Exception ex)	
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
		finally
		{
			ConnectClear();
		}
		
		return rtnValue;	
	}
}
