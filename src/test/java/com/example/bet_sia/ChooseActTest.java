/*
 * Robolectric tests of the menu. Each button opens its screen with the session's extras and a
 * blank form, and an expired session sends the menu back to Login.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseActTest {

    @Test
    public void eachMenuButtonOpensItsScreenWithTheSession() {
        ChooseAct menu = Screens.signIn("agent5", "pass5").get();
        Intent session = menu.getIntent();
        int[] buttons = {R.id.BtnBetting, R.id.BtnBetting2, R.id.BtnBettingL, R.id.BtnBettingL2,
                R.id.BtnBettingPaste, R.id.BtnPayout, R.id.BtnStake};
        Class<?>[] screens = {Betting.class, Betting2.class, BettingL.class, BettingL2.class,
                BettingPaste.class, Payout.class, Stake.class};
        for (int i = 0; i < buttons.length; i++) {
            @SuppressWarnings("unchecked")
            Activity screen = Screens.fromMenu(menu, buttons[i], (Class<Activity>) screens[i]).get();
            Intent extras = screen.getIntent();
            String label = ((Button) menu.findViewById(buttons[i])).getText().toString();
            // The screen shows the button label after one space.
            assertEquals(" " + label, Screens.text(screen, R.id.ID_fromlistbutt));
            assertEquals(session.getStringExtra("DtValue_pass"), Screens.text(screen, R.id.Dt));
            assertEquals(session.getStringExtra("Passed_UID"), Screens.text(screen, R.id.UID_pass));
            assertEquals(session.getStringExtra("DtValue2_pass"), extras.getStringExtra("DtValue2"));
            // agent5's session carries type sequence 5, passed on unchanged.
            assertEquals("5", extras.getStringExtra("Type_seq_pass"));
            // An empty PassedBetR means the screen starts with no last bet restored.
            assertEquals("", extras.getStringExtra("PassedBetR"));
            assertTrue("the menu stays below", !menu.isFinishing());
        }
    }

    @Test
    public void anExpiredSessionSendsTheMenuBackToLogin() {
        ActivityController<ChooseAct> menu = Screens.signIn("agent1", "pass1");
        // With the session cleared, the resume below runs ChooseAct's refresh, which must take the
        // expired path.
        SessionManager.get().clear();
        menu.pause().resume();
        // The next started activity must be Login, started by onSessionExpired, and the menu must
        // be finishing.
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        assertTrue(menu.get().isFinishing());
    }
}
