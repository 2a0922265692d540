/*
 * Opens each bet, payout and stake screen from its menu button, copying the session extras from
 * the menu's own intent under the names the screens read. On every resume the menu asks
 * SessionManager to refresh the session and, when it has expired, replaces itself with Login.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The menu after sign-in: one button a screen, each opened with the session's extras and a blank
 * form. The menu stays below the screen it opens.
 */
public class ChooseAct extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_act);

        openOnClick(R.id.BtnBetting, Betting.class);
        openOnClick(R.id.BtnBetting2, Betting2.class);
        openOnClick(R.id.BtnBettingL, BettingL.class);
        openOnClick(R.id.BtnBettingL2, BettingL2.class);
        openOnClick(R.id.BtnBettingPaste, BettingPaste.class);
        openOnClick(R.id.BtnPayout, Payout.class);
        openOnClick(R.id.BtnStake, Stake.class);
    }

    /**
     * The extras are read at click time from the menu's current intent. DtValue_pass and
     * DtValue2_pass are passed on as DtValue and DtValue2, while Passed_UID and Type_seq_pass keep
     * their names.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
        final Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent passed = getIntent();
                Intent intent = new Intent(getApplicationContext(), screen);
                // The opened screen shows this label, which ChooseActTest checks with a leading
                // space.
                intent.putExtra("passfrommenu", button.getText().toString());
                intent.putExtra("DtValue", passed.getStringExtra("DtValue_pass"));
                intent.putExtra("DtValue2", passed.getStringExtra("DtValue2_pass"));
                intent.putExtra("Passed_UID", passed.getStringExtra("Passed_UID"));
                intent.putExtra("Type_seq_pass", passed.getStringExtra("Type_seq_pass"));
                // A blank form: the bet screens restore a last bet from this extra when it is not "".
                intent.putExtra("PassedBetR", "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the menu, including after a screen above it finishes. A ready
        // session changes nothing.
        SessionManager.get().refreshSessionIfNeeded(this, new SessionManager.Callback() {
            @Override
            public void onSessionReady() {
            }

            @Override
            public void onSessionExpired() {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }
}
