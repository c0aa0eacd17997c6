package target;

/** Where a loaded image goes: the size it is shown at, 0 where not yet laid out. */
public interface ImageTarget {

    int getWidth();

    int getHeight();
}
