package bannerslider.banners;

import android.widget.ImageView;

import image.ImageLoader;

/** Stand-in for the banner slider library's banner of a picture at an address. */
public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.load(view, url, null);
    }
}
