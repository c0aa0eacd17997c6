package watcher;

/** Told of the text a watched field holds; the create-sender screen's watchers take one and need none. */
public interface TextChangeCallback {
}
