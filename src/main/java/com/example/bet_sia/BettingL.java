/*
 * Screen for entering up to fifty bet entries with a date, draw type and remarks, and sending them
 * as one SOAP call over HTTPS. onCreate fills fields from the launching Intent, can restore a
 * previous bet from the "PassedBetR" extra, picks a keyboard layout from the type-sequence text
 * and starts PageNoGenServices, which writes a number into PageNo. BettingServices does the
 * submission and is started by either submit button or by a broadcast with action
 * "com.android.broadcast.RECEIVER_ACTION". It reads the fields, calls "Buy2Sec", re-enables both
 * buttons, then opens BettingS on status 200 or BettingF otherwise. onCreate, onPause and onResume
 * share receiverRegistered so that the receiver is registered exactly once while the screen is
 * active.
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
import android.net.Network;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BettingL extends Activity {
    public boolean NaviBarActivity;
    /**
     * Both SOAP tasks take their HTTPS host from conn.getHttpsConnection().
     */
    Connections conn = new Connections();
    /**
     * Progress bar that stays hidden except while a submission runs.
     */
    private ProgressBar PgB;
    /**
     * Read only in onCreate, to decide between setUpInfo and the no-connection dialog.
     */
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Each broadcast it receives starts a new BettingServices submission.
     */
    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;
    /**
     * attachBaseContext runs before onCreate, so this value has to come from the field initializer
     * to affect the locale.
     */
    String languageToLoad = "en"; // your language

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Repeat count 0 acts once per press, ignoring auto-repeat. Right Alt is handled the same
        // as Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) && event.getRepeatCount() == 0) {
            // Returning true consumes the key so the superclass onKeyUp does not also handle it.
            super.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this activity are loaded through the context that LocaleHelper.setLocale
        // returns for languageToLoad.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting2);

        PgB = findViewById(R.id.progressBar1);
        PgB.setVisibility(View.GONE);

        Intent i = getIntent();

        TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
        TextView Dt = findViewById(R.id.Dt);
        Button BtnChgDt = findViewById(R.id.BtnChgDate);
        final TextView uid = findViewById(R.id.UID_pass);
        TextView typeSeq = findViewById(R.id.TypeSeq_pass);
        TextView pass1 = findViewById(R.id.pass1); //for last bet record
        TextView passcode = findViewById(R.id.pass2); //for last bet code
        TextView PDrawType = findViewById(R.id.DrawType); //for last bet draw type

        // A leading space is added to the text from "passfrommenu".
        ID_fromlistbutt.setText(" " + i.getStringExtra("passfrommenu"));
        Dt.setText(i.getStringExtra("DtValue"));
        BtnChgDt.setText(i.getStringExtra("DtValue2"));
        uid.setText(i.getStringExtra("Passed_UID"));
        typeSeq.setText(i.getStringExtra("Type_seq_pass"));

        // Used only when restoring a previous bet, where slot L holds the view for edittextIDs[L].
        final TextView Bet[] = new TextView[51];
        String Lstcode;

        // typeSeq must already hold the "Type_seq_pass" extra, because its text selects the
        // keyboard layout.
        CustomKeyboard2025_Buy mCustomKeyboard2025Buy = getCustomKeyboard2025Buy(typeSeq);

        // Dt and DrawType are registered along with all fifty bet fields, so every input field on
        // the form uses the custom keyboard.
        mCustomKeyboard2025Buy.registerEditText(R.id.Dt);
        mCustomKeyboard2025Buy.registerEditText(R.id.DrawType);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet1);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet2);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet3);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet4);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet5);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet6);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet7);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet8);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet9);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet10);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet11);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet12);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet13);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet14);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet15);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet16);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet17);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet18);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet19);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet20);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet21);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet22);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet23);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet24);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet25);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet26);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet27);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet28);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet29);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet30);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet31);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet32);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet33);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet34);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet35);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet36);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet37);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet38);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet39);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet40);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet41);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet42);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet43);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet44);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet45);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet46);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet47);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet48);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet49);
        mCustomKeyboard2025Buy.registerEditText(R.id.Bet50);

        // Position in this array is the bet order. Restored entries fill these fields in this
        // order, and BettingServices joins them in the same order.
        final int edittextIDs[] = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10
                , R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20
                , R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25, R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30
                , R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40
                , R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};

        // An empty "PassedBetR" skips the restore. Otherwise the text is split on spaces: token 1
        // becomes the draw type and token 2 is a pipe-separated list of entries. For example, "a
        // D1 12True|34False" sets DrawType to "D1", Bet1 to "12" and Bet2 to "34".
        if (!i.getStringExtra("PassedBetR").equals("")) {
            pass1.setText(i.getStringExtra("PassedBetR")); // for last bet
            String[] LstRec = pass1.getText().toString().split(" ");
            PDrawType.setText(LstRec[1]);

            // split takes a regex, so the pipe is placed in a character class. A bare "|" would
            // split between every character.
            String[] LstTrRec = LstRec[2].split("[|]");
            for (int L = 0; L < LstTrRec.length; L++) {
                // Removes every literal "True" and "False" from the entry, leaving only the
                // entered code.
                Lstcode = LstTrRec[L].replace("True", "").replace("False", "");

                Bet[L] = findViewById(edittextIDs[L]);
                Bet[L].setText(Lstcode.replace("True", "").replace("False", ""));
            }
            passcode.setText(i.getStringExtra("PassedBetRcode")); // for last bet

        }

        // The page number request starts at once. When it succeeds, PageNo is filled, and a later
        // successful submission copies that value into the BettingS Intent.
        new PageNoGenServices().execute();

        mConnectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, the dialog's Confirm button closes this screen. If the manager
        // itself is null, neither branch runs.
        if (null != mConnectivityManager) {
            Network info = mConnectivityManager.getActiveNetwork();
            if (null != info) {
                setUpInfo();
            } else {
                noConnectionDialog();
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");
        mReceiver = new Receiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(mReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        // Setting the flag here lets the onResume that follows onCreate skip a second
        // registration.
        receiverRegistered = true;

        //submit bet
        final Button btn_SubmitX = findViewById(R.id.btnSubmitL);
        btn_SubmitX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both submit buttons stay disabled until onPostExecute re-enables them, so
                // repeated taps cannot queue duplicate submissions.
                btn_SubmitX.setEnabled(false);
                findViewById(R.id.btnSubmitS).setEnabled(false);
                new BettingServices().execute();
            }
        });

        // Works the same as the other submit button: it disables both buttons and starts a
        // submission.
        final Button btn_SubmitS = findViewById(R.id.btnSubmitS);
        btn_SubmitS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_SubmitS.setEnabled(false);
                btn_SubmitX.setEnabled(false);
                new BettingServices().execute();
            }
        });

        // Dt starts with "DtValue" and the button shows "DtValue2". Tapping the button copies the
        // button's text into Dt.
        BtnChgDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dt.setText(BtnChgDt.getText());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume registers the receiver again.
        if (mReceiver != null && receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!receiverRegistered) {
            // Re-register mReceiver
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        // When IdleTracker.shouldRefresh() is true, the system soft keyboard is kept hidden for
        // this window.
        if (IdleTracker.shouldRefresh()) {
            // Hide SoftKeyboard
            this.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Called after the shouldRefresh check, so that check sees the state from before this
        // resume.
        IdleTracker.markActivity();
    }

    /**
     * Starts with the hexkbd2025buy layout and replaces it only for the listed values. For
     * example, "7" gives hexkbd2025buy_sbcorder, while "0", "6" or any unlisted value keeps the
     * default.
     */
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView typeSeq) {
        CustomKeyboard2025_Buy mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        if (typeSeq.getText().toString().equals("0") || typeSeq.getText().toString().equals("6")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        } else if (typeSeq.getText().toString().equals("7")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbcorder);
        } else if (typeSeq.getText().toString().equals("8")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbaorder);
        } else if (typeSeq.getText().toString().equals("11")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4order);
        } else if (typeSeq.getText().toString().equals("12")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sb4order);
        } else if (typeSeq.getText().toString().equals("5")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bscorder);
        }
        else if (typeSeq.getText().toString().equals("13")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4aorder);
        }
        else if (typeSeq.getText().toString().equals("14")) {
            mCustomKeyboard2025Buy = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4acorder);
        }
        return mCustomKeyboard2025Buy;
    }

    /**
     * Shows the value of NetworkUtils.getIPAddress() in the IP_Add view. onCreate calls this only
     * when an active network exists.
     */
    public void setUpInfo() {
        ((TextView) findViewById(R.id.IP_Add)).setText(NetworkUtils.getIPAddress());
    }

    /**
     * Each broadcast it receives builds a fresh BettingServices, so the values sent are whatever
     * the fields hold at that moment.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BettingServices().execute();
        }
    }

    /**
     * The field initializers read remarks, date and draw type when the task is constructed, so
     * text typed after the tap is not sent. Num is built later, in onPreExecute.
     */
    class BettingServices extends AsyncTasks<Void, Integer, Object> {
        String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num = "";
        /**
         * The activity's launching Intent supplies the UID and the extras passed on to BettingS.
         */
        Intent i = getIntent();
        final int edittextIDs[] = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10
                , R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20
                , R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25, R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30
                , R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40
                , R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};

        @Override
        protected void onPreExecute() {
            // The bar is shown at 10 and is stepped up again in doInBackground and onPostExecute.
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();


            // Join the non-empty bet fields with "|" separators
            for (int i = 0; i < edittextIDs.length; i++) {
                if (!(((EditText) findViewById(edittextIDs[i])).getText().toString().trim().isEmpty())) {
                    // Every kept entry gets a trailing "|" except one from Bet50 (index 49). For
                    // example, Bet1 "12" and Bet3 "34" give "12|34|", while "12" in Bet1 and "7"
                    // in Bet50 give "12|7".
                    if (i != 49) {
                        Num += (((EditText) findViewById(edittextIDs[i])).getText().toString().trim()) + "|";
                    } else {
                        Num += (((EditText) findViewById(edittextIDs[i])).getText().toString().trim());
                    }

                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object result;

            // The millisecond part of the current time, from 0 to 999, is sent as "milisec".
            int ms = Calendar.getInstance().get(Calendar.MILLISECOND);

            // Properties are added in this order under the names the call sends. playerID is
            // always sent as 0.
            SoapObject request = new SoapObject("http://tempuri.org/", "Buy2Sec");
            request.addProperty("UID", i.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("Date", Dt);
            request.addProperty("DrawType", DrawType);
            request.addProperty("Num", Num);
            request.addProperty("remark", TxtRemarks);
            request.addProperty("playerID", 0);
            request.addProperty("milisec", String.valueOf(ms));
            request.addProperty("source", "an");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET-compatible serialization for the request body.
            envelope.dotNet = true;

            // Both lines set the same request as the envelope's outgoing body.
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);

            // Connects on port 443 to path "/c.asmx" with a 20000 ms timeout, which is twice the
            // page-number call's 10000 ms.
            KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443,
                    "/c.asmx", 20000);
            try {
                PgB.incrementProgressBy(20);
                androidHttpTransport.call("http://tempuri.org/Buy2Sec", envelope);
                // A response that is not a SoapPrimitive throws ClassCastException, which the
                // generic catch turns into a string.
                result = ((SoapPrimitive) envelope.getResponse()).toString();

                // After a successful call, ten 50 ms sleeps add about 500 ms before the result is
                // returned. An interrupt only prints the trace and the loop continues.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (XmlPullParserException e) {
                // On failure the exception text becomes the result, so onPostExecute's parseInt
                // fails and the toast is shown.
                result = e.toString();
            } catch (Exception e) {
                result = e.toString();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each step is one tenth of the maximum. With a maximum of 100, a value of 3 sets
            // progress to 10 × 4 = 40.
            int mLimit = PgB.getMax();
            int mStepCount = mLimit / 10;
            int mProgress = mStepCount * (values[0] + 1);
            PgB.setProgress(mProgress);

        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);

                // The result is expected as "status|message". For example, "200|A^B" shows "A" and
                // "B" on two lines in RtnMsg.
                String[] obj1 = result.toString().split("[|]");
                final TextView RtnMsg = findViewById(R.id.UID);
                TextView ErrorCode = findViewById(R.id.ErrorCode);
                TextView PageNo = findViewById(R.id.PageNo);
                // Four digits, month then day, sent as "Passed_SuccessDate".
                String todayDate = new SimpleDateFormat("MMdd").format(new Date());
                Button btn_SubmitS = findViewById(R.id.btnSubmitS);
                // Both buttons are re-enabled before the status is parsed, so they come back even
                // when parsing later throws.
                btn_SubmitS.setEnabled(true);

                final Button btn_SubmitX = findViewById(R.id.btnSubmitL);
                btn_SubmitX.setEnabled(true);

                // A non-numeric first part throws NumberFormatException. A result without a "|"
                // throws on obj1[1]. Both go to the catch and its toast.
                if (Integer.parseInt(obj1[0]) == 200) {
                    String RtnValue = obj1[1].replace("^", "\n");
                    RtnMsg.setText(RtnValue);
                    Intent intent = new Intent(getApplicationContext(), BettingS.class);
                    intent.putExtra("Passed_Success", RtnMsg.getText().toString());
                    //for getting the page no.
                    intent.putExtra("Passed_SuccessPgNo", PageNo.getText().toString());
                    intent.putExtra("Passed_SuccessDate", todayDate);
                    intent.putExtra("passfrommenu", i.getStringExtra("passfrommenu"));
                    intent.putExtra("DtValue", i.getStringExtra("DtValue"));
                    intent.putExtra("DtValue2", i.getStringExtra("DtValue2"));
                    // The whole raw result is passed on as "PassedBetR", together with the trimmed
                    // message as "PassedBetRcode".
                    intent.putExtra("PassedBetR", result.toString()); // for last bet
                    intent.putExtra("PassedBetRcode", RtnValue.trim()); // for last bet
                    intent.putExtra("Passed_UID", i.getStringExtra("Passed_UID"));
                    intent.putExtra("Passed_Class", BettingL.class.getName());
                    startActivity(intent);

                    // Only success finishes this screen. On failure BettingF opens on top and the
                    // entered values stay here.
                    finish();
                } else {
                    ErrorCode.setText(obj1[1]);
                    Intent intent = new Intent(getApplicationContext(), BettingF.class);
                    intent.putExtra("Passed_Fail", ErrorCode.getText().toString());
                    startActivity(intent);
                }

                super.onPostExecute(result);
            } catch (Exception e) {
                // Errors are printed and shown as a toast, and no screen is opened.
                System.out.println("onPostExecute  " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Please check your ticket due to abnormal progress", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }//end sub class

    /**
     * Fetches the page number once from onCreate. It shares conn with BettingServices but uses its
     * own shorter timeout.
     */
    class PageNoGenServices extends AsyncTasks<Void, Void, Object> {
        Intent i = getIntent();

        @Override
        protected Object doInBackground(Void... params) {

            Object result;

            SoapObject request = new SoapObject("http://tempuri.org/", "PgNoAg");
            request.addProperty("UID", i.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("PlayerID", 0);//temporary no use.. just put in 0

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);

            KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443,
                    "/c.asmx", 10000);
            try {
                androidHttpTransport.call("http://tempuri.org/PgNoAg", envelope);
                // Failures return the exception text, which makes onPostExecute's parse fail so
                // PageNo is left unchanged.
                result = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (XmlPullParserException e) {
                result = e.toString();
            } catch (Exception e) {
                result = e.toString();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                String[] SplResult = result.toString().split("[|]");
                TextView PageNoText = findViewById(R.id.PageNo);
                // Shows the second part plus one. For example, "x|41" sets PageNo to "42".
                PageNoText.setText(String.valueOf(Integer.parseInt(SplResult[1]) + 1));


            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Confirm dismisses the dialog and finishes the activity. Cancelling it any other way leaves
     * the screen open.
     */
    private void noConnectionDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Attention!");
        adb.setMessage("Please check the Internet connection.");
        adb.setPositiveButton("Confirm", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        adb.create().show();
    }
}
