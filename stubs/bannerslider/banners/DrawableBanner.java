package bannerslider.banners;

import android.widget.ImageView;

/** Stand-in for the banner slider library's banner of a drawable resource. */
public class DrawableBanner extends Banner {

    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
