/*
 * Installs a downloaded update APK, either directly or after a prompt. installApk gets the file
 * from AppUpdateCenter and an activity to host the dialog from the app controller. The optional
 * dialog controller then chooses the path: 0 shows the built-in dialog, 1 launches the installer
 * at once, and any other value shows nothing. Results go to the callback as 1 installer started, 2
 * dismissed, 3 file missing, 4 no controller or activity, and 5 prompt suppressed. For a forced
 * update, the app is closed right after the installer is launched.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.install;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.update.appupdate.base.DialogBuilder;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.IAppController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogController;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationRes;

import java.io.File;

class DefaultInstallApkStrategy implements IInstallApkStrategy {
	private Context context;
	private INotificationRes notiRes;
	private IAppController appController;
	private IDialogController dialogController;

	public DefaultInstallApkStrategy(AppUpdateConfiguration configuration) {
		context = configuration.context;
		notiRes = configuration.notiRes;
		appController = configuration.appController;
		dialogController = configuration.dialogController;
	}

	@Override
	public void installApk(final AppUpdateInfo updateInfo,
			final IInstallApkCallback callback) {
		final File fApk = AppUpdateCenter.getInstance().getUpdteApk(updateInfo);

		// A null or missing file reports 3 before any UI is touched.
		if (fApk == null || !fApk.exists()) {
			callback.onInstallApkFinish(3);
			return;
		}

		final int versionCode = updateInfo.versionInfo.versionCode;
		final String versionName = updateInfo.versionInfo.versionName;
		final boolean isForce = updateInfo.versionInfo.isForce;

		if (appController == null) {
			callback.onInstallApkFinish(4);
			return;
		}
		final Activity dialogActivity = appController.getDialogActivity();
		if (dialogActivity == null) {
			callback.onInstallApkFinish(4);
			return;
		}
		// 0 弹出安装框，1 直接安装，其他情况不弹框
		int res = 0;
		if (dialogController != null) {
			res = dialogController.showInstallDialog(versionCode,
					versionName, isForce);
		}
		// A forced update shows a fixed message built from the app name and only the install
		// button. Otherwise the version description is shown, and a cancel button is added.
		if(res == 0){
			final DialogBuilder builder = new DialogBuilder(dialogActivity);
			String appName = context.getString(notiRes.getAppNameId());
			if (updateInfo.versionInfo.isForce) {

				builder.setMessage("\""
						+ appName
						+ "\""
						+ context.getString(R.string.sdk_appupdate_install_apk_dialog_content));
			} else {
				builder.setMessage(updateInfo.versionInfo.description);
			}
			builder.setTitle(
					context.getString(R.string.sdk_appupdate_update_info_dialog_title)+ "\"" +appName+ "\"");
			builder.setIsShowTitle(false);
			builder.setContentTextColor(R.color.color_ff000000);
			builder.setNegativeButtonTextColor(R.color.color_ff7053D8);
			builder.setNegativeButton(
					context.getString(R.string.sdk_appupdate_dialog_btn_install),
					(new View.OnClickListener() {
						public void onClick(View view) {
							// The callback gets 1 before the installer activity is started.
							callback.onInstallApkFinish(1);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// From API 24, file URIs can't be handed to other apps, so the APK
							// goes through a FileProvider content URI with temporary read
							// permission. The authority string has to match a provider declared in
							// the manifest.
							if (Build.VERSION.SDK_INT >= 24) {
								Uri uri = FileProvider.getUriForFile(context, "com.baidu.unionads.fileProvider", fApk);
								// NEW_TASK is needed because context is not necessarily an
								// Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(uri, "application/vnd.android.package-archive");
							} else {
								intent.setDataAndType(Uri.fromFile(fApk), "application/vnd.android.package-archive");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							context.startActivity(intent);
							if (updateInfo.versionInfo.isForce)
								appController.closeApp();
						}
					}));

			if(!updateInfo.versionInfo.isForce){
				builder.setPositiveButtonTextColor(R.color.color_ff333333);
				builder.setPositiveButton(context.getString(R.string.sdk_appupdate_dialog_btn_cancel), (new View.OnClickListener() {
					public void onClick(View view) {
						if (callback != null)
							callback.onInstallApkFinish(2);
						if (updateInfo.versionInfo.isForce && appController != null)
							appController.closeApp();
					}
				}));
			}
			builder.setOnCancelListener((new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface view) {
					// Cancelling the dialog reports 2, the same code as the cancel button.
					callback.onInstallApkFinish(2);
				}
			}));
			builder.setCancelable(false);
			builder.show();
		} else if(res == 1){
			callback.onInstallApkFinish(1);
			// Builds the same intent as the dialog's install button, so a change to one must be
			// copied to the other.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				Uri uri = FileProvider.getUriForFile(context, "com.baidu.unionads.fileProvider", fApk);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(fApk), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			// appController was checked for null above, so closeApp can be called directly here.
			if (updateInfo.versionInfo.isForce)
				appController.closeApp();
		} else if(res == 2) {
			callback.onInstallApkFinish(5);
		}
		else {
			callback.onInstallApkFinish(5);
		}
	}
}
