package bannerslider.events;

/** Stand-in for the banner slider library's click listener: told the position of the banner tapped. */
public interface OnBannerClickListener {
    void onClick(int position);
}
