/*
 * Sends HTTP requests with OkHttp and routes the outcome to an FcApiRequestListener.
 * getDataFromNet is the blocking form: it POSTs raw bytes, or GETs when body is null, and returns
 * the response text or an empty string. getDataFromUCNet is asynchronous: getRequestEntity builds
 * the payload from FengchaoParameters, the method serializes it (RSA-encrypted gzip for tags in
 * S_UC_REQUESTS, JSON otherwise), getRequest builds the call, and the OkHttp callback decodes the
 * reply through a chain of filters. Its listener calls are posted to the Activity's UI thread by
 * runOnUiThread, and handleBatchResponse splits batch replies into one callback per sub-request.
 */
package com.baidu.commonlib.net;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.TrackerConstants;
import com.baidu.commonlib.common.bean.ApiRequest;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.BatchResponse;
import com.baidu.commonlib.common.bean.Failure;
import com.baidu.commonlib.common.bean.HttpEntityBody;
import com.baidu.commonlib.common.bean.JsonEnvelop;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.net.filter.ConnectionFengchaoMobileFilter;
import com.baidu.commonlib.net.filter.ConnectionFengchaoUcFilter;
import com.baidu.commonlib.net.filter.ConnectionResHeaderFilter;
import com.baidu.commonlib.net.filter.ConnectionToStringFilter;
import com.baidu.commonlib.net.filter.ConnectionUnGzipFilter;
import com.baidu.commonlib.util.AccountUtils;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.FengchaoParameters;
import com.baidu.commonlib.util.GZipUtil;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.RSAUtil;
import com.baidu.commonlib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.Key;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class FcHttpConnection {

    private static final String TAG = "FcHttpConnection";

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String UUID = "uuid";

    private static final String TEXT_JSON = "text/json; charset=utf-8";

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";

    /**
     * Selector values passed to runOnUiThread to choose onSuccess, onIOException or onError
     * respectively.
     */
    private static final int SUCCESS = 0;
    private static final int IO_EXCEPTION = 1;
    private static final int ERROR = 2;

    private static final String GZIP = "gzip";

    /**
     * Blocks the calling thread on execute() until the reply arrives or a timeout expires. Returns
     * the UTF-8 text of a 200 or 206 reply; any other status and any exception return an empty
     * string, so callers cannot tell an empty body from a failure.
     */
    public static Object getDataFromNet(int tag, Object header, byte[] body, String url) {

        Map<String, String> headParam = new HashMap<String, String>();

        headParam.put(CONTENT_TYPE, TEXT_JSON);

        // BODY level logs the headers and full bodies of every call through LogUtil.D.
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.D(TAG, message);
            }
        });
        loggingInterceptor.setLevel(logLevel);

        // The connect timeout depends on the tag via getConnectionTime; the read timeout is fixed
        // at 60 seconds.
        OkHttpClient.Builder client = new OkHttpClient.Builder().
                connectTimeout(getConnectionTime(tag), TimeUnit.MILLISECONDS ).
                readTimeout(60 * 1000, TimeUnit.MILLISECONDS).
                addInterceptor(loggingInterceptor);


        try {

            OkHttpClient okHttpClient  = client.build();

            // An empty tracker is sent, and a null body makes getRequest issue a GET instead of a
            // POST.
            Response response = okHttpClient.newCall(getRequest("", body, url)).execute();

            try {
                int statusCode = response.code();

                if ((HttpURLConnection.HTTP_OK == statusCode) || (HttpURLConnection.HTTP_PARTIAL == statusCode)) {
                    InputStream inputStream = response.body().byteStream();
                    return new ConnectionToStringFilter("utf-8", 0).doFilter(inputStream);
                }
            } finally {
                // Closing in finally releases the connection whether the status matched or the
                // filter threw.
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns at once. Every outcome, including being offline and failing to encode, reaches l
     * through runOnUiThread on context's UI thread. Callbacks are tagged with requestTag, or with
     * each sub-request's action for batch tags.
     */
    public static void getDataFromUCNet(final Activity context, final FengchaoParameters fengChaoParameters, final String url, final FcApiRequestListener l, final int requestTag) {

        if (!Utils.isNetworkAvailable(context)) {
            // -6：网络不可用
            runOnUiThread(context, l, -6, requestTag, IO_EXCEPTION);
            return;
        }

        // String.valueOf turns a missing tracker into the text "null". With tracker "t", version
        // "1.0" and uuid "u" the header becomes "t|1.0|u"; with no tracker it becomes
        // "null|1.0|u".
        String trackerValue = String.valueOf(FengchaoParameters.getParamValue(fengChaoParameters, "tracker"));
        trackerValue = trackerValue + "|" + ConfigEnvironAttributes.getAppVersionName(context) + "|" + AccountUtils.getUuid(context);
        // For UC tags this is the bare "body" value; otherwise it is a JsonEnvelop holding the
        // session header and the body, see getRequestEntity.
        final Object header = getRequestEntity(fengChaoParameters, requestTag);
        try {
            Map<String, String> headParam = new HashMap<String, String>();

            headParam.put(CONTENT_TYPE, TEXT_JSON);
            headParam.put(UUID, DataManager.getInstance().getUUID());
            if (trackerValue != null && !"".equals(trackerValue)) {
                headParam.put("tracker", trackerValue);
                LogUtil.I(TAG, "tracker=========" + trackerValue);
            }

            // The 50 KB initial capacity only sizes the buffer; larger payloads still grow it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(50 * 1024);

            // UC payload layout: an 8-byte block, then the RSA-encrypted gzip of the entity's
            // toString() text. The block is written first, so it precedes the ciphertext in the
            // body.
            if (TrackerConstants.S_UC_REQUESTS.contains(requestTag)) {
                byte versionBlock[] = new byte[8];
                versionBlock[1] = 10;
                versionBlock[3] = 1;
                baos.write(versionBlock);

                // The encryption key is rebuilt from the embedded public key text on every call.
                Key key = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEaGiNWcGqO70VOHJc7k7hRXNBmi/rIMx7JiS/tZfS+eXNo3RTiaOn9jlpNs5tbhjvobFytuBdWvaKFdi1nZ2n/Z9ASPNKJKx43DbTnx4o8NTaSttkthc3xaqDLNQ6WXosEeSwpCvzmSKnjy+R63YZY0GN9cuAq6TOdpWRPhxvBQIDAQAB");
                String str = header.toString();
                LogUtil.I("FcHttpConnection", "str==" + str);
                // Gzip runs before RSA encryption, since ciphertext does not compress.
                byte[] gzipByte = GZipUtil.gzipString(str);
                byte[] encode = RSAUtil.encryptByPublicKey(gzipByte, key);
                baos.write(encode);
            } else {

                // Non-UC entities go out as UTF-8 JSON via Jackson, so the fields of JsonEnvelop
                // decide the wire shape.
                byte[] infoBytes = JacksonUtil.obj2Str(header).getBytes("UTF-8");
                baos.write(infoBytes);
            }


            final byte[] infoBytes = baos.toByteArray();
            baos.close();


            String urlFind = url;
            // The "/gzip" suffix does two jobs: getRequest gzips the body because the URL ends in
            // "gzip", and the reply is later un-gzipped and handled as a batch.
            if (TrackerConstants.S_GZIP_JSON_REQUESTS.contains(requestTag)) {
                urlFind += "/gzip";
            }

            HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.D(TAG, message);
                }
            });
            loggingInterceptor.setLevel(logLevel);

            OkHttpClient.Builder client = new OkHttpClient.Builder().
                    connectTimeout(getConnectionTime(requestTag), TimeUnit.MILLISECONDS).
                    readTimeout(60 * 1000, TimeUnit.MILLISECONDS).
                    addInterceptor(loggingInterceptor);

            OkHttpClient httpClient = client.build();

            // getRequest sets the Content-Type, uuid and tracker headers itself.
            Call call = httpClient.newCall(getRequest(trackerValue, infoBytes, urlFind));
            // Callbacks run on an OkHttp worker thread, which is why every listener call goes
            // through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.D(TAG, e.getMessage());

                    runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response != null) {
                        // A 500 reply is decoded like a 200, so an error described in the body can
                        // come back as a ResHeader and reach onError. Any other status reports
                        // onIOException with -3.
                        if ((HttpURLConnection.HTTP_OK == response.code()) || (HttpURLConnection.HTTP_INTERNAL_ERROR == response.code())) {

                            Object content = null;

                            InputStream inputStream;
                            try {

                                // UC replies are decoded in one step by
                                // ConnectionFengchaoUcFilter. Other replies pass through the
                                // filters in order: un-gzip (gzip tags only), bytes to a UTF-8
                                // string, ConnectionResHeaderFilter, then the tag-specific
                                // ConnectionFengchaoMobileFilter.
                                if (TrackerConstants.S_UC_REQUESTS.contains(requestTag)) {
                                    inputStream = response.body().byteStream();
                                    content = ConnectionFengchaoUcFilter.doFilter(requestTag, inputStream);
                                } else {
                                    if (TrackerConstants.S_GZIP_JSON_REQUESTS.contains(requestTag)) {
                                        //解码
                                        inputStream = response.body().byteStream();
                                        content = ConnectionUnGzipFilter.doFilter(inputStream);
                                    } else {
                                        content = response.body().byteStream();
                                    }
                                    content = new ConnectionToStringFilter("utf-8", 0).doFilter(content);
                                    content = ConnectionResHeaderFilter.doFilter(content);
                                    content = ConnectionFengchaoMobileFilter.doFilter(requestTag, content);
                                }
                            } catch (Exception e) {
                                LogUtil.D(TAG, e.getMessage());
                                e.printStackTrace();

                                // A failure in any filter is reported with null content, which
                                // runOnUiThread turns into error code -3.
                                runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);

                                return;
                            } finally {
                                // The finally block also runs before the early return above, so
                                // the body is closed on every path.
                                response.body().close();
                            }

                            if (content != null) {
                                LogUtil.D(TAG, "onResponse ok, content:" + content.toString());
                            }

                            // A ResHeader result is routed to onError; anything else counts as
                            // data.
                            if (content instanceof ResHeader) {
                                runOnUiThread(context, l, (ResHeader) content, requestTag, ERROR);
                            } else {

                                BatchRequest.Request[] requests = null;

                                // For gzip tags the original "body" parameter is parsed again to
                                // recover the BatchRequest sub-requests, whose order pairs them
                                // with the reply entries in handleBatchResponse.
                                if (TrackerConstants.S_GZIP_JSON_REQUESTS.contains(requestTag)) {

                                    Object body = FengchaoParameters.getParamValue(fengChaoParameters, "body");

                                    // If body is not an ApiRequest, requests stays null and
                                    // handleBatchResponse skips every reply entry.
                                    if (body instanceof ApiRequest) {
                                        requests = JacksonUtil.str2Obj(((ApiRequest) body).getParameter(), BatchRequest.class).getRequests();
                                    }
                                    handleBatchResponse(content, l, context, requests, requestTag);

                                } else {

                                    // runOnUiThread serializes the content to a JSON string before
                                    // onSuccess receives it.
                                    runOnUiThread(context, l, content, requestTag, SUCCESS);
                                }
                            }
                        } else {

                            LogUtil.D(TAG, "error：" + response.code());
                            response.body().close();

                            runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);
                        }
                    } else {

                        runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.D(TAG, "API error:" + e.getMessage());
            // Reached when encoding or building the request fails before the call is queued; null
            // content reports -3.
            runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);
        }

    }

    /**
     * Returns 60000 ms unless the tag is in CUSTOME_CONNECTION_TIME_OUT_REQUESTS. In that case it
     * uses the value held in DataManager.connectionTimeout, read on each call.
     */
    private static long getConnectionTime(int requestTag) {
        long connectionTimeOut = 60 * 1000;
        if (TrackerConstants.CUSTOME_CONNECTION_TIME_OUT_REQUESTS.contains(requestTag)) {
            connectionTimeOut = DataManager.getInstance().connectionTimeout;
        }
        return connectionTimeOut;
    }

    /**
     * Posts one listener call to the Activity's UI thread. If either context or l is null, nothing
     * is delivered and no error is raised.
     */
    private static void runOnUiThread(final Activity context, final FcApiRequestListener l, final Object content, final int requestTag, final int whichListenerMethod) {
        //开始处理请求的回调或是
        if (context != null && l != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (whichListenerMethod) {
                        case SUCCESS:
                            try {
                                // If serialization fails, the exception is printed and no listener
                                // method is called for this request.
                                l.onSuccess(requestTag, JacksonUtil.obj2Str(content));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case IO_EXCEPTION:
                            long errorCode;
                            try {
                                // content is parsed as text. -6 gives error code -6, and a numeric
                                // failure code from a batch header gives that code. Null becomes
                                // "null", which fails to parse and falls back to -3.
                                errorCode = Long.valueOf(String.valueOf(content));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 无法解析错误码时使用 -3
                                l.onIOException(requestTag, -3L);
                                break;
                            }
                            l.onIOException(requestTag, errorCode);
                            break;
                        case ERROR:
                            // Content that is not a ResHeader is delivered as null.
                            l.onError(requestTag, (content instanceof ResHeader) ? (ResHeader) content : null);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds a GET when data is null and a POST otherwise. A URL ending in "gzip" makes the body
     * gzip-compressed and adds the matching Content-Encoding header.
     */
    private static Request getRequest(String tracker, byte[] data, String url) {

        Request.Builder builder = new Request.Builder();

        builder.url(url);

        builder.header(CONTENT_TYPE, TEXT_JSON);
        builder.header(UUID, DataManager.getInstance().getUUID());
        builder.header("tracker", tracker);

        if (null == data) {
            builder.method(METHOD_GET, null);
        } else {

            HttpEntity httpEntity = getHttpEntityData(data, url.endsWith("gzip"));

            RequestBody requestBody = null;

            // A null entity means gzip compression failed; the request then goes out as an empty
            // POST rather than failing.
            if(null == httpEntity) {
                requestBody = RequestBody.create(null, new byte[0]);
            } else {
                requestBody = new HttpEntityBody(httpEntity, TEXT_JSON);
                Header contentEncoding = httpEntity.getContentEncoding();
                if (contentEncoding != null) {
                    // Copies the entity's encoding, which getCompressedEntityByGzip sets to gzip,
                    // so the request advertises the compressed body.
                    builder.header(contentEncoding.getName(), contentEncoding.getValue());
                }
            }
            builder.method(METHOD_POST, requestBody);
        }

        return builder.build();

    }


    /**
     * Returns the bytes wrapped as they are, or a gzip-compressed copy when isGzip is set; returns
     * null if compression throws IOException.
     */
    private static HttpEntity getHttpEntityData(byte[] data, boolean isGzip) {

        HttpEntity reqEntity = null;

        reqEntity = new ByteArrayEntity(data);

        if (isGzip) {
            try {
                return getCompressedEntityByGzip(reqEntity.getContent());
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }

        } else {
            return reqEntity;
        }

    }

    /**
     * Copies the stream through a GZIPOutputStream in 4096-byte chunks and returns the compressed
     * bytes as an entity whose Content-Encoding is gzip. The input stream, the gzip stream and the
     * buffer are all closed in finally.
     */
    private static AbstractHttpEntity getCompressedEntityByGzip(InputStream inputStream)
            throws IOException {

        byte[] tmpByteArray = new byte[4096];
        int count = inputStream.read(tmpByteArray);

        GZIPOutputStream gzipOut = null;
        ByteArrayOutputStream bo = null;
        AbstractHttpEntity abstractHttpEntity = null;
        try {
            bo = new ByteArrayOutputStream();
            gzipOut = new GZIPOutputStream(bo);
            // The first chunk, read before the loop, is written before count is tested against -1.
            do {
                gzipOut.write(tmpByteArray, 0, count);
                count = inputStream.read(tmpByteArray);
            } while (count != -1);
            // finish() writes the gzip trailer; reading bo before it would yield truncated data.
            gzipOut.finish();

            byte[] compressedData = bo.toByteArray();
            abstractHttpEntity = new ByteArrayEntity(compressedData);
            abstractHttpEntity.setContentEncoding("gzip");
        } finally {
            if (gzipOut != null) {
                gzipOut.close();
            }
            if (bo != null) {
                bo.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
        }
        return abstractHttpEntity;
    }

    /**
     * 组织请求涉及的params
     */
    private static Object getRequestEntity(FengchaoParameters fengChaoParameters,
                                           int requestTag) {
        // For UC tags the result is the value of the last "body" key, or null if there is none.
        // Otherwise it is a JsonEnvelop whose header is filled only when a "header" key is
        // present.
        Object requestEntity = null;
        if (TrackerConstants.S_UC_REQUESTS.contains(requestTag)) {
            if (!ConstantFunctions.isBundleEmpty(fengChaoParameters)) {
                for (int i = 0; i < fengChaoParameters.size(); i++) {
                    String key = fengChaoParameters.getKey(i);
                    if (key.equals("body")) {
                        requestEntity = fengChaoParameters.getValue(i);
                    }
                }
            }

        } else {
            requestEntity = new JsonEnvelop();
            if (!ConstantFunctions.isBundleEmpty(fengChaoParameters)) {
                for (int i = 0; i < fengChaoParameters.size(); i++) {
                    String key = fengChaoParameters.getKey(i);
                    // Only the presence of the "header" key matters; its value is ignored. The
                    // header is rebuilt from DataManager's user name and session ID and the
                    // "token" value from ConfigEnvironAttributes.getMetaValueByKey.
                    if (key.equals("header")) {
                        com.baidu.commonlib.common.bean.Header header = new com.baidu.commonlib.common.bean.Header();
                        header.username = DataManager.getInstance().getUserName();
                        // The session ID travels in the password field.
                        header.password = DataManager.getInstance().sessionID;
                        header.token = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "token");
                        ((JsonEnvelop) requestEntity).setHeader(header);
                    }

                    if (key.equals("body")) {
                        ((JsonEnvelop) requestEntity).setBody(fengChaoParameters.getValue(i));
                    }
                }
            }
        }
        LogUtil.I("FcHttpConnection", "requestEntity==" + (requestEntity != null ? requestEntity.toString() : null));
        return requestEntity;
    }


    /**
     * 处理Batch请求返回的多个子请求返回值
     */
    private static void handleBatchResponse(Object content, FcApiRequestListener l,
                                            Activity context, BatchRequest.Request[] requests, int requestTag) {

        // Reply entry i is matched to sub-request i by position, and each callback uses that
        // sub-request's action as its tag, so one batch can trigger many callbacks. Null entries,
        // and entries with no matching sub-request, are skipped silently.
        if (content instanceof BatchResponse) {
            BatchResponse batchResponse = (BatchResponse) content;
            if (batchResponse.getResponse() != null) {
                BatchResponse.Response[] response = batchResponse.getResponse();
                for (int i = 0; i < response.length; i++) {
                    BatchResponse.Response res = response[i];
                    if (res == null) {
                        continue;
                    }
                    if (requests == null || requests[i] == null) {
                        continue;
                    }
                    int action = requests[i].action;
                    // Status 0: a header with nonzero status goes to onError; otherwise
                    // ApiResponseFactory parses the data for the action's tag.
                    if (res.getStatus() == 0) {
                        if (res.getHeader() != null) {
                            if (res.getHeader().getStatus() != 0) {// 返回了错误码
                                runOnUiThread(context, l, res.getHeader(),
                                        action, ERROR);
                            } else {
                                try {
                                    String resJson = JacksonUtil.obj2Str(res.getData());
                                    Object realData = ApiResponseFactory.getResponseResult(context, action, resJson, true);
                                    runOnUiThread(context, l, realData, action, SUCCESS);
                                } catch (Exception e) {
                                    runOnUiThread(context, l, null,
                                            action, IO_EXCEPTION);
                                }
                            }
                        } else {
                            // Without a header, the whole entry res, not a parsed result, is
                            // passed to onSuccess. If its data serializes to null or an empty
                            // string, -3 is reported instead.
                            try {
                                String resJson = JacksonUtil.obj2Str(res.getData());
                                if(TextUtils.isEmpty(resJson)){
                                    runOnUiThread(context, l, null, action, IO_EXCEPTION);
                                }else {
                                	    runOnUiThread(context, l, res, action, SUCCESS);
                                }
                           } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(context, l, null,
                                        action, IO_EXCEPTION);
                            }
                        }
                    } else if (res.getStatus() == 2) {
                        // Status 2 always reports onIOException with -3.
                        runOnUiThread(context, l, null, action, IO_EXCEPTION);
                    } else if (res.getStatus() == -1) {
                        // Status -1 with a failing header reports the first failure's code as the
                        // error code. With an empty failure list, no callback is sent for this
                        // entry.
                        if (res.getHeader() != null) {
                            if (res.getHeader().getStatus() != 0) {// 返回了错误码
                                List<Failure> failureList = res.getHeader().getFailures();
                                if (failureList.size() > 0) {
                                    runOnUiThread(context, l, failureList.get(0).getCode(),
                                            action, IO_EXCEPTION);
                                }
                            } else {
                                try {
                                    String resJson = JacksonUtil.obj2Str(res.getData());
                                    Object realData = ApiResponseFactory.getResponseResult(context, action, resJson, true);
                                    runOnUiThread(context, l, realData, action, SUCCESS);
                                } catch (Exception e) {
                                    runOnUiThread(context, l, null,
                                            action, IO_EXCEPTION);
                                }
                            }
                        } else {
                            try {
                                String resJson = JacksonUtil.obj2Str(res.getData());
                                Object realData = ApiResponseFactory.getResponseResult(context, action, resJson, true);
                                runOnUiThread(context, l, realData, action, SUCCESS);
                            } catch (Exception e) {
                                runOnUiThread(context, l, null,
                                        action, IO_EXCEPTION);
                            }
                        }
                    } else {//解析json数据
                        // Any other status value is parsed as data, like a successful entry.
                        try {
                            String resJson = JacksonUtil.obj2Str(res.getData());
                            Object realData = ApiResponseFactory.getResponseResult(context, action, resJson, true);
                            runOnUiThread(context, l, realData, action, SUCCESS);
                        } catch (Exception e) {
                            runOnUiThread(context, l, null,
                                    action, IO_EXCEPTION);
                        }

                    }
                }
            }


        } else {
            // A reply that did not decode to a BatchResponse yields a single -3 error for the
            // outer tag, not one per sub-request.
            runOnUiThread(context, l, null, requestTag, IO_EXCEPTION);
        }

    }


    /**
     * In this class, callbacks are invoked on the UI thread of the Activity passed to
     * getDataFromUCNet.
     */
    public interface FcApiRequestListener {
        /**
         * response is the JSON text of the decoded result.
         */
        public void onSuccess(int requestTag, String response);

        public void onError(int requestTag, ResHeader header);

        public void onIOException(int requestTag, long errorCode);//IO异常，包括网络异常、超时异常等；
    }
}
