/*
 * Static format checks that return false for null input instead of throwing.
 */
package validation;

/** Checks of identity numbers typed by the agent. */
public final class FieldValidator {

    private FieldValidator() {
    }

    /** A PAN: five letters, four digits, one letter. */
    public static boolean isValidPan(String pan) {
        // Upper-casing first lets lower-case letters pass. matches needs the whole string to fit,
        // so spaces fail.
        return pan != null && pan.toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /** An Aadhaar number: twelve digits, not starting with 0 or 1. */
    public static boolean isValidAadhaar(String aadhaar) {
        return aadhaar != null && aadhaar.matches("[2-9][0-9]{11}");
    }
}
