/*
 * Decodes the image behind a content Uri and shows it in an ImageView, either as a plain bitmap or
 * as a circular drawable.
 */
package ub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;

import crash.CrashReporter;

/** Shows a picked image in an ImageView, cut to a circle where asked. */
public final class ImageHelper {

    private ImageHelper() {
    }

    public static void loadUri(ImageView view, Uri uri, boolean circle) {
        // The stream comes from the view's own content resolver, and try-with-resources closes it
        // even when decoding throws.
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Data that does not decode as an image gives null, and the view is then left as it
            // was.
            if (bitmap == null) {
                return;
            }
            if (circle) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            } else {
                view.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any Exception, such as an unopenable Uri, is passed to the crash reporter and
            // swallowed, so none reaches the caller.
            CrashReporter.getInstance().recordException(e);
        }
    }
}
