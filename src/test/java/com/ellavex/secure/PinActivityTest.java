/*
 * Tests the launcher PIN screen. When no one is signed in, the screen finishes at once and the
 * flow goes through the splash to the sign-in screen. When the agent has the MPIN 2468 stored, the
 * backend checks the digits pressed on the keypad. The right MPIN leads through the splash to the
 * home screen. A wrong one leaves the screen open, with the code cleared and no next activity
 * started. Start.setUp prepares the store before each test.
 */
package com.ellavex.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellavex.R;
import com.ellavex.activity.CustomActivity;
import com.ellavex.activity.LoginActivity;
import com.ellavex.splash.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.BackendRule;
import testing.Popups;
import testing.Start;

/** The launcher: the splash for an agent without an MPIN, else the MPIN the backend checks. */
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        Start.setUp(backend.backend.store);
    }

    private PinActivity lockedWithMpin() throws Exception {
        // The MPIN is stored before sign-in and before the screen is built, and the assertion
        // below checks that the screen then stays open to ask for it.
        backend.backend.store.mpins.put(Start.MOBILE, "2468");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), Start.MOBILE, Start.PASSWORD);
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertFalse(pin.isFinishing());
        return pin;
    }

    private void press(PinActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Looks up each keypad button by its resource name, "button_" followed by the digit,
            // in the app's package at run time. getIdentifier gives 0 for a name that has no id.
            pin.findViewById(pin.getResources().getIdentifier("button_" + digit, "id", pin.getPackageName())).performClick();
        }
    }

    @Test
    public void anAgentNotSignedInGoesThroughTheSplashToTheSignIn() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();

        assertTrue(pin.isFinishing());
        SplashActivity splash = Start.follow(pin, SplashActivity.class);
        Start.follow(splash, LoginActivity.class);
    }

    @Test
    public void theRightMpinOpensTheHome() throws Exception {
        PinActivity pin = lockedWithMpin();

        press(pin, "2468");
        // The MPIN check answers asynchronously, so the test polls until the screen finishes
        // before following where it went.
        BackendRule.idleUntil(pin::isFinishing);

        Start.follow(Start.follow(pin, SplashActivity.class), CustomActivity.class);
    }

    @Test
    public void aWrongMpinShowsTheBackendsMessage() throws Exception {
        PinActivity pin = lockedWithMpin();

        press(pin, "1111");

        assertTrue(Popups.awaitText().contains("The MPIN is wrong."));
        assertFalse(pin.isFinishing());
        // No next activity was started and the code view is empty, so the agent types the whole
        // MPIN again.
        assertNull(Start.next(pin));
        assertEquals("", ((PinPFCodeView) pin.findViewById(R.id.code_view)).getCode());
    }
}
