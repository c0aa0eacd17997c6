package target;

/** Where a loaded image goes: the size it is to be decoded for. */
public interface ImageTarget {

    int getWidth();

    int getHeight();
}
