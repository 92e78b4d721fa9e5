/*
 * Exercises the network layer under Robolectric: batch requests sent through a presenter, the
 * gateway POST path of NetWorkManager, session expiry, and the reply-to-error mapping of
 * ResponseFunction. Batch results land in data and failed, keyed by request code through the
 * shared callBack. Each test waits on those maps, or on its own listener maps, until the expected
 * code appears. setUp starts the stub server and signs in first; single tests then change the
 * session, password or connectivity to drive the error paths.
 */
package com.baidu.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.RequestUnionByDr;
import com.baidu.commonlib.common.bean.BaseResponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.ApiRequestListener;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.net.ResponseFunction;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.union.activity.ContactUsActivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.presenter.QueryAccountUserInfoPresenter;
import com.baidu.union.util.UnionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/** The batch and gateway channels against the stand-in: replies by sub-request, session expiry, error paths. */
@RunWith(RobolectricTestRunner.class)
public class NetPathsTest {
    private Context app;
    /**
     * One entry per request code; a later result for the same code overwrites the earlier one.
     */
    private final Map<Integer, Object> data = new HashMap<>();
    private final Map<Integer, Long> failed = new HashMap<>();
    private final IBatchCallBack<Object> callBack = new IBatchCallBack<Object>() {
        @Override
        public void onBatchReceivedData(Object value, int requestCode) {
            data.put(requestCode, value);
        }

        @Override
        public void onBatchReceivedDataFailed(long errorCode, int requestCode) {
            failed.put(requestCode, errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        TestSupport.signIn(app);
    }

    /**
     * Wraps the sub-requests into one batch, passing null entries through as given.
     */
    private static BatchRequest batch(BatchRequest.Request... requests) {
        BatchRequest batch = new BatchRequest();
        batch.setRequests(requests);
        return batch;
    }

    /**
     * The action number becomes the request code that the callback later reports; the other fill
     * arguments stay null.
     */
    private static BatchRequest.Request request(int action, String service, String method) {
        BatchRequest.Request request = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request, null, action, null, service, method);
        return request;
    }

    /**
     * One-entry batch with action 53, used where only the channel's outcome matters.
     */
    private void sendUserInfo(Activity host) {
        new QueryAccountUserInfoPresenter(host, callBack).requestBatch(batch(request(53, "AccountService", "getUserInfo")));
    }

    /** Each sub-reply reaches its own request's action, also after a skipped entry and a failed one. */
    @Test
    public void batchRepliesBySubRequest() {
        Activity host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The batch holds a null entry, an unknown service and a real one. Failure 404 must arrive
        // under 99 and data under 53, so replies are matched by sub-request and not by position.
        new QueryAccountUserInfoPresenter(host, callBack).requestBatch(batch(null,
                request(99, "NoSuchService", "get"), request(53, "AccountService", "getUserInfo")));
        assertTrue(TestSupport.waitUntil(() -> data.containsKey(53) && failed.containsKey(99)));
        String userInfo = (String) data.get(53);
        // The reply for 53 arrives as a raw JSON string, checked by two fragments of it.
        assertTrue(userInfo, userInfo.contains("\"certifyClass\":2") && userInfo.contains("128650"));
        assertEquals(404L, (long) failed.get(99));
    }

    /** A session the stand-in does not know: 8206, relogin_hint, every activity finished, the login page. */
    @Test
    public void expiredSessionForcesRelogin() {
        // The server does not recognise this session id, so the first request from the home screen
        // is refused.
        DataManager.getInstance().sessionID = "st-expired";
        Activity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(home::isFinishing));
        assertEquals(app.getString(com.baidu.commonlib.R.string.relogin_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkGivesMinus6() {
        Activity host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // A null active network makes the device look offline before anything is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sendUserInfo(host);
        // The failure is expected under code 15, not the 53 given to the request, with error -6
        // and a toast.
        assertTrue(TestSupport.waitUntil(() -> failed.containsKey(15)));
        assertEquals(-6L, (long) failed.get(15));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** The gateway: a signed-in call gets its data; an error header, or a reply that is not JSON, reaches onError. */
    @Test
    public void gatewayRepliesAndErrors() {
        Robolectric.buildActivity(ContactUsActivity.class).setup();
        final Map<Integer, String> ok = new HashMap<>();
        final Map<Integer, Long> errors = new HashMap<>();
        ApiRequestListener listener = new ApiRequestListener() {
            @Override
            public void onSuccess(int requestCode, String json) {
                ok.put(requestCode, json);
            }

            @Override
            public void onError(ApiException e) {
                // Errors are keyed by arrival order (1, 2), so each error path is checked in the
                // order it was triggered.
                errors.put(errors.size() + 1, e.getCode());
            }
        };
        // The base URL comes from the app's manifest meta-data.
        String base = ConfigEnvironAttributes.getMetaValueByKey(app, "API_BASE_URL");
        NetWorkManager.getInstance().exceutePostForUnion(null, base + "gateway/json/nms/v3/UnAdaptorService/call",
                new RequestUnionByDr("AccountService", "getbizstatus"), listener, 8);
        assertTrue(TestSupport.waitUntil(() -> ok.containsKey(8)));
        assertTrue(ok.get(8), ok.get(8).contains("\"website\":true"));

        // The same call after a wrong password must reach onError with 8206 instead of onSuccess.
        DataManager.getInstance().setPassword("wrong");
        NetWorkManager.getInstance().exceutePostForUnion(null, base + "gateway/json/nms/v3/UnAdaptorService/call",
                new RequestUnionByDr("AccountService", "getbizstatus"), listener, 8);
        assertTrue(TestSupport.waitUntil(() -> errors.containsKey(1)));
        assertEquals(8206L, (long) errors.get(1));

        // The sign-in service answers with its binary frame head, which is no JSON reply.
        NetWorkManager.getInstance().exceutePostForUnion(null, base + "sem/common/LoginService",
                new RequestUnionByDr("AccountService", "getbizstatus"), listener, 8);
        assertTrue(TestSupport.waitUntil(() -> errors.containsKey(2)));
        assertEquals(-3L, (long) errors.get(2));
    }

    /** A status-0 reply without a body, chained as exceutePostForDr does, ends in ApiException -1, the error its listener hears. */
    @Test
    public void okHeaderWithoutBodyFailsWithMinus1() {
        // No network is involved: the reply is built by hand and run through the function with
        // flatMap, and the TestObserver checks the error.
        BaseResponse<Object> reply = new BaseResponse<>();
        reply.header = new ResHeader();
        Observable.just(reply).flatMap(new ResponseFunction<Object>(true)).test()
                .assertError(e -> e instanceof ApiException && ((ApiException) e).getCode() == -1);
    }
}
