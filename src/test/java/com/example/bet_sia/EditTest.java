/*
 * Robolectric tests of editing a placed ticket. placeAndEdit places a bet through a bet screen and
 * presses edit on the BettingS result screen, which starts Edit or EditL. The first test replaces
 * Bet2 on Edit and then checks the stake report, where only the new page appears. The second
 * replaces Bet2 on EditL, then reopens EditL with the original intent and expects BettingF to
 * refuse it. Every screen is opened through Screens.next, which waits for the started intent and
 * pauses the screen below.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /** Places a bet on the screen and presses BettingS's edit button; returns BettingS. */
    private static BettingS placeAndEdit(Activity screen, int submit, String... entries) {
        // fillBet has only three bet fields, so more than three entries would run past its array.
        Screens.fillBet(screen, "1", entries);
        screen.findViewById(submit).performClick();
        BettingS result = Screens.next(screen, BettingS.class).get();
        // The edit button only starts the edit screen; callers open it with Screens.next, which
        // finds that intent.
        result.findViewById(R.id.BtnEdit).performClick();
        return result;
    }

    /** Replaces Bet2 with the keyboard: puts the cursor at its end, deletes back, types the entry. */
    private static void replaceBet2(Activity edit, String entry) {
        // The old text is read before deleting, so the last assert can tell that the field really
        // changed.
        String old = Screens.text(edit, R.id.Bet2);
        EditText bet2 = edit.findViewById(R.id.Bet2);
        bet2.requestFocus();
        // With the cursor at the end, each DEL removes one character backwards; eight DELs clear
        // entries of up to eight characters, such as the five of "567#1".
        bet2.setSelection(old.length());
        Screens.typeKeys(edit, R.id.Bet2, "DEL", "DEL", "DEL", "DEL", "DEL", "DEL", "DEL", "DEL");
        assertEquals("", Screens.text(edit, R.id.Bet2));
        Screens.typeBet(edit, R.id.Bet2, entry);
        // Passing the same entry as before would fail here.
        assertFalse(old.equals(Screens.text(edit, R.id.Bet2)));
    }

    @Test
    public void editReplacesTheTicketAndVoidsTheOldPage() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        Betting betting = Screens.fromMenu(menu, R.id.BtnBetting, Betting.class).get();
        BettingS placed = placeAndEdit(betting, R.id.btnSubmitX, "1234#2", "567#1");
        // The old page is read before moving on; the assert below checks that Edit was handed it
        // in pass3.
        String oldPage = Screens.text(placed, R.id.TxtPgNo);
        Edit edit = Screens.next(placed, Edit.class).get();
        assertEquals(oldPage, Screens.text(edit, R.id.pass3));
        assertEquals(Screens.text(placed, R.id.TxtDate), Screens.text(edit, R.id.pass4));
        assertEquals("1234#2", Screens.text(edit, R.id.Bet1));
        // The # key is pressed with a button, not a field, focused before the keyboard edit that
        // follows.
        Screens.poundOnAButton(edit, R.id.btnSubmitX);
        replaceBet2(edit, "890#3");
        // newPage is read only once the edit screen shows its own next page number.
        Screens.waitFor("the next page number", () -> !Screens.text(edit, R.id.PageNo).isEmpty());
        String newPage = Screens.text(edit, R.id.PageNo);
        // setPackage limits delivery to this app's receivers; the test then expects BettingS to
        // start.
        edit.sendBroadcast(new Intent("com.android.broadcast.RECEIVER_ACTION").setPackage(edit.getPackageName()));

        BettingS replaced = Screens.next(edit, BettingS.class).get();
        // For example, a newPage of "42" needs text starting "Page:42" and a newline.
        assertTrue(Screens.text(replaced, R.id.TxtSuccess).startsWith("Page:" + newPage + "\n"));
        assertEquals(ChooseAct.class.getName(), replaced.getIntent().getStringExtra("Passed_Class"));
        // The ending is the draw type "1", then Bet1 kept from the old ticket and the new Bet2,
        // each followed by True and joined by "|".
        assertTrue(replaced.getIntent().getStringExtra("PassedBetR").endsWith(" 1 1234#2True|890#3True"));
        replaced.findViewById(R.id.BtnNext).performClick();
        assertEquals(ChooseAct.class.getName(), shadowOf(replaced).getNextStartedActivity().getComponent().getClassName());

        Stake stake = Screens.fromMenu(menu, R.id.BtnStake, Stake.class).get();
        stake.findViewById(R.id.btnSubmit).performClick();
        Screens.waitFor("the stake report", () -> Screens.text(stake, R.id.Error).contains("Total"));
        String report = Screens.text(stake, R.id.Error);
        // 5 is 2 from "1234#2" plus 3 from "890#3", the numbers after # on the new ticket.
        assertTrue(report, report.contains("\nPage " + newPage + ": 5\n"));
        assertFalse(report, report.contains("\nPage " + oldPage + ":"));
    }

    @Test
    public void editLReplacesTheTicketAndASecondEditOfItIsRefused() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        BettingL bettingL = Screens.fromMenu(menu, R.id.BtnBettingL, BettingL.class).get();
        BettingS placed = placeAndEdit(bettingL, R.id.btnSubmitL, "4321#1", "765#2");
        // peek leaves the intent in place for Screens.next and keeps it for reopening EditL at the
        // end.
        Intent editIntent = shadowOf(placed).peekNextStartedActivity();
        EditL edit = Screens.next(placed, EditL.class).get();
        Screens.poundOnAButton(edit, R.id.btnSubmitS);
        replaceBet2(edit, "111#4");
        // EditL submits with a button click here, while Edit above submitted after the broadcast.
        edit.findViewById(R.id.btnSubmitL).performClick();
        BettingS replaced = Screens.next(edit, BettingS.class).get();
        assertTrue(replaced.getIntent().getStringExtra("PassedBetR").endsWith(" 1 4321#1True|111#4True"));

        EditL again = Screens.open(EditL.class, editIntent).get();
        again.findViewById(R.id.btnSubmitS).performClick();
        BettingF refused = Screens.next(again, BettingF.class).get();
        // The refusal names the original page, which the first edit has already replaced.
        assertTrue(Screens.text(refused, R.id.TxtFail).startsWith("No live ticket page " + Screens.text(placed, R.id.TxtPgNo)));
    }
}
