/*
 * Robolectric tests of the paste bet screen, where bets typed or pasted into one field are
 * submitted and must come back as a BettingS ticket for the page number shown. open signs in,
 * opens the screen from the menu and waits until PageNo is filled. sends types the bets, submits
 * them and checks the ticket's page and ending. The other tests cover the line limit, pasting from
 * the clipboard on touch, and the submit buttons after a rejected bet.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BettingPasteTest {

    private static BettingPaste open() {
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        BettingPaste paste = Screens.fromMenu(menu, R.id.BtnBettingPaste, BettingPaste.class).get();
        // PageNo is read as the ticket's page, so the test waits until it is filled.
        Screens.waitFor("the next page number", () -> !Screens.text(paste, R.id.PageNo).isEmpty());
        return paste;
    }

    private static void sends(BettingPaste paste, int submit, String bets, String ticketEnd) {
        Screens.type(paste, R.id.Bet, bets);
        String page = Screens.text(paste, R.id.PageNo);
        paste.findViewById(submit).performClick();
        BettingS result = Screens.next(paste, BettingS.class).get();
        assertEquals(page, Screens.text(result, R.id.TxtPgNo));
        String ticket = Screens.text(result, R.id.TxtSuccess);
        assertTrue(ticket, ticket.startsWith("Page:" + page + "\n") && ticket.endsWith(ticketEnd));
    }

    @Test
    public void pastedBetsAreSentWithBtnSubmitS() {
        sends(open(), R.id.btnSubmitS, "1\n1234#2#3\n567#1", "\nBet: 1 1234#2#3True");
    }

    @Test
    public void pastedBetsAreSentWithBtnSubmitL() {
        // '|' splits the text like a line break: draw type 2, first bet 4321#1.
        sends(open(), R.id.btnSubmitL, "2|4321#1| 9999#2 ", "\nBet: 2 4321#1True");
    }

    @Test
    public void moreThan51LinesShowTooLongAndSendNothing() {
        BettingPaste paste = open();
        // The draw type line plus 51 bets, 1000#1 to 1050#1, make 52 lines.
        StringBuilder bets = new StringBuilder("1");
        for (int i = 0; i < 51; i++) {
            bets.append("\n1").append(String.format("%03d", i)).append("#1");
        }
        Screens.type(paste, R.id.Bet, bets.toString());
        paste.findViewById(R.id.btnSubmit).performClick();
        // A rejected bet leaves btnSubmit enabled and starts no screen.
        assertEquals(paste.getString(R.string.TooLong), ShadowToast.getTextOfLatestToast());
        assertTrue(paste.findViewById(R.id.btnSubmit).isEnabled());
        assertNull(shadowOf(paste).getNextStartedActivity());

        // The draw type and 50 bets, 51 lines, are sent.
        Screens.type(paste, R.id.Bet, bets.substring(0, bets.lastIndexOf("\n")));
        paste.findViewById(R.id.btnSubmit).performClick();
        Screens.next(paste, BettingS.class);
    }

    @Test
    public void touchingTheEmptyFieldPastesTheClipboard() {
        BettingPaste paste = open();
        ClipboardManager clipboard = (ClipboardManager) paste.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("bets", "1\n1234#2"));
        View bet = paste.findViewById(R.id.Bet);
        long now = SystemClock.uptimeMillis();
        bet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bet.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("1\n1234#2", Screens.text(paste, R.id.Bet));

        // Cleared first, since the touch pastes only into an empty field. From an HTML clip the
        // plain text is pasted, not the markup.
        Screens.type(paste, R.id.Bet, "");
        clipboard.setPrimaryClip(ClipData.newHtmlText("bets", "2\n4321#1", "<p>2<br>4321#1</p>"));
        bet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bet.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("2\n4321#1", Screens.text(paste, R.id.Bet));
        clipboard.clearPrimaryClip();
    }

    @Test
    public void afterARejectedBetBtnSubmitSIsEnabledAgain() {
        BettingPaste paste = open();
        Screens.poundOnAButton(paste, R.id.btnSubmit);
        Screens.type(paste, R.id.Bet, "1\n12");
        paste.findViewById(R.id.btnSubmitS).performClick();
        // While the bet is pending both submit buttons are disabled. Once BettingF shows the
        // rejection, btnSubmitS is enabled again.
        assertFalse(paste.findViewById(R.id.btnSubmitS).isEnabled());
        assertFalse(paste.findViewById(R.id.btnSubmit).isEnabled());
        BettingF failed = Screens.next(paste, BettingF.class).get();
        assertEquals("No valid bet: 12False", Screens.text(failed, R.id.TxtFail));
        assertTrue(paste.findViewById(R.id.btnSubmitS).isEnabled());
    }
}
