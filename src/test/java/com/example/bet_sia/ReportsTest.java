/*
 * Robolectric tests of the Payout and Stake report screens, both opened from the menu after
 * signing in as agent5. betOnADayWithResults places a ticket with a typed draw date, so both
 * reports have a ticket to show. pick drives the DatePickerDialog a button opens, and submit
 * clears Error, presses submit and waits for new report text. The tests match the report text with
 * regexes, since page numbers are assigned by the service. Payout is also checked for sharing its
 * report, for refusing a reversed range and for a failed request.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import service.ServiceState;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Signs in agent5 and places a bet drawn on 1 December 2026, a day with results. */
    private static ChooseAct betOnADayWithResults() {
        ChooseAct menu = Screens.signIn("agent5", "pass5").get();
        Betting betting = Screens.fromMenu(menu, R.id.BtnBetting, Betting.class).get();
        // The draw date is typed before fillBet, which then waits for the page number and types
        // the draw type and two entries.
        Screens.type(betting, R.id.Dt, "20261201");
        Screens.fillBet(betting, "1", "1234#2#3", "4444#1");
        betting.findViewById(R.id.btnSubmitS).performClick();
        Screens.next(betting, BettingS.class);
        return menu;
    }

    /** Picks a day in the date dialog that the button opens. */
    private static void pick(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // The latest dialog is the one the click just opened; the cast relies on the button
        // opening a date picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so a month of 10 appears as 11 in the fields.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener's updates reach the fields before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(Activity screen) {
        ((TextView) screen.findViewById(R.id.Error)).setText("");
        screen.findViewById(R.id.btnSubmit).performClick();
        Screens.waitFor("the report", () -> !Screens.text(screen, R.id.Error).isEmpty());
        return Screens.text(screen, R.id.Error);
    }

    @Test
    public void payoutShowsTheWinsOfARangeAndSharesThem() {
        ChooseAct menu = betOnADayWithResults();
        Payout payout = Screens.fromMenu(menu, R.id.BtnPayout, Payout.class).get();
        pick(payout, R.id.BtnFromDate, 2026, 10, 30);
        pick(payout, R.id.BtnToDate, 2026, 11, 2);
        // FromDate shows the picked day with dashes and a trailing space; SetFromDate and
        // SetToDate hold the compact form, with month indexes 10 and 11 shown as 11 and 12.
        assertEquals("2026-11-30 ", Screens.text(payout, R.id.FromDate));
        assertEquals("20261130", Screens.text(payout, R.id.SetFromDate));
        assertEquals("20261202", Screens.text(payout, R.id.SetToDate));
        String report = submit(payout);
        // One line per winning entry, with the page number matched as any digits; only 1234
        // appears, paying 500, and the total equals that one line.
        assertTrue(report, report.matches("Payout 20261130-20261202\n20261201 Page \\d+ 1234: 500\nTotal: 500"));

        payout.findViewById(R.id.Btn_Share).performClick();
        Intent chooser = shadowOf(payout).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose text must be exactly the report on
        // screen.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(report, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void payoutRefusesARangeThatStartsAfterItEnds() {
        ChooseAct menu = Screens.signIn("agent5", "pass5").get();
        Payout payout = Screens.fromMenu(menu, R.id.BtnPayout, Payout.class).get();
        pick(payout, R.id.BtnFromDate, 2026, 11, 2);
        pick(payout, R.id.BtnToDate, 2026, 11, 1);
        // Both compact dates appear in the refusal, start first.
        assertEquals("The start date 20261202 is after the end date 20261201", submit(payout));

        // A failed request replaces the last report, so no stale report is shared.
        ServiceState service = Screens.service();
        service.failing("WinAg", true);
        try {
            payout.findViewById(R.id.btnSubmit).performClick();
            Screens.waitFor("the failure", () -> Screens.text(payout, R.id.Error).contains("unable to process"));
        } finally {
            service.failing("WinAg", false);
        }
    }

    @Test
    public void stakeShowsTheStakesOfADate() {
        ChooseAct menu = betOnADayWithResults();
        Stake stake = Screens.fromMenu(menu, R.id.BtnStake, Stake.class).get();
        pick(stake, R.id.BtnFromDate, 2026, 11, 1);
        String report = submit(stake);
        // The pattern accepts one or more page lines of 6, the sum 2 + 3 + 1 of the numbers after
        // # in the ticket's entries, and any digits as the total.
        assertTrue(report, report.matches("Stake 20261201(\nPage \\d+: 6)+\nTotal: \\d+"));

        pick(stake, R.id.BtnFromDate, 2026, 10, 29);
        // A day with no tickets gives only the header and a total of 0.
        assertEquals("Stake 20261129\nTotal: 0", submit(stake));
    }
}
