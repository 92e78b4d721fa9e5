package com.baidu.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.presenter.LoginPresenter;
import com.baidu.stub.StubServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stand-in server, a signed-in session as a good sign-in reply would give it,
 * and waiting for replies that arrive from the server on another thread.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server (once per JVM) with the data file of the system property stub.data. */
    public static StubServer startServer() throws IOException {
        return StubServer.start();
    }

    /** The data file's publisher account (userName, password, ucid, sessionId, ...). */
    public static JsonNode account() throws IOException {
        return startServer().data().path("account");
    }

    /** Stores the data file account's session the way LoginActivity does for a good reply. */
    public static void signIn(Context context) throws IOException {
        JsonNode account = account();
        DoLoginResponse res = new DoLoginResponse();
        res.setRetcode(0);
        res.setUcid(account.path("ucid").asLong());
        res.setSt(account.path("sessionId").asText());
        LoginPresenter.saveMessage(context, res, account.path("userName").asText(), account.path("password").asText());
    }

    /** Makes top the front activity of the app's task: UmbrellaDialogManager shows dialogs only then. */
    public static void appInFront(Context context, Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, top);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Idles the main looper until cond holds, at most 10 s; returns whether it held. */
    public static boolean waitUntil(BooleanSupplier cond) {
        long until = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
