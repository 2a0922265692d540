/*
 * Robolectric tests of the four bet screens, from the menu to the BettingS ticket. placesTheBet
 * submits a filled screen, checks that no other submit button can send the bet again, and checks
 * the ticket's page, draw date and bet line. reopensWithTheLastBet presses Next and checks that
 * the screen comes back with the same draw type and bets. Other tests cover the hardware pound and
 * star keys, the custom keyboard's type-sequence keys, rejected bets sent again after BettingF,
 * and submitting through the app's broadcast.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BettingTest {

    /** Submits the filled screen and checks the ticket that BettingS shows; returns BettingS. */
    private static BettingS placesTheBet(Activity screen, int submit, String page, String drawType, String entries) {
        screen.findViewById(submit).performClick();
        // A missing button counts as blocked, since not every screen has all three. The check runs
        // right after the click, before the result arrives.
        for (int button : new int[] {R.id.btnSubmitX, R.id.btnSubmitL, R.id.btnSubmitS}) {
            View other = screen.findViewById(button);
            assertTrue("no second submit of the same bet", other == null || !other.isEnabled());
        }
        BettingS result = Screens.next(screen, BettingS.class).get();
        assertEquals(page, Screens.text(result, R.id.TxtPgNo));
        String ticket = Screens.text(result, R.id.TxtSuccess);
        // Dt is read from the submitting screen, so a date changed with BtnChgDate must show on
        // the ticket.
        assertTrue(ticket, ticket.startsWith("Page:" + page + "\nDraw:" + Screens.text(screen, R.id.Dt) + "\n"));
        // Only the first bet field reaches the ticket's end, with True appended, as the callers'
        // entries show.
        assertTrue(ticket, ticket.endsWith("\nBet: " + drawType + " " + entries));
        assertTrue(screen.isFinishing());
        return result;
    }

    /** Presses BettingS's next button and checks the screen it reopens shows the last bet. */
    private static void reopensWithTheLastBet(BettingS result, Class<? extends Activity> screen, String drawType,
                                              String bet1, String bet2) {
        result.findViewById(R.id.BtnNext).performClick();
        Intent reopen = shadowOf(result).peekNextStartedActivity();
        // The flags must be exactly CLEAR_TOP | SINGLE_TOP, so an open instance comes back instead
        // of a second one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, reopen.getFlags());
        Activity again = Screens.next(result, screen).get();
        assertEquals(drawType, Screens.text(again, R.id.DrawType));
        assertEquals(bet1, Screens.text(again, R.id.Bet1));
        assertEquals(bet2, Screens.text(again, R.id.Bet2));
        assertTrue(result.isFinishing());
    }

    @Test
    public void bettingPlacesABuySecBetAndReopensWithIt() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        Betting betting = Screens.fromMenu(menu, R.id.BtnBetting, Betting.class).get();
        // fillBet returns the page number that the ticket must show.
        String page = Screens.fillBet(betting, "1", "1234#2#3", "567#1");
        betting.findViewById(R.id.BtnChgDate).performClick();
        // BtnChgDate switches the draw date to the menu's second date, DtValue2_pass.
        assertEquals(menu.getIntent().getStringExtra("DtValue2_pass"), Screens.text(betting, R.id.Dt));
        BettingS result = placesTheBet(betting, R.id.btnSubmitX, page, "1", "1234#2#3True");
        reopensWithTheLastBet(result, Betting.class, "1", "1234#2#3", "567#1");
    }

    @Test
    public void betting2PlacesABuySecBetWithTheHardwarePoundKey() {
        ChooseAct menu = Screens.signIn("agent7", "pass7").get();
        Betting2 betting = Screens.fromMenu(menu, R.id.BtnBetting2, Betting2.class).get();
        String page = Screens.fillBet(betting, "2", "8888#1", "999");
        Screens.poundOnAButton(betting, R.id.btnSubmitX);
        betting.findViewById(R.id.Bet2).requestFocus();
        // The hardware pound key on Bet2 appends '#', so "999" becomes "999#", and typing 4 gives
        // "999#4".
        betting.onKeyDown(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
        Screens.typeKeys(betting, R.id.Bet2, "4");
        assertEquals("999#4", Screens.text(betting, R.id.Bet2));
        placesTheBet(betting, R.id.btnSubmitS, page, "2", "8888#1True");
    }

    @Test
    public void bettingLPlacesABuy2SecBetAndReopensWithIt() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        BettingL betting = Screens.fromMenu(menu, R.id.BtnBettingL, BettingL.class).get();
        String page = Screens.fillBet(betting, "3", "0012#5", "345#1#1");
        BettingS result = placesTheBet(betting, R.id.btnSubmitL, page, "3", "0012#5True");
        reopensWithTheLastBet(result, BettingL.class, "3", "0012#5", "345#1#1");
    }

    @Test
    public void bettingL2PlacesABuy2SecBetWithTheHardwareStarKey() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        BettingL2 betting = Screens.fromMenu(menu, R.id.BtnBettingL2, BettingL2.class).get();
        String page = Screens.fillBet(betting, "4", "7777#3", "246#2");
        Screens.poundOnAButton(betting, R.id.btnSubmitL);
        betting.findViewById(R.id.Bet2).requestFocus();
        // The star key appends '*', and DEL then removes it, leaving 246#2 in Bet2.
        betting.onKeyDown(KeyEvent.KEYCODE_STAR, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
        assertEquals("246#2*", Screens.text(betting, R.id.Bet2));
        Screens.typeKeys(betting, R.id.Bet2, "DEL");
        placesTheBet(betting, R.id.btnSubmitS, page, "4", "7777#3True");
    }

    @Test
    public void theKeyboardFollowsTheTypeSequenceAndTypesDeletesAndHides() {
        ChooseAct menu = Screens.signIn("agent7", "pass7").get();
        Betting betting = Screens.fromMenu(menu, R.id.BtnBetting, Betting.class).get();
        KeyboardView keyboard = betting.findViewById(R.id.keyboardview);
        StringBuilder columns = new StringBuilder();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // Keys coded '#' but labeled otherwise are the column keys. For agent7 their labels
            // read "SBC" in layout order.
            if (key.codes[0] == '#' && !"#".contentEquals(key.label)) {
                columns.append(key.label);
            }
        }
        assertEquals("SBC", columns.toString());
        // Each column key types '#', so Bet1 goes 1, 1#, 1#2, 1#, 1#3, 1#3#, 1#3#4.
        Screens.typeKeys(betting, R.id.Bet1, "1", "S", "2", "DEL", "3", "C", "4");
        assertEquals("1#3#4", Screens.text(betting, R.id.Bet1));
        Screens.typeKeys(betting, R.id.Bet1, "HIDE");
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void aRejectedBetCanBeSentAgainAfterComingBack() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        int[] submits = {R.id.btnSubmitX, R.id.btnSubmitL};
        Class<?>[] screens = {Betting.class, BettingL.class};
        int[] buttons = {R.id.BtnBetting, R.id.BtnBettingL};
        // Betting and BettingL run the same steps, paired by index in the three arrays.
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Screens.fromMenu(menu, buttons[i], (Class<Activity>) screens[i]);
            Activity screen = controller.get();
            Screens.fillBet(screen, "1", "12#1");
            // Two rounds, so a bet sent again after coming back from BettingF is handled like the
            // first.
            for (int attempt = 0; attempt < 2; attempt++) {
                screen.findViewById(submits[i]).performClick();
                ActivityController<BettingF> failed = Screens.next(screen, BettingF.class);
                assertEquals("No valid bet: 12#1False", Screens.text(failed.get(), R.id.TxtFail));
                failed.get().findViewById(R.id.BtnBack).performClick();
                assertTrue(failed.get().isFinishing());
                // restart and resume replay the return from BettingF. The screen must not have
                // finished and must keep Bet1 and an enabled submit button.
                controller.restart().resume();
                assertFalse(screen.isFinishing());
                assertEquals("12#1", Screens.text(screen, R.id.Bet1));
                assertTrue(screen.findViewById(submits[i]).isEnabled());
            }
        }
    }

    @Test
    public void theAppsBroadcastSubmitsTheBet() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        ActivityController<Betting> controller = Screens.fromMenu(menu, R.id.BtnBetting, Betting.class);
        Betting betting = controller.get();
        String page = Screens.fillBet(betting, "1", "5678#2");
        // The broadcast is sent after a pause and resume, so the screen must still submit on it
        // once resumed.
        controller.pause().resume();
        // setPackage makes the broadcast explicit to this app.
        betting.sendBroadcast(new Intent("com.android.broadcast.RECEIVER_ACTION").setPackage(betting.getPackageName()));
        BettingS result = Screens.next(betting, BettingS.class).get();
        assertEquals(page, Screens.text(result, R.id.TxtPgNo));
    }
}
