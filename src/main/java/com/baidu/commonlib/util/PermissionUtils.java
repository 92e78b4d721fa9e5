/*
 * Runs runtime permission requests through one process-wide instance. chekPermissions filters out
 * the permissions already granted, then either answers at once or stores the callback and asks the
 * system. The Activity must forward its onRequestPermissionsResult here so the stored callback
 * gets its answer. Only one callback is held, so a new request replaces a pending one.
 */
package com.baidu.commonlib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the ones not yet granted and answers the caller's
 * IPermissionsResult once the user has decided (at once when all are granted already).
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionUtils instance;
    private IPermissionsResult permissionsResult;

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        // Stored only when a system request is made; the answer is matched to it by REQUEST_CODE.
        permissionsResult = result;
        ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // Cleared before answering, so a repeated or stray result cannot call the same callback
        // twice.
        permissionsResult = null;
        // One denial is enough: for results {GRANTED, DENIED}, forbitPermissons is called.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        // An empty answer (an interrupted request) grants nothing.
        if (grantResults.length == 0) {
            result.forbitPermissons();
            return;
        }
        result.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
