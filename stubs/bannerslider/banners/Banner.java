package bannerslider.banners;

import android.widget.ImageView;

/**
 * Stand-in for the banner slider library's banner (not served by Maven Central): one picture the
 * slider shows.
 */
public abstract class Banner {

    /** Puts this banner's picture into {@code view}. */
    public abstract void show(ImageView view);
}
