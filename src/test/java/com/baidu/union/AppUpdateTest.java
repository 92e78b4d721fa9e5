/*
 * Robolectric tests of the update flow started from the account tab's check-update row. They run
 * against a StubServer whose "update" data node each test edits in place through latest() before
 * starting a check. Dialogs are found through ShadowDialog, and started intents, notifications and
 * toasts through the other Robolectric shadows. tearDown waits until the shared AppUpdateCenter
 * singleton reports no update running, so one test's unfinished update cannot leak into the next.
 * Other tests call BaseTool directly for version comparison and md5, or seed the "update"
 * preferences to steer the cached-check logic.
 */
package com.baidu.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.commonlib.common.update.appupdate.base.BaseTool;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateCenter;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.stub.StubServer;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.unionads.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** App update from the account tab: check, update dialog, download and verify, install, cancel. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        TestSupport.signIn(app);
        TestSupport.appInFront(app, HomeMainActivity.class);
    }

    @After
    public void tearDown() {
        TestSupport.waitUntil(() -> !AppUpdateCenter.getInstance().isUpdating());
    }

    private ObjectNode latest() {
        // Returns the live node, so put() calls change what the stub serves for the rest of the
        // test.
        return (ObjectNode) server.data().path("update");
    }

    /** HomeMainActivity on the account tab, 检查更新 tapped (storage permission granted unless refused). */
    private HomeMainActivity checkFromAccountTab(boolean grant) {
        if (grant) {
            // Granting both storage permissions up front means no runtime request is made. Without
            // the grant the activity asks first, and the test must answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        HomeMainActivity home = TestSupport.homeOnTab(3);
        home.findViewById(R.id.check_update).performClick();
        return home;
    }

    private static Dialog updateDialog() {
        // The dialog appears only after the asynchronous version check, so the latest dialog is
        // polled until it is showing.
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void sameVersionShowsLatestVersionDialog() {
        // Offering the installed version, 1.2.1, means there is no update. The app then starts an
        // UmbrellaDialogActivity notice with 已经是最新版本 instead of the update dialog.
        latest().put("versionName", "1.2.1");
        checkFromAccountTab(true);
        assertTrue(TestSupport.waitUntil(() -> {
            // peek leaves the intent queued so the assertion below can take it and check its
            // component.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && String.valueOf(next.getStringExtra("dialog_content")).contains("已经是最新版本");
        }));
        assertEquals("com.baidu.commonlib.common.activity.UmbrellaDialogActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionDownloadsVerifiesAndRejectsUnsignedApk() {
        checkFromAccountTab(true);
        Dialog dialog = updateDialog();
        // With the stub's unedited data the offered version is newer, so the dialog shows the
        // description with cancel and download buttons.
        assertEquals(latest().path("description").asText(), text(dialog, R.id.dialog_content));
        assertEquals(app.getString(R.string.sdk_appupdate_dialog_btn_cancel), text(dialog, R.id.dialog_left_btn));
        assertEquals(app.getString(R.string.sdk_appupdate_dialog_btn_download), text(dialog, R.id.dialog_right_btn));

        // The download runs on the calling thread here, so its progress notification can be seen
        // before the result is posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            dialog.findViewById(R.id.dialog_right_btn).performClick();
        } finally {
            // The reset sits in finally, so later tests get the normal executor back even if the
            // click throws.
            ShadowPausedAsyncTask.reset();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 100000 is the id passed to look up the download's progress notification.
        Notification progress = shadowOf(nm).getNotification(100000);
        assertNotNull(progress);
        assertTrue(String.valueOf(progress.extras.get(Notification.EXTRA_TITLE)).startsWith(
                app.getString(R.string.sdk_appupdate_update_download_statusbar_message)));

        // The build's resource apk carries no signature, so the code deletes it and says so.
        assertTrue(TestSupport.waitUntil(() -> !AppUpdateCenter.getInstance().isUpdating()));
        // After the rejected apk, no notification is left posted.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.sdk_appupdate_download_app_error)));
        // getUpdteApk gives the path for version 1.2.2. Neither that file nor its .tmp sibling
        // remains after the failure.
        File apk = AppUpdateCenter.getInstance().getUpdteApk(info("1.2.2"));
        assertFalse(apk.exists());
        assertFalse(new File(apk.getPath() + ".tmp").exists());
    }

    @Test
    public void downloadedApkGetsInstallDialogThatStartsInstaller() throws IOException {
        // A file already at the 1.2.2 apk path makes the check offer install instead of download.
        // One byte of content is enough for the install button to appear and start the installer.
        File apk = AppUpdateCenter.getInstance().getUpdteApk(info("1.2.2"));
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        checkFromAccountTab(true);
        Dialog dialog = updateDialog();
        assertEquals(app.getString(R.string.sdk_appupdate_dialog_btn_install), text(dialog, R.id.dialog_right_btn));
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer is opened with a content URI from the app's file provider, with read
        // permission granted, rather than with a file URI.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.baidu.unionads.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void cancelStoresAbandonTimeAndForcedUpdateHasNoCancel() {
        HomeMainActivity home = checkFromAccountTab(true);
        updateDialog().findViewById(R.id.dialog_left_btn).performClick();
        TestSupport.waitUntil(() -> !AppUpdateCenter.getInstance().isUpdating());
        // Cancelling stores the time as milliseconds in text. An age under a minute shows it was
        // written by this click.
        String abandoned = SharedPreferenceUtils.getSharedPreferencesValue(app, "abandon_unforce_time");
        assertTrue(System.currentTimeMillis() - Long.parseLong(abandoned) < 60_000);

        latest().put("force", true);
        // Clearing ShadowDialog makes updateDialog wait for the new forced dialog instead of
        // returning the one just cancelled.
        ShadowDialog.reset();
        home.findViewById(R.id.check_update).performClick();
        assertEquals(View.GONE, updateDialog().findViewById(R.id.dialog_left_btn).getVisibility());
        // A forced update ends only with the download or with the app; end the run here.
        AppUpdateCenter.getInstance().finishUpdate(6);
    }

    @Test
    public void refusedPermissionToasts() {
        HomeMainActivity home = checkFromAccountTab(false);
        // Without the grant the check asks for permissions. Its request code is read back and
        // answered with a denial.
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限拒绝，请到设置里面添加权限", ShadowToast.getTextOfLatestToast());
        // A refused permission starts no update.
        assertFalse(AppUpdateCenter.getInstance().isUpdating());
    }

    @Test
    public void versionNamesCompareSegmentByNumber() {
        // The installed app is 1.2.1.
        assertTrue(BaseTool.checkIsNewVersion(app, "1.2.2"));
        assertTrue(BaseTool.checkIsNewVersion(app, "1.10.0"));
        assertTrue(BaseTool.checkIsNewVersion(app, "1.2.1.1"));
        assertFalse(BaseTool.checkIsNewVersion(app, "1.2.1"));
        assertFalse(BaseTool.checkIsNewVersion(app, "1.2"));
        assertFalse(BaseTool.checkIsNewVersion(app, "1.1.9"));
        assertFalse(BaseTool.checkIsNewVersion(app, ""));
    }

    /** A cached offered version with a non-numeric segment does not stop the check from the account tab. */
    @Test
    public void suffixedCachedVersionStillChecks() {
        // A cached name with a non-numeric part must not block the check. The dialog still offers
        // the stub's version and is cancelled to end the run.
        app.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
                .putString("update_latest_version_name", "1.2.1-rc1").commit();
        checkFromAccountTab(true);
        Dialog dialog = updateDialog();
        assertEquals(latest().path("description").asText(), text(dialog, R.id.dialog_content));
        dialog.findViewById(R.id.dialog_left_btn).performClick();
    }

    @Test
    public void cachedCheckWithinSevenDaysAsksNothing() {
        // update_last_check_time six days back is inside the seven-day window, so update(true,
        // false) starts nothing. Eight days back, it starts an update.
        long day = 24L * 3600 * 1000;
        app.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
                .putLong("update_last_check_time", System.currentTimeMillis() - 6 * day).commit();
        AppUpdateCenter.getInstance().update(true, false);
        assertFalse(AppUpdateCenter.getInstance().isUpdating());

        app.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
                .putLong("update_last_check_time", System.currentTimeMillis() - 8 * day).commit();
        AppUpdateCenter.getInstance().update(true, false);
        assertTrue(AppUpdateCenter.getInstance().isUpdating());
    }

    @Test
    public void md5OfFileIsLowerCaseHex() throws IOException {
        File f = new File(app.getCacheDir(), "abc");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        // The md5 of "abc" comes back as lower-case hex. A missing file yields an empty string
        // rather than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseTool.md5sum(f.getPath()));
        assertEquals("", BaseTool.md5sum(new File(app.getCacheDir(), "missing").getPath()));
    }

    private static AppUpdateInfo info(String versionName) {
        // Only the version name is set, which is enough for getUpdteApk to give the file path
        // these tests check.
        AppUpdateInfo info = new AppUpdateInfo();
        info.versionInfo.versionName = versionName;
        return info;
    }
}
