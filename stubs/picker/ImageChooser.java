package picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Stand-in for the image picker library of the profile screen, which Maven Central doesn't
 * serve. It asks the system for an image of the given types and hands its Uri to the activity's
 * onActivityResult under the request code; it neither crops nor resizes nor uses the camera.
 */
public class ImageChooser {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private String[] mimeTypes = {"image/*"};

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageOnly() {
            return this;
        }

        public Builder galleryOnly() {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder maxSize(int kilobytes) {
            return this;
        }

        public Builder resolution(int width, int height) {
            return this;
        }

        public Builder addDirectory(File directory) {
            return this;
        }

        public Builder mimeTypes(String[] types) {
            mimeTypes = types;
            return this;
        }

        public void startForResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
