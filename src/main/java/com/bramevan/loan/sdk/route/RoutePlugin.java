/*
 * Carries a "request" call from the web page to an HTTP POST. The JSON argument gives the server
 * method m, an optional timeout t and a payload p. The payload's data field is encrypted with the
 * userKey it contains. The response's result field is decrypted before the whole response is
 * handed back through the callback context. Each failure is reported to the page as a numeric code
 * instead of an exception: 20004 for missing m, 20005 for an unparsable or undecryptable response,
 * 99996 to 99998 for empty intermediate results, 99994 for a timeout or no connection, and 99999
 * for other network errors.
 */
package com.bramevan.loan.sdk.route;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iflytek.croods.cross.upload.LaterResponse;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.bramevan.loan.sdk.utils.crypto.EncryptionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutePlugin extends AbsPlugin {

	private static final TagLogger logger = TagLogger.create(RoutePlugin.class.getName());
	
	private String tag = RoutePlugin.class.getName();
	private boolean enabled = true;
	
	/**
	 * Returns false for any method other than "request", telling the caller it was not handled.
	 * For "request" it returns true before the reply arrives on the listener.
	 */
	@Override
	public boolean execute(final String method, String arg1,
			final CallbackContext callbackContext) throws JSONException
	{
		
		if("request".equals(method))
		{
			Context ctx = activityInterface.getActivity().getApplicationContext();
			final JSONObject params = new JSONObject(arg1);
			logger.debug("自定义统一路由公有云m:"+params.optString("m"));
			if(params.isNull("m"))
			{
				callbackContext.result(20004, new Object[]{"m"});
				return true;
			}
			
			String requestMethod = params.getString("m");
			// A t that is absent or JSON null falls back to 15000.
			int timeout = params.isNull("t")?15000:params.getInt("t");
			JsonObject args = null;
			try {
				args = JsonUtil.parseJsonObject(params.getString("p"));
				
				String data = args.toString();
				JSONObject jsonIn = new JSONObject(data);
				
				// data is a JSON string nested inside p. Only when it is non-empty is it parsed,
				// encrypted with the userKey found inside it, and written back into args as a
				// string in place of the plain value.
				String strData = jsonIn.has("data")?jsonIn.optString("data"):"";
				logger.debug("加密前data长度"+strData.length());
				// Logs only a mask and the length, not the plain payload.
				logger.debug("加密前data="+(TextUtils.isEmpty(strData)?"":"******"));
				if(!TextUtils.isEmpty(strData))
				{
					JSONObject inContent = new JSONObject(strData);
					String userKey = inContent.optString("userKey");
					logger.debug("userKey="+(TextUtils.isEmpty(userKey)?"":"******"));
					JSONObject outContent = EncryptionHelper.encryptWithUserKey(inContent, userKey);
					args.addProperty("data", outContent.toString());
					logger.debug("加密后args:"+args);
				}
				
			} catch (JSONException e) {
				com.iflytek.logger.Logger.error(tag, "No value for p");
			}

			
			RequestData request = RequestData.createRequestData(ctx, requestMethod, args); 
			
			// Each branch of the listener answers through callbackContext exactly once, by result
			// or by success.
			ServerAPI.getInstance().httpPost(request,timeout , new VolleyWrapper.IResponseListener() {
				@Override
				public void onResponse(String response)
				{
					ResponseData res = ServerAPI.getInstance().parseResponse(response) ;
					
					if(res == null)
					{
						callbackContext.result(20005);
						com.iflytek.logger.Logger.error(tag, "parse response fail");
						return;
					}
					
					try
					{
							// The parsed response is reshaped by LaterResponse and serialised
							// again, so its result field can be read as a string holding a JSON
							// object.
							LaterResponse format=	LaterResponse.format(res);
								if(format==null){
									callbackContext.result(99998,new Object[]{"数据错误99998"});
									return;
								}
								String ret=JsonUtil.toJson(format);
								
								if(TextUtils.isEmpty(ret)){
									callbackContext.result(99997,new Object[]{"数据错误99997"});
									return;
								}
								
								JSONObject json=new JSONObject(ret);
								String responseResult=json.has("result")?json.optString("result"):"";
								if(TextUtils.isEmpty(responseResult)){
									callbackContext.result(99996,new Object[]{"数据错误99996"});
									return;
								}
								logger.debug("解密前返回数据："+responseResult.toString());
								JSONObject outContent = EncryptionHelper.decryptWithUserKey(new JSONObject(responseResult));
								if(outContent==null||TextUtils.isEmpty(outContent.toString())){
									callbackContext.result(20005);
									return;
								}
								// Only result is replaced, with the decrypted object as a string.
								// The other fields of the response are passed through unchanged.
								json.putOpt("result", outContent.toString());
								
								logger.debug("解密后返回数据："+json.toString());
								callbackContext.success(json.toString()); 
							
					
					}
					catch (JSONException e) 
					{
						callbackContext.result(20005);
						com.iflytek.logger.Logger.error(tag, "No value for responseResult");
					}
					
				}
				
				@Override
				public void onError(VolleyError error)
				{
					com.iflytek.logger.Logger.errorWithThrowable("RoutePlugin", error.getMessage(), error);
					logger.error("RoutePlugin:"+error.getMessage());
					// Timeouts and lost connections share code 99994 with no message. Any other
					// error sends 99999 with the error's text.
					if (error instanceof TimeoutError || error instanceof NoConnectionError)
					{
						callbackContext.result(99994);
					}
					else
					{
						callbackContext.result(99999, new Object[]{error.toString()});
						
					}
				}

			});
			
			return true;
		}
		
		return false;
	}
	
	
}
