/*
 * Reads the running app's own package data (version code, version name, manifest meta-data),
 * decides whether an offered update version is newer than the installed one, and computes a file's
 * MD5 as lowercase hex. The version helpers all go through getPackageInfo, which caches the
 * PackageInfo in a static field after the first successful lookup, so later calls reuse it
 * whatever Context they pass. Failures do not throw: lookups fall back to -1, an empty string or
 * null, and md5sum falls back to an empty string.
 */
package com.baidu.commonlib.common.update.appupdate.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class BaseTool {
  private static final char[] HEX_DIGITS = {
          '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   * 获取当前版本号
   *
   * @param context 当前安全上下文
   * @return 当前应用版本号，获取失败返回-1
   */
  public static int getCurrentVersionCode(final Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    if (packageInfo == null) {
      return -1;
    }

    return packageInfo.versionCode;
  }

  /**
   * 获取当前应用版本信息
   *
   * @param context 当前安全上下文
   * @return 当前应用版本名称
   */
  public static String getCurrentVersionName(final Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    if (packageInfo == null) {
      return "";
    }

    return packageInfo.versionName;
  }

  /**
   * Set by the first successful lookup and never cleared afterwards. While lookups keep failing it
   * stays null, and every call tries again.
   */
  private static PackageInfo sPackageInfo;

  /**
   * 缓存PackageInfo信息
   */
  public static PackageInfo getPackageInfo(final Context context) {
    if (sPackageInfo == null) {
      try {
        // Flags 0 ask for the basic package record only, which holds versionCode and versionName
        // but no signatures or meta-data.
        sPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return sPackageInfo;
  }

  /**
   * 判断版本是否更新
   *
   * @param updateVersion a.b.c形式的版本号
   * @return 是否为新版本
   */
  public static boolean checkIsNewVersion(Context context, String updateVersion) {
    if (TextUtils.isEmpty(updateVersion)) {
      return false;
    }

    // Compares dotted parts numerically from the left, and the first difference decides. For
    // example, current 1.2.3 against 1.3 gives 1=1, then 2<3, so true. When all shared parts
    // match, the longer string wins: 1.2 against 1.2.0 gives true, and 1.2.0 against 1.2 gives
    // false.
    String[] oldVersions = getCurrentVersionName(context).split("\\.");
    String[] newVersions = updateVersion.split("\\.");
    int versionLen = Math.min(oldVersions.length, newVersions.length);
    int oldVersion, newVersion;
    for (int index = 0; index < versionLen; index++) {
      try {
        oldVersion = Integer.valueOf(oldVersions[index]);
        newVersion = Integer.valueOf(newVersions[index]);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        // Any non-numeric part in either version, such as "2-beta", makes the whole check report
        // "not newer". An empty current name lands here too, because its single part "" cannot be
        // parsed.
        return false;
      }
      if (oldVersion < newVersion) {
        return true;
      }
      if (newVersion < oldVersion) {
        return false;
      }
    }
    return newVersions.length > oldVersions.length;
  }

  /**
   * 判断版本是否更新
   *
   * @param context 安全上下文
   * @param code    版本号
   * @return 是否为新版本
   */
  public static boolean checkIsNewVersion(Context context, int code) {
    int localCode = getCurrentVersionCode(context);
    // If the installed code cannot be read it is -1, so any code of 0 or more then counts as
    // newer.
    return localCode < code;
  }

  /**
   * 对文件全文生成MD5摘要
   *
   * @return MD5结果字符串，出错时返回空字符串
   */
  public static String md5sum(String filename) {
    InputStream fis = null;
    byte[] buffer = new byte[1024];
    int numRead = 0;
    MessageDigest md5;
    try {
      fis = new FileInputStream(filename);
      md5 = MessageDigest.getInstance("MD5");
      // Hashes the file in 1 KB chunks until read stops returning data, so the whole file is never
      // held in memory.
      while ((numRead = fis.read(buffer)) > 0) {
        md5.update(buffer, 0, numRead);
      }
      return toHexString(md5.digest());
    } catch (Exception e) {
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }

    }
    // Reached when the file cannot be opened or read, or when MD5 is unavailable. Callers get ""
    // instead of an exception.
    return "";
  }

  private static String toHexString(byte[] b) {
    StringBuilder sb = new StringBuilder(b.length * 2);
    for (int i = 0; i < b.length; i++) {
      // Each byte becomes two hex characters, high nibble first, so 0x3c gives "3c". Masking
      // before the unsigned shift keeps negative bytes in the range 0 to 15.
      sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
      sb.append(HEX_DIGITS[b[i] & 0x0f]);
    }
    return sb.toString();
  }

  /**
   * Reads a string value from the app's manifest <meta-data>. It returns null if the context or
   * key is null, the key is absent, or the package lookup fails.
   */
  public static String getMetaValue(Context context, String key) {
    if (context == null || key == null) {
      return null;
    }
    String resultData = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
              context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo != null) {
        Bundle bundle = applicationInfo.metaData;
        if (bundle != null) {
          // Bundle.getString returns null when the stored value is not a String, so numeric
          // meta-data comes back as null here.
          resultData = bundle.getString(key);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return resultData;
  }
}
