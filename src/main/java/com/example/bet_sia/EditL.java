/*
 * Lets the user edit and resubmit an earlier bet. onCreate fills the date, draw type and up to
 * fifty number fields from intent extras, picks a keyboard layout from the Type_seq_pass extra,
 * and starts a SOAP request that shows the next page number. Either submit button, or a broadcast
 * received while the activity is resumed, runs EditServices. EditServices reads the form on the UI
 * thread, sends it to the ReBuy method, and opens BettingS or BettingF depending on the reply
 * code. The broadcast receiver is unregistered in onPause and registered again in onResume, with
 * receiverRegistered tracking which state it is in.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EditL extends Activity {
    public boolean NaviBarActivity;
    /**
     * Supplies the host name for both SOAP transports built below.
     */
    Connections conn = new Connections();
    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;
    /**
     * Shown only while an EditServices request is in flight; onCreate hides it at start.
     */
    private ProgressBar PgB;
    private ExecutorService executorService;
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Read by attachBaseContext, which runs after construction, so this initializer has already
     * set the value.
     */
    String languageToLoad = "en";

    /**
     * Pound and star are appended to the focused field, with the cursor moved to the end, and
     * Enter is swallowed. Repeats of a held key fall through to the default handling, as do the
     * first two keys while the focused view is not an EditText.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        View currentFocus=getWindow().getCurrentFocus();
        if (keyCode == KeyEvent.KEYCODE_POUND
                && event.getRepeatCount() == 0 && currentFocus instanceof EditText) {
            EditText editText=(EditText)currentFocus;
            editText.setText(editText.getText().toString()+"#");
            editText.setSelection(editText.length());
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_STAR
                && event.getRepeatCount() == 0 && currentFocus instanceof EditText) {
            EditText editText=(EditText)currentFocus;
            editText.setText(editText.getText().toString()+"*");
            editText.setSelection(editText.length());
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Releasing Back or right Alt on its first event calls onBackPressed directly; all other
     * key-ups get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) && event.getRepeatCount() == 0) {
            super.onBackPressed();
            return true;

        }
        return super.onKeyUp(keyCode, event);
    }




    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before onCreate, so resources loaded later use
        // English strings.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.betting2);



        PgB = findViewById(R.id.progressBar1);
        PgB.setVisibility(View.GONE);
        // Every prefill below comes from this launching intent, and the nested tasks read the same
        // intent again through getIntent.
        Intent passObj = getIntent();

        TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);

        TextView datepass1 = findViewById(R.id.Dt);

        Button DatepassChg = findViewById(R.id.BtnChgDate);

        TextView TxtPassUID = findViewById(R.id.UID_pass);
        TextView TypeSeqPass = findViewById(R.id.TypeSeq_pass);

        TextView betInfo = findViewById(R.id.pass1);
        TextView betInfoCode = findViewById(R.id.pass2);
        TextView pgno = findViewById(R.id.pass3);
        TextView datget = findViewById(R.id.pass4);
        TextView pass5 = findViewById(R.id.pass5);
        TextView pass6 = findViewById(R.id.pass6);

        TextView DrawType = findViewById(R.id.DrawType);
        // The menu value is shown with one leading space.
        ID_fromlistbutt.setText(" "+passObj.getStringExtra("passfrommenu"));
        datepass1.setText(passObj.getStringExtra("DtValue"));
        DatepassChg.setText(passObj.getStringExtra("DtValue2"));
        TxtPassUID.setText(passObj.getStringExtra("Passed_UID"));
        TypeSeqPass.setText(passObj.getStringExtra("Type_seq_pass"));

        // The layout depends on the sequence text set on the line above, so the keyboard must be
        // built after that setText.
        CustomKeyboard2025_Buy CKeyboard = getCustomKeyboard2025Buy(TypeSeqPass);
        CKeyboard.registerEditText(R.id.Dt);
        CKeyboard.registerEditText(R.id.DrawType);
        CKeyboard.registerEditText(R.id.Bet1);
        CKeyboard.registerEditText(R.id.Bet2);
        CKeyboard.registerEditText(R.id.Bet3);
        CKeyboard.registerEditText(R.id.Bet4);
        CKeyboard.registerEditText(R.id.Bet5);
        CKeyboard.registerEditText(R.id.Bet6);
        CKeyboard.registerEditText(R.id.Bet7);
        CKeyboard.registerEditText(R.id.Bet8);
        CKeyboard.registerEditText(R.id.Bet9);
        CKeyboard.registerEditText(R.id.Bet10);
        CKeyboard.registerEditText(R.id.Bet11);
        CKeyboard.registerEditText(R.id.Bet12);
        CKeyboard.registerEditText(R.id.Bet13);
        CKeyboard.registerEditText(R.id.Bet14);
        CKeyboard.registerEditText(R.id.Bet15);
        CKeyboard.registerEditText(R.id.Bet16);
        CKeyboard.registerEditText(R.id.Bet17);
        CKeyboard.registerEditText(R.id.Bet18);
        CKeyboard.registerEditText(R.id.Bet19);
        CKeyboard.registerEditText(R.id.Bet20);
        CKeyboard.registerEditText(R.id.Bet21);
        CKeyboard.registerEditText(R.id.Bet22);
        CKeyboard.registerEditText(R.id.Bet23);
        CKeyboard.registerEditText(R.id.Bet24);
        CKeyboard.registerEditText(R.id.Bet25);
        CKeyboard.registerEditText(R.id.Bet26);
        CKeyboard.registerEditText(R.id.Bet27);
        CKeyboard.registerEditText(R.id.Bet28);
        CKeyboard.registerEditText(R.id.Bet29);
        CKeyboard.registerEditText(R.id.Bet30);
        CKeyboard.registerEditText(R.id.Bet31);
        CKeyboard.registerEditText(R.id.Bet32);
        CKeyboard.registerEditText(R.id.Bet33);
        CKeyboard.registerEditText(R.id.Bet34);
        CKeyboard.registerEditText(R.id.Bet35);
        CKeyboard.registerEditText(R.id.Bet36);
        CKeyboard.registerEditText(R.id.Bet37);
        CKeyboard.registerEditText(R.id.Bet38);
        CKeyboard.registerEditText(R.id.Bet39);
        CKeyboard.registerEditText(R.id.Bet40);
        CKeyboard.registerEditText(R.id.Bet41);
        CKeyboard.registerEditText(R.id.Bet42);
        CKeyboard.registerEditText(R.id.Bet43);
        CKeyboard.registerEditText(R.id.Bet44);
        CKeyboard.registerEditText(R.id.Bet45);
        CKeyboard.registerEditText(R.id.Bet46);
        CKeyboard.registerEditText(R.id.Bet47);
        CKeyboard.registerEditText(R.id.Bet48);
        CKeyboard.registerEditText(R.id.Bet49);
        CKeyboard.registerEditText(R.id.Bet50);
        // Position k in this array is the field Bet(k+1), so the k-th pipe-separated number of a
        // stored bet lands in field k+1.
        int[] edittextIDs = {R.id.Bet1,R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5,
                R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
                R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15,
                R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
                R.id.Bet21,R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
                R.id.Bet31,R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35,
                R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
                R.id.Bet41,R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45,
                R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};



        // An empty or blank PassedBetR leaves every bet field and hidden pass field untouched.
        if(!(passObj.getStringExtra("PassedBetR").trim().isEmpty()))
        {
            betInfo.setText(passObj.getStringExtra("PassedBetR"));
            // PassedBetR is split on single spaces: token 1 is the draw type and token 2 holds the
            // numbers. For "X D 12|34True", DrawType becomes "D".
            String[] bet = betInfo.getText().toString().split(" ");
            DrawType.setText(bet[1]);
            // The character class [|] matches a literal pipe, because a bare "|" in a regex would
            // match the empty string.
            String[] NumG = bet[2].split("[|]");
            for(int k=0; k < NumG.length; k++) {
                TextView tv = findViewById(edittextIDs[k]);
                // True and False markers are removed from each number, so "34True" fills Bet2 with
                // "34".
                tv.setText(NumG[k].replace("True","").replace("False",""));

            }
            // The pass fields keep the original code, page, date, draw type and numbers.
            // EditServices later sends pass3 as PgNo and pass4 as void_dt.
            betInfoCode.setText(passObj.getStringExtra("PassedBetRcode"));
            pgno.setText(passObj.getStringExtra("PageNo"));
            datget.setText(passObj.getStringExtra("DateGet"));
            pass5.setText(bet[1]);
            pass6.setText(bet[2]);
        }



        // Runs whatever the connectivity result is; on failure its reply is exception text, and
        // the parse in onPostExecute then fails.
        new PageNoGenServices().execute();


        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the manager is null, neither the IP label nor the no-connection dialog is shown.
        if (mConnectivityManager != null) {
            if (mConnectivityManager.getActiveNetwork() != null)
                setUpInfo();
            else
                noConnectionDialog();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");

        mReceiver = new Receiver();
        // Not exported, so only broadcasts from this app with this action reach the receiver, and
        // each one starts a submission.
        registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
        Button btnSubmitL = findViewById(R.id.btnSubmitL);
        // Both submit buttons do the same thing: each click starts a new EditServices, which reads
        // the form as it is at that moment.
        btnSubmitL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EditServices().execute();
            }

        });
        Button btnSubmitS = findViewById(R.id.btnSubmitS);
        btnSubmitS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EditServices().execute();
            }

        });


        DatepassChg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the alternate date from the button's label (DtValue2) into the date field
                // that gets submitted.
                datepass1.setText(DatepassChg.getText());
            }

        });
    }


    /**
     * Chooses the keyboard XML from the sequence text. Values 0 and 6, and any value not listed,
     * such as "9", get the default hexkbd2025buy layout.
     */
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView TypeSeqPass) {
        CustomKeyboard2025_Buy mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        if(TypeSeqPass.getText().toString().equals("0") ||
                TypeSeqPass.getText().toString().equals("6")  )
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        }
        else if(TypeSeqPass.getText().toString().equals("7"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbcorder);
        }
        else if(TypeSeqPass.getText().toString().equals("8"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbaorder);
        }
        else if(TypeSeqPass.getText().toString().equals("11"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4order);
        }
        else if(TypeSeqPass.getText().toString().equals("12"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sb4order);
        }
        else if(TypeSeqPass.getText().toString().equals("5"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bscorder);
        }
        else if(TypeSeqPass.getText().toString().equals("13"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4aorder);
        }
        else if(TypeSeqPass.getText().toString().equals("14"))
        {
            mCustomKeyboard= new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4acorder);
        }

        return mCustomKeyboard;
    }

    /**
     * Unregisters on every pause; onResume registers again. The flag keeps both from doing it
     * twice.
     */
    protected void onPause() {
        super.onPause();
        if (mReceiver != null && receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver that onPause unregistered is registered again. The soft keyboard is hidden
        // only if more than four minutes passed since the last resume or class load. This check
        // must come before markActivity, which resets the clock.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        if (IdleTracker.shouldRefresh()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        IdleTracker.markActivity();
    }
    /**
     * Each broadcast delivered while registered runs a full ReBuy submission, the same as pressing
     * a submit button.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new EditServices().execute();
        }
    }

    /**
     * Fills the IP_Add label; called only when an active network exists.
     */
    public void setUpInfo() {
        TextView IPAddress = findViewById(R.id.IP_Add);
        IPAddress.setText(NetworkUtils.getIPAddress());
    }


    /**
     * Confirming dismisses the dialog and finishes the activity, so the form cannot be used
     * offline.
     */
    private void noConnectionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention!");

        builder.setMessage("Please check the Internet connection.");

        builder.setPositiveButton("Confirm", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the PgNoAg service for the current page number and shows that number plus one in the
     * PageNo field.
     */
    class PageNoGenServices extends AsyncTasks<Void, Void, Object> {
        /**
         * Captured when the task is constructed, which happens on the UI thread in onCreate.
         */
        Intent i = getIntent();

        @Override
        protected Object doInBackground(Void... params) {
            String r;
            final String SOAP_ACTION = "http://tempuri.org/PgNoAg";
            final String METHOD_NAME = "PgNoAg";
            final String NAMESPACE = "http://tempuri.org/";
            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            soapRequest.addProperty("UID", i.getStringExtra("Passed_UID"));
            soapRequest.addProperty("Lang", "EN");
            // The user ID comes from the intent, and player ID 0 is sent as an integer.
            soapRequest.addProperty("PlayerID", 0);

            SoapSerializationEnvelope ss = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ss.dotNet = true;
            ss.bodyOut = soapRequest;
            ss.setOutputSoapObject(soapRequest);

            // HTTPS on port 443 to the c.asmx path, with a 10000 ms timeout.
            KeepAliveHttpsTransportSE httpsTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);
            try {
                httpsTransport.call(SOAP_ACTION, ss);
                // Both catch branches return the exception's text as the result instead of
                // throwing, so doInBackground ends in a string on every path.
                r = ((SoapPrimitive) ss.getResponse()).toString();
            } catch (XmlPullParserException e) {
                r = e.toString();
            } catch (Exception e) {
                r = e.toString();
            }

            return r;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPostExecute(Object result) {
            try {
                String[] ItemRet = result.toString().split("[|]");
                TextView pageNoGet = findViewById(R.id.PageNo);
                // The reply is split on pipes and field 1 is parsed. For "200|7" the label shows
                // "8"; a non-numeric or missing field 1 is caught and only printed.
                pageNoGet.setText(String.valueOf(Integer.parseInt(ItemRet[1]) + 1));
            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
            }

        }


    }

    /**
     * Submits the edited bet to ReBuy and opens the success or failure screen based on the reply
     * code.
     */
    class EditServices extends AsyncTasks<Void, Integer, Object> {

        /**
         * These initializers run when the task is constructed on the UI thread, so they record
         * remarks, date, draw type and the pass3/pass4 values at the moment of the click or
         * broadcast.
         */
        String TxtRemarks=((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt=((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType=((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num="";
        Intent i = getIntent();
        int[] edittextIDs = {R.id.Bet1,R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5,
                R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
                R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15,
                R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
                R.id.Bet21,R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
                R.id.Bet31,R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35,
                R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
                R.id.Bet41,R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45,
                R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};
        TextView pass3 = findViewById(R.id.pass3);
        TextView pass4 = findViewById(R.id.pass4);
        String pass3v=pass3.getText().toString();
        /**
         * pass3 and pass4 hold the original page number and date copied in onCreate.
         */
        String pass4v=pass4.getText().toString();


        @Override
        protected void onPreExecute() {
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();
            int i;

            Toast.makeText(getApplicationContext(), "Start Loading.....", Toast.LENGTH_SHORT).show();


            // Blank fields are skipped. Each non-empty field except Bet50 gets a trailing pipe, so
            // Bet1 "12", Bet2 blank and Bet3 "34" give "12|34|".
            for (i = 0; i < edittextIDs.length; i++) {
                if (!(((EditText) findViewById(edittextIDs[i])).getText().toString().trim().isEmpty())) {
                    if(i!=49)
                    {Num += ((EditText) findViewById(edittextIDs[i])).getText().toString().trim() + "|";}
                    else{
                        Num +=((EditText) findViewById(edittextIDs[i])).getText().toString().trim();
                    }
                }

            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            String r;
            final String SOAP_ACTION = "http://tempuri.org/ReBuy";
            final String METHOD_NAME = "ReBuy";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            // Only the millisecond-of-second part of the current time is sent, a value from 0 to
            // 999.
            int miliSecs = Calendar.getInstance().get(Calendar.MILLISECOND);

            soapRequest.addProperty("UID", i.getStringExtra("Passed_UID"));
            soapRequest.addProperty("Lang", "EN");
            soapRequest.addProperty("Date", Dt);
            soapRequest.addProperty("DrawType", DrawType);
            soapRequest.addProperty("Num",Num);
            soapRequest.addProperty("remark", TxtRemarks);
            soapRequest.addProperty("playerID", 0);
            // The original date and page from the hidden fields go out as void_dt and PgNo, next
            // to the possibly edited Date and DrawType.
            soapRequest.addProperty("void_dt", pass4v);
            soapRequest.addProperty("PgNo", pass3v);
            soapRequest.addProperty("isX",0);
            soapRequest.addProperty("milisec",miliSecs);
            soapRequest.addProperty("Compress","false");
            soapRequest.addProperty("source","an");
            SoapSerializationEnvelope ss = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ss.dotNet = true;
            ss.bodyOut = soapRequest;
            ss.setOutputSoapObject(soapRequest);
            // Same endpoint as the page-number call, but with a 20000 ms timeout.
            KeepAliveHttpsTransportSE httpsTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);

            try {

                PgB.incrementProgressBy(20);
                httpsTransport.call(SOAP_ACTION, ss);
                r = ((SoapPrimitive) ss.getResponse()).toString();

                // Ten 50 ms sleeps hold the result about half a second after a successful reply;
                // an interrupt is only printed and the loop continues.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                // Failures return the exception text, which onPostExecute cannot parse as a reply
                // code, so it falls through to the catch and shows the toast.
                r = e.toString();
            } catch (Exception e) {
                r = e.toString();
            }
            return r;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Update the progress bar
            int x = PgB.getMax() / 10;
            int y = x * (values[0] + 1);
            PgB.setProgress(y);
        }

        protected void onPostExecute(Object result) {
            try {
                // The bar is pushed to full and then hidden at once, whatever the outcome.
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);
                String[] ItemRet = result.toString().split("[|]");
                TextView UID_sbc = findViewById(R.id.UID);
                TextView dt_vd = findViewById(R.id.dt);
                TextView Er = findViewById(R.id.ErrorCode);
                TextView ErDesc = findViewById(R.id.ErrorDesc);
                TextView ID_lstbutID = findViewById(R.id.ID_fromlistbutt);
                TextView Pgno= findViewById(R.id.PageNo);
                TextView Dt_dt = findViewById(R.id.Dt);

                // The reply is code|text. For code 200 the text becomes the ticket display; any
                // other number counts as failure.
                if (Integer.parseInt(ItemRet[0]) == 200) {
                    // Carets become line breaks, so "200|A^B" shows "A" and "B" on two lines.
                    String RtnValue = ItemRet[1].replace("^", "\n");
                    UID_sbc.setText(RtnValue);

                    // Success: pass the result on to the next page
                    Intent meIntent = new Intent(getApplicationContext(), BettingS.class);
                    meIntent.putExtra("Passed_Success", UID_sbc.getText().toString());
                    meIntent.putExtra("Passed_SuccessPgNo", Pgno.getText().toString());
                    meIntent.putExtra("Passed_SuccessDate", Dt_dt.getText().toString());
                    meIntent.putExtra("passfrommenu", i.getStringExtra("passfrommenu"));
                    meIntent.putExtra("DtValue", i.getStringExtra("DtValue"));
                    // The raw reply string is passed on as PassedBetR, the same extra name this
                    // activity reads from its own intent.
                    meIntent.putExtra("PassedBetR", result.toString());
                    meIntent.putExtra("PassedBetRcode", RtnValue.trim());
                    meIntent.putExtra("Passed_UID", i.getStringExtra("Passed_UID"));
                    meIntent.putExtra("UID_pass", i.getStringExtra("UID_pass"));
                    meIntent.putExtra("Passed_Class", ChooseAct.class.getName());
                    startActivity(meIntent);
                    // Finishing on success takes this form off the back stack, so Back from
                    // BettingS does not return to it.
                    finish();
                } else {
                    // A failure code shows field 1 as the error. The activity is not finished, so
                    // returning from BettingF lands back on the filled form.
                    Er.setText(ItemRet[1]);

                    // Failure: redirect to the fail page
                    Intent intent = new Intent(getApplicationContext(), BettingF.class);
                    intent.putExtra("Passed_Fail", Er.getText().toString());
                    startActivity(intent);

                }

                super.onPostExecute(result);

            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Please check your ticket due to abnormal progress", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * These spinner-style callbacks have empty bodies.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
}
