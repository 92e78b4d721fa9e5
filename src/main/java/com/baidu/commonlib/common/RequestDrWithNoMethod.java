/*
 * Turns a JSON parameter string into a request envelope {"header": {...}, "body": {...}}. The
 * header carries the user name and password held by DataManager and a token looked up under
 * Constants.TOKEN. setRequestParams builds the envelope from getHeader and getBody, which are
 * protected so subclasses can replace either part. Errors are printed and swallowed, so a JSON
 * string is still returned.
 */
package com.baidu.commonlib.common;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.iview.IRequestNetPre;
import com.baidu.commonlib.util.ConfigEnvironAttributes;

import org.json.JSONObject;

/**
 * 插入token的基础请求实现类
 */
public class RequestDrWithNoMethod implements IRequestNetPre {
    public static final String KEY_JSON_HEADER = "header";//通用header
    public static final String KEY_JSON_BODY = "body";   //请求body
    public static final String KEY_JSON_USERNAME = "username";
    public static final String KEY_JSON_PASSWOED = "password";
    public static final String KEY_JSON_TOKEN = "token";
    @Override
    public String setRequestParams(String params) {
        JSONObject object = new JSONObject();
        try {
            /*header*/
            object.put(KEY_JSON_HEADER, getHeader());
            /*body*/
            object.put(KEY_JSON_BODY, getBody(params));
        }catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }

    protected JSONObject getHeader(){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_JSON_USERNAME, DataManager.getInstance().getUserName());
            object.put(KEY_JSON_PASSWOED, DataManager.getInstance().getPassword());
            // Looks up the token with the application context stored by DataManager.init, so init
            // must have run first.
            object.put(KEY_JSON_TOKEN, ConfigEnvironAttributes.getMetaValueByKey(
                    DataManager.getInstance().getContext(), Constants.TOKEN));
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    protected JSONObject getBody(String params){
        JSONObject object = null;
        try {
            // Returns null when params is not a JSON object. org.json drops a key whose value is
            // null, so the envelope then has no "body" entry. Example: "{\"a\":1}" gives
            // {"header":{...},"body":{"a":1}}.
            object = new JSONObject(params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }
    @Override
    public String getHeartServiceMethodsName() {
        // Returns an empty string rather than a method name.
        return "";
    }

}
