/*
 * Declares Retrofit endpoints that all take their full URL at call time. One is a streamed raw
 * download returned as a Call; the other two POST a ready-made JSON string body and return RxJava
 * Observables with different response wrappers.
 */
package com.baidu.commonlib.common.iview;

import com.baidu.commonlib.common.bean.BaseResponse;
import com.baidu.commonlib.common.bean.UnionBaseResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestApi {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    //POST请求
    @POST
    Observable<BaseResponse<Object>> doPostJsonData(@Body String baseRequest, @Url String url);

    @POST
    Observable<UnionBaseResponse<Object>> doPostJsonForUnion(@Body String baseRequest, @Url String url);


}
