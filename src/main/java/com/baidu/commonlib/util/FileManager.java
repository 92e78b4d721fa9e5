package com.baidu.commonlib.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own files. Type 1 is the cache of downloaded app icons; any other type is
 * the app's files folder.
 */
public class FileManager {
    public static final int TYPE_ICON = 1;
    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public String getPath(Context context, int type) {
        File dir = type == TYPE_ICON ? new File(context.getCacheDir(), "icon") : context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
