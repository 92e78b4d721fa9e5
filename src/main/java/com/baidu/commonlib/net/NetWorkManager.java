/*
 * Builds one shared OkHttp client and Retrofit instance and uses them to send JSON POST requests
 * and to download files. The three instance fields are filled at construction in declaration
 * order: the client first, then the Retrofit object that wraps it, then the API proxy, so each
 * getter finds the one before it already set. The two POST methods turn a parameter object into a
 * string, let an IRequestNetPre build the request body from it, and run the call on an io thread.
 * Their results reach the listener on the main thread as a JSON string tagged with the caller's
 * methodTag. Downloads come in a blocking form that returns the saved path, and an asynchronous
 * form that reports progress, completion and errors through an IProgressCallback.
 */
package com.baidu.commonlib.net;

import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.iview.ApiRequestListener;
import com.baidu.commonlib.common.iview.IProgressCallback;
import com.baidu.commonlib.common.iview.IRequestNetPre;
import com.baidu.commonlib.common.iview.RequestApi;
import com.baidu.commonlib.net.converter.GsonConverterFactory;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.google.gson.Gson;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetWorkManager {
    private final static String TAG = NetWorkManager.class.getSimpleName();

    /**
     * Connect timeout in milliseconds (30 * 1000 = 30 000 ms, i.e. 30 s), passed with
     * TimeUnit.MILLISECONDS when the client is built.
     */
    public static final int CONNECTION_TIMEOUT = 30 * 1000;
    /**
     * Used for both the write timeout and the read timeout, also in milliseconds.
     */
    public static final int SOCKE_TTIMEOUT = 30 * 1000;// 设置等待数据超时时间30秒钟

    /**
     * Field order matters: this initializer runs first while mOkHttpClient is still null, so
     * getOkHttpClient builds a new client. getRetrofit on the next line then reads this field, and
     * getRequestApi reads mRetrofit. Reordering the three would hand null to the later builders.
     */
    private OkHttpClient mOkHttpClient = getOkHttpClient();
    private Retrofit mRetrofit = getRetrofit();
    private RequestApi mRequestApi = getRequestApi();

    /**
     * Shared Gson used by reqParams to write parameter objects that are not Strings as JSON.
     */
    public final static Gson GSON = new Gson();

    /**
     * Holder class: the JVM creates instance only when getInstance first touches this class, and
     * class initialization makes that creation happen once.
     */
    private static class SingleInstance {
        private static final NetWorkManager instance = new NetWorkManager();
    }

    /**
     * Public, so callers can still create separate instances; each one builds its own client and
     * Retrofit through the field initializers.
     */
    public NetWorkManager() {
    }

    public static NetWorkManager getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Returns the cached Retrofit, building it on first use with the shared client, the Gson
     * converter, the RxJava2 call adapter and a base URL read from the app metadata key
     * API_BASE_URL. The field initializer has already set it at construction, so the later calls
     * from the request methods get the cached object.
     */
    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .baseUrl(ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "API_BASE_URL"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return mRetrofit;
    }


    /**
     * Creates the Retrofit proxy for RequestApi once, at construction. The request methods below
     * do not read this field; each creates its own proxy from mRetrofit.
     */
    private RequestApi getRequestApi() {
        if (mRequestApi == null) {
            synchronized (RequestApi.class) {
                mRequestApi = mRetrofit.create(RequestApi.class);
            }
        }
        return mRequestApi;
    }


    /**
     * Returns the cached client if there is one. Otherwise it builds a new client without storing
     * it; the field initializer is what stores the first result.
     */
    public OkHttpClient getOkHttpClient() {

        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }

        // BODY level logs headers and full request and response bodies, and each line goes to
        // LogUtil.D under TAG.
        final HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;//请求的日志信息

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.D(TAG, message);
            }
        });

        //log信息最详细
        httpLoggingInterceptor.setLevel(level);

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder
                .addInterceptor(httpLoggingInterceptor)//添加日志拦截器
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)//设置连接超时时间
                .writeTimeout(SOCKE_TTIMEOUT, TimeUnit.MILLISECONDS)//设置上传IO流超时时间
                .readTimeout(SOCKE_TTIMEOUT, TimeUnit.MILLISECONDS)//设置读取超时时间
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), (X509TrustManager) SSLSocketClient.getTrustManager()[0])
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());

        return okhttpBuilder.build();
    }

    /**
     * Sends a JSON POST through doPostJsonData and reports the result to listener, doing nothing
     * if action or listener is null. isRaw is inverted before it reaches ResponseFunction. On
     * success the listener gets the mapped result as a JacksonUtil JSON string, together with
     * methodTag.
     */
    public void exceutePostForDr(Object param, String type, IRequestNetPre action, final ApiRequestListener listener, final boolean isRaw, final int methodTag) {
        if (action == null || listener == null) {
            return;
        }

        mRetrofit = getRetrofit();

        RequestApi api = mRetrofit.create(RequestApi.class);

        // The body is reqParams(param) passed through action.setRequestParams. Because observeOn
        // comes before onErrorResumeNext and flatMap, both those functions and the observer run on
        // the main thread.
        api.doPostJsonData(action.setRequestParams(reqParams(param)), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new ErrorResumeFunction())
                .flatMap(new ResponseFunction(!isRaw))
                .subscribe(new Observer() {
                               @Override
                               public void onSubscribe(@NonNull Disposable d) {
                                   LogUtil.D(TAG, "onSubscribe!");
                               }

                               @Override
                               public void onNext(@NonNull Object o) {
                                   LogUtil.D(TAG, "onNext!");
                                   // Exceptions from serialization, or from the listener itself,
                                   // are caught and printed here so they do not end the stream.
                                   try {
                                       String data = JacksonUtil.obj2Str(o);
                                       listener.onSuccess(methodTag, data);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }

                               @Override
                               public void onError(@NonNull Throwable e) {
                                   LogUtil.D(TAG, "onError, exception is: " + e.getMessage());
                                   // Only ApiException reaches listener.onError; any other error
                                   // is just logged, and the listener hears nothing.
                                   if (e instanceof ApiException) {
                                       listener.onError((ApiException) e);
                                   } else {
                                       LogUtil.D(TAG, "onError! exception not belong to ApiException: " + e.getMessage());
                                   }
                               }

                               @Override
                               public void onComplete() {
                                   LogUtil.D(TAG, "onComplete!");
                               }
                           }
                );
    }

    /**
     * Same flow as exceutePostForDr, but it sends through doPostJsonForUnion, uses the union error
     * and response functions, and has no isRaw flag.
     */
    public void exceutePostForUnion(Object param, String type, IRequestNetPre action, final ApiRequestListener listener, final int methodTag) {
        if (action == null || listener == null) {
            return;
        }

        mRetrofit = getRetrofit();

        RequestApi api = mRetrofit.create(RequestApi.class);

        api.doPostJsonForUnion(action.setRequestParams(reqParams(param)), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new UnionErrorResumeFunction())
                .flatMap(new UninResponseFunction())
                .subscribe(new Observer() {
                               @Override
                               public void onSubscribe(@NonNull Disposable d) {
                                   LogUtil.D(TAG, "onSubscribe!");
                               }

                               @Override
                               public void onNext(@NonNull Object o) {
                                   LogUtil.D(TAG, "onNext!");
                                   try {
                                       String data = JacksonUtil.obj2Str(o);
                                       listener.onSuccess(methodTag, data);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }

                               @Override
                               public void onError(@NonNull Throwable e) {
                                   LogUtil.D(TAG, "onError, exception is: " + e.getMessage());
                                   if (e instanceof ApiException) {
                                       listener.onError((ApiException) e);
                                   } else {
                                       LogUtil.D(TAG, "onError! exception not belong to ApiException: " + e.getMessage());
                                   }
                               }

                               @Override
                               public void onComplete() {
                                   LogUtil.D(TAG, "onComplete!");
                               }
                           }
                );
    }

    /**
     * Turns the request parameter into the string passed to setRequestParams. null gives an empty
     * string and a String is used as is. Anything else is written as JSON by Gson, so a map
     * holding a=1 becomes {"a":1}.
     */
    private static String reqParams(Object obj) {
        if (obj == null) return "";

        if(obj instanceof String) {
            return (String) obj;
        }else{
            return GSON.toJson(obj);
        }
    }

    /**
     * 阻塞式下载文件
     *
     * @return 成功返回文件绝对路径，失败返回null
     */
    public String downloadFileSync(String fileURL, String targetFilePath) {
        if (TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(fileURL)) return null;

        mRetrofit = getRetrofit();

        RequestApi api = mRetrofit.create(RequestApi.class);
        if (api == null) return null;
        Call<ResponseBody> call = api.downloadFile(fileURL);
        if (call == null) return null;

        try {
            // execute() blocks the calling thread, so Android rejects it on the main thread. For a
            // non-2xx response Retrofit's body() is null, so the next line throws; the catch
            // prints the error and the method returns null.
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            String ret = downloadSync(body.byteStream(), targetFilePath);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将输入流写入目标文件
     *
     * @return 成功返回文件绝对路径，失败返回null
     */
    private String downloadSync(InputStream inputStream, String targetFilePath) {
        if (TextUtils.isEmpty(targetFilePath)) return null;

        File localFile = new File(targetFilePath);
        // A missing target file gets its parent directories created first. An existing file is
        // overwritten, because the stream is opened with append false.
        if (!localFile.exists()) {
            localFile.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(localFile, false);
            // Copies in 4096-byte chunks until read returns -1, then returns the absolute path.
            // Any I/O error is printed and null is returned, after the finally block closes the
            // output stream.
            byte[] bytes = new byte[4096];
            int readLen = 0;
            while ((readLen = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, readLen);
            }
            return localFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 异步下载文件及进度监听调用
     */
    public void downloadFileASync(String fileURL, final String targetFilePath, final IProgressCallback callback, final int methodTag) {
        // When the path or URL is empty or callback is null, nothing happens, not even a callback.
        if (TextUtils.isEmpty(targetFilePath) || callback == null || TextUtils.isEmpty(fileURL)) return;

        mRetrofit = getRetrofit();

        RequestApi api = mRetrofit.create(RequestApi.class);
        if (api == null) return;
        Call<ResponseBody> call = api.downloadFile(fileURL);
        if (call == null) return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body is reported through onError with the HTTP
                // status message, and no file is written.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(methodTag, response.message());
                    return;
                }
                LogUtil.D(TAG, "downloadFile ok: " + response.message() + "  length  " + response.body().contentLength() + "  type "
                        + response.body().contentType());
                // The stream is taken here on the callback thread and read later on an io thread.
                final InputStream inputStream = response.body().byteStream();
                // Retrofit calls back on the main thread, so the file is read and written on an io thread.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        downloadAsync(callback, inputStream, targetFilePath, methodTag);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(methodTag, t.getMessage());
                }
            }
        });
    }

    /**
     * Called on an io thread. Progress is a running byte total: first onProgress with 0, then one
     * call after every chunk. For example, reads of 4096, 4096 and 1000 bytes report 4096, 8192
     * and 9192. The third argument is 0 in every call. The method ends with onFinish and the
     * absolute path, or with onError and the exception message; in that case the file may already
     * be partly written.
     */
    private void downloadAsync(final IProgressCallback callback, InputStream inputStream, String targetFilePath, final int methodTag) {
        File localFile = new File(targetFilePath);
        if (!localFile.exists()) {
            localFile.getParentFile().mkdirs();
        }
        if (callback != null) {
            callback.onProgress(methodTag, 0, 0);
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(localFile, false);
            byte[] bytes = new byte[4096];
            int readLen = 0;
            long totalLenRead = 0;
            while ((readLen = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, readLen);
                totalLenRead += readLen;
                if (callback != null) {
                    callback.onProgress(methodTag, totalLenRead, 0);
                }
            }

            if (callback != null) {
                callback.onFinish(methodTag, localFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(methodTag, e.getMessage());
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
