/*
 * Fetches app update information in the background. getUpdateInfo stores the callback and the user
 * id from the app controller, then starts an AsyncTask. The task posts a JSON request built from
 * the configuration and device data, parses the reply and reports back on the main thread. The
 * updateInfo JSON from the last successful reply is cached in shared preferences. That cached copy
 * is returned instead when the network is down, the server reports a non-zero status, or any step
 * throws.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.update.appupdate.base.BaseTool;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateErrorInfo;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.IAppController;
import com.baidu.commonlib.net.FcHttpConnection;
import com.baidu.commonlib.util.DeviceAttribute;
import com.baidu.commonlib.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

class DefaultGetUpdateInfoStrategy implements IGetUpdateInfoStrategy {
	private final static String                SP_NAME                     = "update";
	/**
	 * Holds the raw updateInfo JSON of the last status-0 reply; parserResponse turns it into the
	 * fallback result.
	 */
	private final static String                KEY_PREFERENCE_UPDATE_INFO  = "update_info";
	public final static String                 KEY_LAST_UPDATE_CHECK_TIME  = "last_update_check_time";
	
	/**
	 * Replaced on every getUpdateInfo call and read only in onPostExecute, so a second call made
	 * before an earlier task finishes makes that earlier task report to the newer callback.
	 */
	private IGetUpdateInfoCallback               getUpdateInfoCallback;
	private SharedPreferences                  sp;
	private Context                            context;
	private IAppController                     appController;
	
	/** 产品线ID */
	private int                                productId;
	private String                             appKey;
	/** 渠道号 */
	private String                             channel;
	/** 是否需要更新version，如果需要更新version，那么在获取更新时会传递versionCode */
	private boolean                            updateVersionCode;
	/** 自定义过滤信息 */
	private Map<String, String>                filterMap;
	/** 百度用户ID */
	private long                               ucid             = 0;
	
	/**
	 * The endpoint is fixed per instance from the debug flag at construction time, unless the
	 * manifest setting UPDATE_URL replaces it.
	 */
	private String                             updateUrl        = AppUpdateCenter.getInstance().isDebug() ?
			"http://update-dev.example/json/updateService/getUpdateInfo" : "https://update.example/json/updateService/getUpdateInfo";
	
	public DefaultGetUpdateInfoStrategy(AppUpdateConfiguration configuration){
		context = configuration.context;
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		
		channel = configuration.channel;
		productId = configuration.productId;
		appKey = configuration.appKey;
		filterMap = configuration.filterMap;
		appController = configuration.appController;
		// Only updateCheckType 1 makes getUpdateContent send versionCode; any other value sends
		// versionName alone.
		updateVersionCode = configuration.updateCheckType == 1 ;
		String url = BaseTool.getMetaValue(context, "UPDATE_URL");
		if (!TextUtils.isEmpty(url)) {
			updateUrl = url;
		}
	}
	
	@Override
	public void getUpdateInfo(IGetUpdateInfoCallback getUpdateInfoCallback) {
		this.getUpdateInfoCallback = getUpdateInfoCallback;
		// Refreshed on each call because getUpdateContent reads this field later, on the
		// background thread, for filterInfo.userid.
		ucid = appController.getUCID();
		getUpdateInfoFromNet();
	}
	
	
	private void getUpdateInfoFromNet(){
		// executeOnExecutor exists from API 11; the thread pool keeps this request from waiting
		// behind other AsyncTasks, which execute() runs one at a time on those releases.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB) {
			new GetUpdateInfoTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR ,
					new Void[0]);
		} else {
			new GetUpdateInfoTask().execute();
		}

	}
	
	// 解析返回的更新数据
	private AppUpdateInfo parserResponse(String ret){
		// An empty or unparsable input returns this default object, so callers never get null.
		AppUpdateInfo info = new AppUpdateInfo();
		if(TextUtils.isEmpty(ret)){
			return info;
		}
			
		JSONObject obj;
		try {
			obj = new JSONObject(ret);
			// getX throws on a missing key, so a bad field keeps the values already set and leaves
			// the rest at their defaults. The two nested objects are optional and are skipped when
			// absent.
			info.hasUpdate = obj.getBoolean("hasUpdate");
			JSONObject uvi = obj.optJSONObject("updateVersionInfo");
			if (uvi != null) {
				info.versionInfo.versionCode = uvi.getInt("versionCode");
				info.versionInfo.versionName = uvi.getString("versionName");
				info.versionInfo.description = uvi.getString("description");
				info.versionInfo.isForce = uvi.getBoolean("force");
			}
			JSONObject uai = obj.optJSONObject("updateAppInfo");
			if (uai != null) {
				info.appInfo.updateUrl = uai.getString("url");
				info.appInfo.md5 = uai.getString("checksum");
				info.appInfo.size = uai.getLong("size");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Builds the request body, for example
	 * {"productID":7,"appKey":"k","platform":1,"versionName":"2.0","filterInfo":{"userid":0,"imei":"...","channel":"c"}}.
	 * A JSONException is only logged, and whatever was put so far is still serialized.
	 */
	private String getUpdateContent(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("productID", productId);
			obj.put("appKey", appKey);
			obj.put("platform", 1);
			if (this.updateVersionCode){
				obj.put("versionCode", BaseTool.getCurrentVersionCode(context));
			}
			obj.put("versionName", BaseTool.getCurrentVersionName(context));
			
			//filterInfo
			JSONObject filterObj = new JSONObject();
			filterObj.put("userid", ucid);
			// The device uuid is read through the DataManager context, not the configured one, and
			// is sent under the key imei.
			final String imei = new DeviceAttribute().getUuid(DataManager.getInstance().getContext());
			filterObj.put("imei",imei);
			
			if(channel != null)
				filterObj.put("channel", channel);
			
			
			// Custom entries are put after the built-in ones, so a filterMap key such as channel
			// or userid overwrites the built-in value.
			if(filterMap != null){
				Iterator<Entry<String, String>> sets = filterMap.entrySet().iterator();
				while(sets.hasNext()){
					Entry<String, String> entry = sets.next();
					filterObj.put(entry.getKey(), entry.getValue());
				}
			}
			obj.put("filterInfo", filterObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}
	
	private class GetUpdateInfoTask extends AsyncTask<Void, Void, AppUpdateInfo>{

		@Override
		protected AppUpdateInfo doInBackground(Void... params) {
			 // The cached payload is parsed first so that every exit below can return it.
			 final String preUpdateInfo = sp.getString(KEY_PREFERENCE_UPDATE_INFO, "");
			 final AppUpdateInfo localAppUpdateInfo = parserResponse(preUpdateInfo);
			 if(!Utils.isNetworkAvailable(context)){
				 return localAppUpdateInfo;
			 }
			 
			 try {
				   byte[] data = getUpdateContent().getBytes("utf-8");
				   Map<String, String> header = new HashMap<String, String>();
				   header.put("Content-Type", "text/json; charset=utf-8");
				   Object ret= FcHttpConnection.getDataFromNet(0, null, data,  updateUrl);
					String str ;
					try {
						// A non-String result fails this cast. The empty string then makes new
						// JSONObject throw, and the outer catch returns the cached info.
						str = (String) ret;
					} catch (Exception e) {
						e.printStackTrace();
						str = "";
					}
					final JSONObject obj = new JSONObject(str);
					final int status = obj.getInt("status");
					// A non-zero status counts as failure, and control reaches the cached-info
					// return at the end.
					if(status != 0){
						AppUpdateErrorInfo errorInfo = new AppUpdateErrorInfo();
						JSONObject eo = obj.getJSONObject("error");
						errorInfo.code = eo.getInt("code");
						errorInfo.msg = eo.getString("msg");
					} else {
						final JSONObject updateInfoObj = obj.getJSONObject("updateInfo");
						String rets = updateInfoObj.toString();
						final AppUpdateInfo newAppUpdateInfo = parserResponse(rets);
						// The cache is written only after a status-0 reply. commit blocks until
						// the data is written, which here happens on the background thread.
						sp.edit().putString(KEY_PREFERENCE_UPDATE_INFO, rets).commit();		
						return newAppUpdateInfo;
					}
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 return localAppUpdateInfo;
		}
		
		@Override
		protected void onPostExecute(AppUpdateInfo result) {
			if(result == null){
				getUpdateInfoCallback.onGetUpdateInfoFinish(3, null);
			} else if (result.hasUpdate){
				getUpdateInfoCallback.onGetUpdateInfoFinish(1, result);
			} else {
				getUpdateInfoCallback.onGetUpdateInfoFinish(2, result);
			}
		}
		
	}
	

}
