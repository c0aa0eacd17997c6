/*
 * Implementers write only update. updateLocation and reload pass code, message and value through
 * unchanged, so overriding either one cuts that name off from update.
 */
package listeners;

/**
 * Told that the money-transfer lists should load again after a change. Callers use two names;
 * both come to {@link #update}.
 */
public interface LocationOperation {

    void update(String code, String message, String value);

    default void updateLocation(String code, String message, String value) {
        update(code, message, value);
    }

    // Money transfer through Clare.
    default void reload(String code, String message, String value) {
        update(code, message, value);
    }
}
