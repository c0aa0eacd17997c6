/*
 * Provides a no-op ImageLoadListener: all four callbacks have empty bodies, so it can be passed
 * wherever image loading events need no handling.
 */
package app.imageload.listener;

import android.graphics.Bitmap;
import android.view.View;

import imageerror.ImageLoadFailReason;

public class EmptyImageLoadListener implements ImageLoadListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, ImageLoadFailReason failReason) {
        
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        
    }
}
