package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginShowsItsViewsAndSignsIn() {
        Screens.service();
        Login login = Screens.open(Login.class, new Intent()).get();
        Screens.waitFor("version check", () -> Screens.text(login, R.id.vtxtVN).endsWith(" 100"));
        ChooseAct menu = Screens.signIn("agent1", "pass1").get();
        assertTrue(menu.getIntent().getStringExtra("Passed_UID").length() > 10);
    }

    @Test
    public void keyboardTypesIntoBet1() {
        Screens.service();
        Intent intent = new Intent().putExtra("PassedBetR", "").putExtra("Type_seq_pass", "0");
        Betting betting = Screens.open(Betting.class, intent).get();
        Screens.typeKeys(betting, R.id.Bet1, "1", "2", "B", "3");
        assertEquals("12#3", Screens.text(betting, R.id.Bet1));
    }
}
