package com.example.bet_sia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a placed ticket. Next goes on to Passed_Class with the extras this screen got; Edit opens
 * the ticket in Edit, or EditL for an L bet.
 */
public class BettingS extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting_s);

        final Intent passed = getIntent();
        ((TextView) findViewById(R.id.TxtSuccess)).setText(passed.getStringExtra("Passed_Success"));
        ((TextView) findViewById(R.id.TxtPgNo)).setText(passed.getStringExtra("Passed_SuccessPgNo"));
        ((TextView) findViewById(R.id.TxtDate)).setText(passed.getStringExtra("Passed_SuccessDate"));
        final String passedClass = passed.getStringExtra("Passed_Class");

        Button BtnNext = findViewById(R.id.BtnNext);
        BtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passedClass != null) {
                    Intent intent = new Intent().setClassName(BettingS.this, passedClass).putExtras(passed);
                    // An open instance comes back as it was; a finished bet screen is rebuilt
                    // from the extras, with the last bet.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });

        Button BtnEdit = findViewById(R.id.BtnEdit);
        BtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lBet = BettingL.class.getName().equals(passedClass)
                        || BettingL2.class.getName().equals(passedClass);
                Intent intent = new Intent(getApplicationContext(), lBet ? EditL.class : Edit.class).putExtras(passed);
                intent.putExtra("PageNo", passed.getStringExtra("Passed_SuccessPgNo"));
                intent.putExtra("DateGet", passed.getStringExtra("Passed_SuccessDate"));
                startActivity(intent);
                finish();
            }
        });
    }
}
