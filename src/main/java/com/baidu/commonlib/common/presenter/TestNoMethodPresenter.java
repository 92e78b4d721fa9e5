/*
 * Fetches a count from a fixed endpoint through NetWorkManager, using a request descriptor with no
 * method name, and passes the parsed result to the view. getCount starts the call with a fixed
 * user id. onSuccess parses the JSON into BusinessCountResponse and forwards it. onError forwards
 * the exception's code after the BasePresenter handling has run.
 */
package com.baidu.commonlib.common.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.RequestDrWithNoMethod;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;

import java.util.List;

public class TestNoMethodPresenter extends BasePresenter {

    private NetCallBack<BusinessCountResponse> view;
    private String url="https://api.baidu.com/json/mobile/v1/GuestBookApiService/getNoDealNumber";

    public TestNoMethodPresenter(NetCallBack<BusinessCountResponse> view) {
        this.view = view;
    }

    public void getCount(){
        BusinessUserRequest userRequest = new BusinessUserRequest();
        userRequest.userId = 630152;
        RequestDrWithNoMethod dr = new RequestDrWithNoMethod();
        NetWorkManager.getInstance().exceutePostForDr(userRequest,url,dr,this,false,1);
    }

    @Override
    public void onSuccess(int requestCode, String jsonStrData) {
        LogUtil.D("devtest","onSuccess");
        // A parse error is only printed, so in that case the view gets neither a result nor a
        // failure.
        try {
            BusinessCountResponse response = JacksonUtil.str2Obj(jsonStrData, BusinessCountResponse.class);
            view.onReceivedData(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
        view.onReceivedDataFailed(e.getCode());

    }

    class BusinessUserRequest{
        public long userId;
    }

    /**
     * JacksonUtil fills these public fields by matching their names against the JSON keys.
     */
    public static class BusinessCountResponse{
        public List<Data> data;

    }

    public static class Data{
        public int bookInitCnt;
    }
}
