/*
 * Checks a login ticket against a fixed validation endpoint and parses the reply with
 * SDOValidateParser. getValidateSignature computes the signature itself from the request fields
 * and a secret key, then sends everything as a GET query string. getValidateSignature2 posts
 * values the caller has already prepared, signature included. Both use the inherited mConn for one
 * request and return an EyeResultSet whose code holds any connecter error.
 */
package garberex.dragonnest.network;

import android.content.Context;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.SDOValidateParser;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SDOApi extends BaseApi
{
	private String TAG = getClass().getSimpleName();
	public SDOApi(Context context)
	{
		super(context);
	}
	
	 /**
	  * Unlike BaseApi.getUrl, no base URL is prepended; SubUrl must already be the full endpoint.
	  */
	 private String getUrl(String SubUrl, String Param)
	 {
			return SubUrl +"?" + Param;
	 }
	
	 private String Sdo_validate_signature = "https://auth.portal.example/cas/validate.signature";
	 
	 public EyeResultSet getValidateSignature( int appId, String areaId, 
			 									String ticket, String merchant_name, String secretKey)
	{
		EyeResultSet result =  new EyeResultSet();
		try
		{	
			CreateConnect();
			
			if(mConn.checkNetworkConnected()==1)
			{
				// Milliseconds since the epoch; the same string goes into the signature and the
				// query, so the two match.
				String timestamp = Long.toString(System.currentTimeMillis());
				
				// Fields are joined without separators in alphabetical key order and the secret is
				// appended; appId 7 and areaId "2" begin "appId=7areaId=2merchant_name=...".
				String signature =  String.format("appId=%d" + "areaId=%s" + "merchant_name=%s" + "signature_method=MD5" + "ticket=%s" + "timestamp=%s" + "%s", appId,areaId,merchant_name,ticket,timestamp,secretKey);
				
				signature = DragonnestUtil.getMD5Hash(signature);
				EyeLogUtil.e(TAG, signature);
				
				try 
				{
					// The hash is URL-encoded before it is added to the query; on an encoding
					// failure the hash is kept as it was.
					signature = URLEncoder.encode(signature, "UTF-8") ;	
				} 
				catch (UnsupportedEncodingException e1) 
				{
					e1.printStackTrace();
					EyeLogUtil.e(TAG, e1);
				}
				
				// The secret key takes part only in the signature and is not sent as a parameter.
				mConn.addPlainKeyValue("appId", Integer.toString(appId));
				mConn.addPlainKeyValue("areaId", areaId);
				mConn.addPlainKeyValue("ticket", ticket);
				mConn.addPlainKeyValue("timestamp", timestamp);
				mConn.addPlainKeyValue("merchant_name", merchant_name);
				mConn.addPlainKeyValue("signature_method", "MD5");
				mConn.addPlainKeyValue("signature", signature);
				
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				
				// The query is built from the values added above in the form key=value&key=value.
				int rCode = mConn.GetRequest(getUrl(Sdo_validate_signature, keyValueStr));
				// rule is...
				// param = [ key=value&key=value ]

				if(rCode == 0)
				{    
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new SDOValidateParser().SDOParse(httpMsg, mContext);
				}
				else
					result.setRcode(rCode);
			}
			
			// The connection is released here, inside the try block, rather than in a finally
			// block.
			mConn.clear();
			mConn = null;							
				
		}
		catch(Exception ex)	
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
		
		return result;
	}	
	 
	 /**
	  * No hashing here: timestamp and signature are sent exactly as the caller passes them.
	  */
	 public EyeResultSet getValidateSignature2( String appId, String areaId, 
				String ticket,String timestamp, String merchant_name , String signature)
	{
		EyeResultSet result =  new EyeResultSet();
		try
		{	
			CreateConnect();
			
			if(mConn.checkNetworkConnected() == 1)
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("appId", appId));
				params.add(new BasicNameValuePair("areaId", areaId));
				params.add(new BasicNameValuePair("ticket",ticket));
				params.add(new BasicNameValuePair("timestamp",timestamp));
				params.add(new BasicNameValuePair("merchant_name", merchant_name ));
				params.add(new BasicNameValuePair("signature_method", "MD5" ));
				params.add(new BasicNameValuePair("signature", signature));
				
				// Sent as POST name-value pairs to the same endpoint, instead of a query string.
				int rCode = mConn.PostRequestJson(Sdo_validate_signature, params);
				
				if(rCode == 0)
				{    
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new SDOValidateParser().SDOParse(httpMsg, mContext);
				}
				else
					result.setRcode(rCode);
			}
			
			mConn.clear();
			mConn = null;							
				
		}
		catch(Exception ex)	
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
		
		return result;
	}
	
}
