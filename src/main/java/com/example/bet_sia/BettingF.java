package com.example.bet_sia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows why a bet was refused; Back returns to the bet screen, which kept its inputs.
 */
public class BettingF extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting_f);

        ((TextView) findViewById(R.id.TxtFail)).setText(getIntent().getStringExtra("Passed_Fail"));

        Button BtnBack = findViewById(R.id.BtnBack);
        BtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
