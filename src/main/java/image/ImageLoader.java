/*
 * Every load runs on one shared pool of three threads. The worker downloads the whole image into
 * memory, reads its bounds, then decodes it again with a sample size that BitmapSampler picks for
 * the view's size. The bitmap and the listener callbacks are posted back to the main thread.
 * onLoadingStarted runs at once on the caller's thread, followed later by one of onLoadingComplete
 * or onLoadingFailed.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.imageload.listener.ImageLoadListener;
import app.media.AppLog;
import app.media.BitmapSampler;
import app.media.StreamUtils;
import imageerror.ImageLoadFailReason;
import target.ImageTarget;

/**
 * Loads an image from its URL into an ImageView off the main thread, decoded no larger than the
 * view needs, and tells the listener (if any) how it went.
 */
public final class ImageLoader {

    /**
     * Shared by all loads, so at most three run at once and the rest wait in the queue.
     */
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static void load(ImageView view, String url, ImageLoadListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        // Reads the view's size when BitmapSampler asks, on the worker thread, not when load is
        // called; a view not yet laid out reports 0 by 0.
        ImageTarget target = new ImageTarget() {
            @Override
            public int getWidth() {
                return view.getWidth();
            }

            @Override
            public int getHeight() {
                return view.getHeight();
            }
        };
        LOADERS.execute(() -> {
            try {
                byte[] bytes = download(url);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so
                // the sample size is known before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                Dimensions size = BitmapSampler.resolveTargetSize(target, BitmapSampler.maxSize);
                options.inSampleSize = BitmapSampler.calculateSampleSize(
                        new Dimensions(options.outWidth, options.outHeight), size, ScaleMode.FIT_INSIDE, true);
                // Must be cleared, or the second decode would again return only bounds and no
                // bitmap.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // decodeByteArray returns null for bytes it can't read as an image; throwing sends
                // that case down the same failure path as a network error.
                if (bitmap == null) {
                    throw new IllegalStateException("Not an image: " + url);
                }
                MAIN.post(() -> {
                    view.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadingComplete(url, view, bitmap);
                    }
                });
            } catch (Exception | LinkageError e) {
                // Both Exception and LinkageError end here: the error is logged, the view keeps
                // whatever it showed, and the listener hears of the failure on the main thread.
                AppLog.logError(e);
                if (listener != null) {
                    MAIN.post(() -> listener.onLoadingFailed(url, view, new ImageLoadFailReason()));
                }
            }
        });
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the body into memory in 32 KiB chunks; the whole image stays held as bytes
            // until both decodes are done.
            StreamUtils.copyStream(in, out, null, 32 * 1024);
            return out.toByteArray();
        } finally {
            // Runs whether the copy succeeds or throws.
            StreamUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
