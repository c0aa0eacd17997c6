/*
 * Writes a bitmap as a PNG into a cache subfolder, turns that file into a content URI through the
 * FileProvider authority, and starts a chooser with a send intent carrying the URI, the text and a
 * read grant.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares an image (a QR code) with the apps that take one, through the system's chooser. */
public final class ImageShareHelper {

    /** The app's file provider, which hands the shared images to other apps. */
    public static final String AUTHORITY = "com.ellavex.fileprovider";

    private ImageShareHelper() {
    }

    /** Saves {@code bitmap} as {@code fileName}.png in the share folder and offers it with {@code text}. */
    public static void shareImage(Activity activity, Bitmap bitmap, String fileName, String title, String text)
            throws IOException {
        File folder = new File(activity.getCacheDir(), "shared");
        folder.mkdirs();
        // Reusing a fileName overwrites the earlier file, since the output stream truncates it.
        File file = new File(folder, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getUriForFile throws IllegalArgumentException if the provider's configured paths do not
        // cover this cache folder.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
