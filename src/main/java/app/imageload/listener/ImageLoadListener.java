/*
 * Declares callbacks for a single image load, each given the image URI and the target view;
 * completion also delivers the Bitmap, and failure delivers a reason.
 */
package app.imageload.listener;

import android.graphics.Bitmap;
import android.view.View;

import imageerror.ImageLoadFailReason;

public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, ImageLoadFailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
