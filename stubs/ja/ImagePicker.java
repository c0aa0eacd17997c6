package ja;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Stand-in for the image picker library of the KYC screen, which Maven Central doesn't serve. It
 * asks the system for an image and hands the chosen image's Uri to the activity's
 * onActivityResult under the request code; it neither crops nor resizes.
 */
public class ImagePicker {

    private static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The message of a failed pick. */
    public static String getError(Intent data) {
        // Nothing here sets this extra, so every failed or cancelled pick reads "Unknown Error!",
        // unlike the library, which stores its failure message there.
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {

        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder maxResultSize(int size) {
            return this;
        }

        public Builder cropSize(int width, int height) {
            return this;
        }

        public Builder addDirectory(File directory) {
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
        }
    }
}
