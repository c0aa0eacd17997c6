/*
 * ImageLoader always asks for FIT_INSIDE when it picks its sample size.
 */
package image;

/** How an image is fitted to its target: whole inside it, or cropped to fill it. */
public enum ScaleMode {
    FIT_INSIDE,
    CROP
}
