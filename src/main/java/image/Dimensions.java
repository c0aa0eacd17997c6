/*
 * An immutable pair of pixel sizes; both values are fixed at construction.
 */
package image;

/** A width and a height in pixels. */
public class Dimensions {

    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
