/*
 * Returns the first signing certificate of an APK as the string from Signature.toCharsString. For
 * an installed package it uses PackageManager; for an APK file on disk it calls the platform's
 * PackageParser class through reflection. The two file variants use different PackageParser
 * constructor and parsePackage signatures, and each works only where the running platform declares
 * those signatures. Failures return the fixed marker constants instead of throwing, so callers
 * must compare results against them.
 */
package com.baidu.commonlib.common.update.appupdate.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SignUtils {
  private static String pathPackageParser = "android.content.pm.PackageParser";

  /**
   * Returned by both file variants when any reflective step throws, including a missing class,
   * method or field, or an empty signature array.
   */
  public static final String EXCEPTION_UNINSTALLED_APK_SIG = "Get Uninstalled APK Sig Exception" ;

  /**
   * Returned by the installed-package lookup when nothing matches or the lookup throws.
   */
  public static final String EXCEPTION_INSTALLED_APK_SIG = "Get Installed APK Sig Exception" ;

  /**
   * 获取未安装但存在于本地的apk文件的签名
   *
   * @param absolutePath @NonNull 待安装包件的完整路径
   * @return 未安装但存在于本地的apk文件的签名，解析结果为空时返回空字符串，运行时发生错误则返回EXCEPTION_UNINSTALLED_APK_SIG
   */
  public static String getUnInstalledApkSignature(String absolutePath) {
    try {
      Class<?> pkgParserCls = Class.forName(pathPackageParser);
      // Uses the constructor that takes the archive path, paired with the four-argument
      // parsePackage below.
      Object packageParser = pkgParserCls.getConstructor(String.class).newInstance(absolutePath);

      // parsePackage requires display metrics, and default values are enough for reading
      // signatures.
      DisplayMetrics displayMetrics = new DisplayMetrics();
      displayMetrics.setToDefaults();
      File in = new File(absolutePath);
      Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, String.class,
              DisplayMetrics.class, int.class);
      Object packageObj = pkgParser_parsePackageMtd.invoke(packageParser, in, absolutePath, displayMetrics, PackageManager.GET_SIGNATURES);

      // A null parse result gives "", which is distinct from the exception marker, so callers can
      // tell the two cases apart.
      if (packageObj == null) {
        Log.d("Signature Verification", "Parsed package is null. Could be caused by greedyporter: a duplicated PackageParser existed");
        return "";
      }


      // collectCertificates is looked up by the parsed object's runtime class. It fills that
      // object's mSignatures field, which is read next.
      Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", packageObj.getClass(), int.class);
      pkgParser_collectCertificatesMtd.invoke(packageParser, packageObj, PackageManager.GET_SIGNATURES);

      Field packageInfoFld = packageObj.getClass().getDeclaredField("mSignatures");
      Signature[] info = (Signature[]) packageInfoFld.get(packageObj);
      // Only the first certificate is returned. A null or empty array throws here and yields the
      // marker.
      return info[0].toCharsString();
    } catch (Exception e) {
      e.printStackTrace();
      return EXCEPTION_UNINSTALLED_APK_SIG;
    }
  }

  /**
   * 获取未安装但存在于本地的apk文件的签名
   *
   * @param file @NonNull 包件
   * @return 未安装但存在于本地的apk文件的签名，运行时发生错误则返回EXCEPTION_UNINSTALLED_APK_SIG
   */
  public static String getUnInstalledApkSignature(File file) {
    try {
      Class<?> pkgParserCls = Class.forName(pathPackageParser);
      // Uses the no-argument constructor with the two-argument parsePackage.
      Object packageParser = pkgParserCls.getConstructor().newInstance();

      Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, int.class);
      Object packageObj = pkgParser_parsePackageMtd.invoke(packageParser, file, PackageManager.GET_SIGNATURES);

      // There is no null check after parsing here. A null result makes getClass() throw, so this
      // variant returns the marker where the path variant would return "".
      Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", packageObj.getClass(), int.class);
      pkgParser_collectCertificatesMtd.invoke(packageParser, packageObj, PackageManager.GET_SIGNATURES);

      Field packageInfoFld = packageObj.getClass().getDeclaredField("mSignatures");
      Signature[] info = (Signature[]) packageInfoFld.get(packageObj);
      return info[0].toCharsString();
    } catch (Exception e) {
      e.printStackTrace();
      return EXCEPTION_UNINSTALLED_APK_SIG;
    }
  }

  /**
   * 获取已经安装的apk文件的签名
   *
   * @return 已经安装的apk文件的签名，若不存在或运行时发生错误则返回EXCEPTION_INSTALLED_APK_SIG
   */
  public static String getInstalledApkSignature(Context context, String packageName) {
    try {
      PackageManager manager = context.getPackageManager();
      // Fetches every installed package with signatures and scans them linearly for an exact name
      // match.
      List<PackageInfo> apps = manager.getInstalledPackages(PackageManager.GET_SIGNATURES); //获取所有安装包
      for (PackageInfo info : apps) {
        if (info.packageName.equals(packageName)) {
          return info.signatures[0].toCharsString();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Also reached when packageName is null, because equals(null) never matches.
    return EXCEPTION_INSTALLED_APK_SIG;
  }
}
