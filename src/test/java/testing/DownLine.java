/*
 * Builds a down-line for the wallet tests: each call makes "agent" a Dealer, adds a user whose
 * sign-in and mobile are both the given number, and links that user under "agent" in
 * store.parents.
 */
package testing;

import java.math.BigDecimal;

import backend.Store;

/** The wallet screens' down-line: the signed-in "agent" made a distributor, with users below it. */
public final class DownLine {

    private DownLine() {
    }

    /** Adds a user below "agent", who signs in with its mobile number; makes "agent" a distributor. */
    public static Store.Agent add(Store store, String mobile, String firstName, String role, String balance) {
        store.agent("agent").profile.put("role", "Dealer");
        Store.Agent user = store.addAgent(mobile, "pass1234", mobile, firstName, "Kumar", new BigDecimal(balance));
        user.profile.put("role", role);
        store.parents.put(mobile, "agent");
        return user;
    }
}
