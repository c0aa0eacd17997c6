package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

/**
 * Stand-in for the banner slider library's view (not served by Maven Central): it shows the
 * first of its banners and tells the click listener of a tap; it doesn't slide.
 */
public class BannerSlider extends FrameLayout {

    private final ImageView imageView;
    private final List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> {
            if (listener != null && !banners.isEmpty()) {
                // Always reports position 0, since only the first banner is ever shown; the
                // library reports the position of the banner tapped.
                listener.onClick(0);
            }
        });
    }

    public void setBanners(List<? extends Banner> list) {
        banners.clear();
        banners.addAll(list);
        if (!banners.isEmpty()) {
            banners.get(0).show(imageView);
        }
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
