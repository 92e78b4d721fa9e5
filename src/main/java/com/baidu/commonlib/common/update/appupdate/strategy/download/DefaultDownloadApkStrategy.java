/*
 * Downloads an update APK in the background, resuming a partial download when possible, and shows
 * progress in a notification before returning the result through a callback. downloadApk stores
 * the callback and starts DownlaodTask. doInBackground writes to a sibling ".tmp" file and calls
 * onProgress as bytes arrive. onPostExecute cancels the progress notification and checks the
 * ".tmp" file's MD5 against the expected value and its signature against the installed app's. Only
 * when both checks pass does it rename the file to the final APK path and report 1; failures
 * delete the files, may show a toast, and report 3.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.update.appupdate.base.BaseTool;
import com.baidu.commonlib.common.update.appupdate.base.SignUtils;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationController;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationRes;
import com.baidu.commonlib.util.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DefaultDownloadApkStrategy implements IDownloadApkStrategy{
    /**
     * onProgress posts the progress notification under this id and onPostExecute cancels it, so
     * both must use the same value.
     */
    private static final int NOTI_ID_DOWNLOAD_UPDATE_APP = 100000;
    private Context context;
    private INotificationRes notiRes;
    /**
     * Starts as true; doInBackground replaces it with the controller's answer at the start of each
     * download when a controller is configured.
     */
    private boolean showNotification = true;
    /**
     * Set on every downloadApk call, so a task that finishes after a later call reports to the
     * newer callback.
     */
    private IDownloadApkCallback downloadApkCallback;
    private NotificationUtils notificationUtils;
    private boolean showToast = true;
    private INotificationController notificationController;

    /**
     * Copies the settings once; notiRes may be null, and the title and progress lookups then fail
     * inside their catch blocks instead of crashing.
     */
    public DefaultDownloadApkStrategy(AppUpdateConfiguration configuration) {
        this.context = configuration.context;
        this.notiRes = configuration.notiRes;
        this.showToast = configuration.showToast;
        this.notificationController = configuration.notificationController;
        notificationUtils = new NotificationUtils(context);
    }

    /**
     * Builds a custom progress layout whose bar has a fixed maximum of 100, so percent is expected
     * in 0..100.
     */
    private void showPrograssNotification(Context context, boolean autoCancel,
            int id, String content,
            String ticker, int icon, int percent) {

        if (context == null)
            return;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling first makes the system treat the next notify as a fresh notification rather
        // than an update of the old one.
        if (autoCancel) {
            notificationManager.cancel(id);
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.sdk_appupdate_notification_progressbar);
        contentView.setImageViewResource(R.id.icon, icon);
        contentView.setTextViewText(R.id.title, ticker);
        contentView.setTextViewText(R.id.percent, percent + "%");
        contentView.setProgressBar(R.id.progressbar, 100, percent, false);

        PendingIntent contentIntent;
        // Without an intent from notiRes, tapping the notification does nothing;
        // FLAG_UPDATE_CURRENT lets a reposted notification refresh the extras of an existing
        // PendingIntent.
        if(notiRes != null && notiRes.getNotificationIntent() != null) {
            contentIntent = PendingIntent.getActivity(context, 0, notiRes.getNotificationIntent(),
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = null;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setWhen(0);
        builder.setTicker(ticker);
        builder.setContentIntent(contentIntent);
        // Ongoing keeps the user from swiping the progress notification away while the download
        // runs.
        builder.setOngoing(true);
        builder.setContent(contentView);
        notificationManager.notify(id, builder.build());
    }

    @Override
    public void downloadApk(AppUpdateInfo appUpdateInfo, IDownloadApkCallback downloadApkCallback) {
        this.downloadApkCallback = downloadApkCallback;
        // From API 11 a plain execute() runs tasks one at a time on a shared serial queue, so the
        // thread pool is used to keep this download from waiting behind other AsyncTasks.
        if(Build.VERSION.SDK_INT >= 11) {
            new DownlaodTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appUpdateInfo);
        } else {
            new DownlaodTask().execute(appUpdateInfo);
        }
    }

    /**
     * Shared failure path: removes both the final APK and its ".tmp" partial so the next attempt
     * starts from zero, then reports 3 if a callback is set.
     */
    private void onVerificationFailed(File file, int resId, String title) {
        if (file != null) {
            file.delete();
            new File(file.getAbsolutePath() + ".tmp").delete();
        }
        if (showToast) {
            try {
                Toast.makeText(context, context.getString(resId)
                        + "\"" + title + "\"", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (downloadApkCallback != null) {
            downloadApkCallback.onDownloadApkFinish(3);
        }
    }
    /**
     * Runs the HTTP transfer off the main thread and the file checks back on it; info is kept so
     * onPostExecute can find the same target file.
     */
    private class DownlaodTask extends AsyncTask<AppUpdateInfo, Void, Boolean> {
        private AppUpdateInfo info;

        @Override
        protected Boolean doInBackground(AppUpdateInfo... attr) {
            if(notificationController != null) {
                showNotification = notificationController.showNotification();
            }
            info = attr[0];
            File file = AppUpdateCenter.getInstance().getUpdteApk(info);
            // Data goes to "<apk path>.tmp" so an unfinished or unverified download never sits at
            // the final APK path.
            String fpath = file.getAbsolutePath() + ".tmp";
            if (TextUtils.isEmpty(info.appInfo.updateUrl)) {
                return false;
            }
            HttpClient client = null;
            try {
                client = new DefaultHttpClient();
                HttpGet get = new HttpGet(info.appInfo.updateUrl);
                // 如果文件存在则 断点续传
                File f = new File(fpath);
                // An existing partial file means resume: the Range header asks only for the bytes
                // after its current length.
                if (f.exists()) {
                    get.addHeader("Range", "bytes=" + f.length() + "-");
                } else {
                    // A fresh download needs the parent directory to exist before the file can be
                    // created.
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }

                HttpResponse response = client.execute(get);
                int resCode = response.getStatusLine().getStatusCode();
                //如果支持断点续传 返回的code是206； 不支持 200
                if (200 == resCode || 206 == resCode) {
                    InputStream is = response.getEntity().getContent();
                    FileOutputStream fos = null;
                    try {
                        // With 206 the server sent only the remainder. For example, 1000 bytes
                        // already saved plus a 3000-byte body gives total 4000, so progress starts
                        // at 25%. With 200 the full body arrives and counting starts from 0.
                        long length = 206 == resCode ? f.length() : 0;// 已下载的内容长度
                        long total = response.getEntity().getContentLength()
                                + length;// 目标文件的全部长度
                        // 绘制通知;
                        if(showNotification) {
                            onProgress(length, total);
                        }
                        // Appends only for a 206 reply; a 200 reply means the server ignored Range
                        // and sent the whole file, so the old partial is overwritten.
                        fos = new FileOutputStream(f, 206 == resCode);

                        byte[] buf = new byte[4 * 1024];
                        int len = -1;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            length += len;
                            // 绘制 通知
                            if(showNotification) {
                                onProgress(length, total);
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                } else if (416 == resCode && f.exists()) {
                    // A 416 reply means the saved length is past the end of the remote file;
                    // deleting the partial lets the next attempt start clean. This attempt still
                    // returns false.
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    // Shutting down the connection manager releases the connection whichever
                    // branch returned.
                    client.getConnectionManager().shutdown();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notification is removed before any outcome is handled, whether the
            // download succeeded or failed.
            mNotifyMgr.cancel(NOTI_ID_DOWNLOAD_UPDATE_APP);

            File file = AppUpdateCenter.getInstance().getUpdteApk(info);
            // The checks below read the ".tmp" path derived from this file, so nothing is verified
            // when no target file is available.
            if (file == null) return;
            String fpath = file.getAbsolutePath() + ".tmp";
            String title = "";
            try {
                title = context.getString(notiRes.getAppNameId());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (result) {
                // The MD5 is taken over the whole ".tmp" file, so a resumed download is checked as
                // one joined file.
                if (BaseTool.md5sum(fpath).equals(info.appInfo.md5)) {
                    File newFile = new File(fpath);
                    String unInstalledApkSignature;
                    // API 21 and above read the signature from a File; older levels use the
                    // path-based overload.
                    if(Build.VERSION.SDK_INT >= 21) {
                        unInstalledApkSignature = SignUtils.getUnInstalledApkSignature(newFile);
                    } else {
                        unInstalledApkSignature = SignUtils.getUnInstalledApkSignature(fpath);
                    }
                    String installedApkSignature
                            = SignUtils.getInstalledApkSignature(context, context.getPackageName());
                    // An empty signature from either side cannot be compared, so it counts as a
                    // failure.
                    if(TextUtils.isEmpty(unInstalledApkSignature)
                            || TextUtils.isEmpty(installedApkSignature)) {
                        onVerificationFailed(file, R.string.sdk_appupdate_download_app_error, title);
                    } else if("Get Uninstalled APK Sig Exception".equals(unInstalledApkSignature)) {
                        // This marker string comes back when reading the downloaded APK's
                        // signature fails, and it is rejected. The similar marker for the
                        // installed app is allowed through below.
                        onVerificationFailed(file, R.string.sdk_appupdate_download_app_error, title);
                    } else if("Get Installed APK Sig Exception".equals(installedApkSignature)
                            || installedApkSignature.equals(unInstalledApkSignature)) {
                        // 获取已安装应用签名异常时放行，只有签名不一致才判定验证失败
                        newFile.renameTo(file);
                        // Reports 1 only after the rename; the rename's return value is not
                        // checked.
                        downloadApkCallback.onDownloadApkFinish(1);
                    } else {
                        onVerificationFailed(file, R.string.sdk_appupdate_download_app_error, title);
                    }
                } else {
                    onVerificationFailed(file, R.string.sdk_appupdate_download_app_error, title);
                }
            } else {
                // Here only the final APK path is deleted; the ".tmp" partial is kept, so the next
                // Range request can resume from it.
                file.delete();
                if (showToast) {
                    Toast.makeText(context, context.getString(R.string.sdk_appupdate_download_app_error)
                                    + "\"" + title + "\"",
                            Toast.LENGTH_SHORT).show();
                }
                downloadApkCallback.onDownloadApkFinish(3);
            }
        }

        public void onProgress(long progress, long total) {
            // Multiplies before dividing to keep precision in long arithmetic: 2000 of 4000 bytes
            // gives 2000*100/4000 = 50.
            int percent = ((int) (progress * 100 / total));
            try {
                String title =  context.getString(notiRes.getAppNameId());
                String content = context.getString(R.string.sdk_appupdate_update_download_statusbar_message) + title;

                // Called for every 4 KB buffer read, so the notification is reposted many times
                // under the same id.
                notificationUtils.showDownloadNotification(context
                        , false
                        , NOTI_ID_DOWNLOAD_UPDATE_APP
                        , content
                        , notiRes.getIconId()
                        , percent,notiRes.getNotificationIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
