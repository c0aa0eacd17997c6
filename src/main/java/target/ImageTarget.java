/*
 * Lets a loader read a destination's width and height before sizing.
 */
package target;

/** Where a loaded image goes; its size, 0 where not yet known. */
public interface ImageTarget {

    int getWidth();

    int getHeight();
}
