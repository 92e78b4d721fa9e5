/*
 * Loaders tag the view with the URL and hand the fetch and decode to one of two worker threads
 * shared by all loaders. The bitmap is then posted to the main thread and set only if the view's
 * tag still equals that URL. A later call on the same view replaces the tag, so an earlier, slower
 * load is dropped instead of covering the newer picture.
 */
package com.baidu.commonlib.common.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from its URL on a background thread and shows it in the ImageView, unless the
 * view has been given another URL meanwhile. A failed load leaves the view as it is.
 */
public class ImageLoader {
    /**
     * Static, so every ImageLoader shares these two threads: at most two downloads run at once and
     * the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any failure becomes null, including a connect or read that takes more than 10 seconds, and
     * the caller then leaves the view alone.
     */
    private Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
