/*
 * Runs a screen that collects up to fifty bet entries, typed through a custom on-screen keyboard,
 * and sends them to a SOAP web service. On creation it copies extras from the launching intent
 * into labels and picks a keyboard layout from the Type_seq_pass value. It then starts a
 * page-number request and checks for an active network. Either submit button, or a broadcast with
 * the receiver action, runs BettingServices. That task joins the non-empty bet fields with "|",
 * calls Buy2Sec off the UI thread, and opens BettingS on a 200 status or BettingF otherwise. The
 * receiver is unregistered in onPause and registered again in onResume, with receiverRegistered
 * recording its state.
 */
package com.example.bet_sia;

import android.annotation.SuppressLint;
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
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;

public class BettingL2 extends Activity {

    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;
    /**
     * Used only in onCreate, to check whether an active network exists before the screen is set
     * up.
     */
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Hidden until a submission starts; shown in onPreExecute and hidden again in onPostExecute.
     */
    private ProgressBar PgB;
    public boolean NaviBarActivity;

    /**
     * Supplies the host argument for the transports in both tasks, which always use port 443 and
     * path /c.asmx.
     */
    Connections conn = new Connections();
    /**
     * Field initializers run at construction, so this value is already set when attachBaseContext
     * runs, which is before onCreate.
     */
    String languageToLoad  = "en"; // your language

    @SuppressLint({"WrongConstant"})
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The pound and star keys are written into the focused EditText by hand and the cursor is
        // moved to the end. Only the first press counts (repeat count 0), so holding a key appends
        // one character.
        final View currentFocus = getWindow().getCurrentFocus();
        if (keyCode == KeyEvent.KEYCODE_POUND && event.getRepeatCount() == 0 && currentFocus instanceof EditText) {
            EditText ed = (EditText) currentFocus;
            ed.setText(ed.getText().toString() + "#");
            ed.setSelection(ed.length());
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0 && currentFocus instanceof EditText) {
            EditText ed = (EditText) currentFocus;
            ed.setText(ed.getText().toString() + "*");
            ed.setSelection(ed.length());
            return true;
        }
        // A first Enter press is consumed so it triggers no default action. Repeated Enter events
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getRepeatCount() == 0){
                return true;
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
        // Reached only for Enter events with a repeat count above zero.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Back or right Alt goes back through onBackPressed. Returning true stops the
        // default key-up handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT)
                && event.getRepeatCount() == 0) {
            super.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LocaleHelper, so resources for this activity
        // load in languageToLoad.
        super.attachBaseContext(LocaleHelper.setLocale(newBase,languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting2);

        PgB = findViewById(R.id.progressBar1);
        PgB.setVisibility(View.GONE);

        // DtValue fills the date field, and DtValue2 becomes the date button's label. Pressing
        // that button copies its label into the date field.
        Intent i = getIntent(); // setting passed information to textview

        TextView menuname = findViewById(R.id.ID_fromlistbutt);
        TextView Dt = findViewById(R.id.Dt);
        Button BtnChgDt = findViewById(R.id.BtnChgDate);
        TextView Type_Seq_pass  = findViewById(R.id.TypeSeq_pass);
        TextView uid  = findViewById(R.id.UID_pass);
        menuname.setText(" " + i.getStringExtra("passfrommenu"));
        Dt.setText(i.getStringExtra("DtValue"));
        BtnChgDt.setText(i.getStringExtra("DtValue2"));
        uid.setText(i.getStringExtra("Passed_UID"));
        Type_Seq_pass.setText(i.getStringExtra("Type_seq_pass"));

        // Must come after Type_Seq_pass is filled above, because the layout is chosen from that
        // label's text.
        CustomKeyboard2025_Buy mHexKBD = getCustomKeyboard2025Buy(Type_Seq_pass);

        // Dt, DrawType and Bet1 to Bet50 are all attached to the custom keyboard. These are the
        // same fifty bet IDs that BettingServices reads.
        mHexKBD.registerEditText(R.id.Dt);
        mHexKBD.registerEditText(R.id.DrawType);
        mHexKBD.registerEditText(R.id.Bet1);
        mHexKBD.registerEditText(R.id.Bet2);
        mHexKBD.registerEditText(R.id.Bet3);
        mHexKBD.registerEditText(R.id.Bet4);
        mHexKBD.registerEditText(R.id.Bet5);
        mHexKBD.registerEditText(R.id.Bet6);
        mHexKBD.registerEditText(R.id.Bet7);
        mHexKBD.registerEditText(R.id.Bet8);
        mHexKBD.registerEditText(R.id.Bet9);
        mHexKBD.registerEditText(R.id.Bet10);
        mHexKBD.registerEditText(R.id.Bet11);
        mHexKBD.registerEditText(R.id.Bet12);
        mHexKBD.registerEditText(R.id.Bet13);
        mHexKBD.registerEditText(R.id.Bet14);
        mHexKBD.registerEditText(R.id.Bet15);
        mHexKBD.registerEditText(R.id.Bet16);
        mHexKBD.registerEditText(R.id.Bet17);
        mHexKBD.registerEditText(R.id.Bet18);
        mHexKBD.registerEditText(R.id.Bet19);
        mHexKBD.registerEditText(R.id.Bet20);
        mHexKBD.registerEditText(R.id.Bet21);
        mHexKBD.registerEditText(R.id.Bet22);
        mHexKBD.registerEditText(R.id.Bet23);
        mHexKBD.registerEditText(R.id.Bet24);
        mHexKBD.registerEditText(R.id.Bet25);
        mHexKBD.registerEditText(R.id.Bet26);
        mHexKBD.registerEditText(R.id.Bet27);
        mHexKBD.registerEditText(R.id.Bet28);
        mHexKBD.registerEditText(R.id.Bet29);
        mHexKBD.registerEditText(R.id.Bet30);
        mHexKBD.registerEditText(R.id.Bet31);
        mHexKBD.registerEditText(R.id.Bet32);
        mHexKBD.registerEditText(R.id.Bet33);
        mHexKBD.registerEditText(R.id.Bet34);
        mHexKBD.registerEditText(R.id.Bet35);
        mHexKBD.registerEditText(R.id.Bet36);
        mHexKBD.registerEditText(R.id.Bet37);
        mHexKBD.registerEditText(R.id.Bet38);
        mHexKBD.registerEditText(R.id.Bet39);
        mHexKBD.registerEditText(R.id.Bet40);
        mHexKBD.registerEditText(R.id.Bet41);
        mHexKBD.registerEditText(R.id.Bet42);
        mHexKBD.registerEditText(R.id.Bet43);
        mHexKBD.registerEditText(R.id.Bet44);
        mHexKBD.registerEditText(R.id.Bet45);
        mHexKBD.registerEditText(R.id.Bet46);
        mHexKBD.registerEditText(R.id.Bet47);
        mHexKBD.registerEditText(R.id.Bet48);
        mHexKBD.registerEditText(R.id.Bet49);
        mHexKBD.registerEditText(R.id.Bet50);

        // Fills the PageNo label asynchronously. That label is later forwarded to BettingS, so a
        // submission forwards whatever PageNo holds at that moment.
        new PageNoGenServices().execute();

        mConnectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );

        // If no ConnectivityManager is returned, neither the dialog nor setUpInfo runs.
        if (mConnectivityManager==null) {
        }else{
            final Network activeNetwork = mConnectivityManager.getActiveNetwork();
            // With no active network the dialog ends the activity. Otherwise the device IP address
            // is shown.
            if (activeNetwork == null) {
                noConnectionDialog();
            } else {
                setUpInfo();
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        mReceiver = new Receiver();
        // The receiver is registered as not exported, so broadcasts from other apps do not reach
        // it. Each broadcast it receives starts a new BettingServices.
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;

        Button btn_SubmitX = findViewById(R.id.btnSubmitL);
        btn_SubmitX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both submit buttons are disabled before the task starts and only re-enabled in
                // onPostExecute. This keeps a second tap from sending the same bets while a
                // request is in flight.
                btn_SubmitX.setEnabled(false);
                findViewById(R.id.btnSubmitS).setEnabled(false);

                new BettingServices().execute();
            }
        });

        Button btn_SubmitS = findViewById(R.id.btnSubmitS);
        btn_SubmitS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_SubmitS.setEnabled(false);
                btn_SubmitX.setEnabled(false);

                new BettingServices().execute();
            }
        });

        BtnChgDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Copies the button's label (DtValue2) into the date field sent with the bet.
                    Dt.setText(BtnChgDt.getText());
            }
        });
    }

    /**
     * Starts from the default layout, which texts "0" and "6" keep. Each listed code replaces it;
     * for example "7" selects hexkbd2025buy_sbcorder. Any other text, including an empty one,
     * keeps the default.
     */
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView daypass) {
        CustomKeyboard2025_Buy mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);

        if (daypass.getText().toString().equals("0") || daypass.getText().toString().equals("6")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        } else if (daypass.getText().toString().equals("7")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbcorder);
        } else if (daypass.getText().toString().equals("8")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbaorder);
        } else if (daypass.getText().toString().equals("11")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4order);
        } else if (daypass.getText().toString().equals("12")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sb4order);
        } else if (daypass.getText().toString().equals("5")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bscorder);
        } else if (daypass.getText().toString().equals("13")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4aorder);
        } else if (daypass.getText().toString().equals("14")) {
            mHexKBD = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4acorder);
        }
        return mHexKBD;
    }
    /**
     * Submits the current fields the same way as the buttons. The date, draw type and remark are
     * read when the task object is built inside onReceive.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BettingServices().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag keeps onPause from unregistering a receiver that is not registered, which would
        // throw.
        if (mReceiver != null && receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate skips this block because onCreate already set the
        // flag. It only re-registers after an onPause.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        // When IdleTracker reports shouldRefresh, the soft keyboard is kept hidden. markActivity
        // is then called on every resume.
        if (IdleTracker.shouldRefresh()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        IdleTracker.markActivity();
    }

    public void setUpInfo() {
        TextView ipAdd = findViewById(R.id.IP_Add);
        // Shows the address from NetworkUtils in the IP_Add label. This runs only when an active
        // network was found.
        ipAdd.setText(NetworkUtils.getIPAddress());
    }

    private void noConnectionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Attention!")
                .setMessage("Please check the Internet connection.")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    // Click the button to run the method
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                        // Confirming closes the dialog and finishes the activity, returning to the
                        // previous screen.
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * The field initializers below read remarks, date and draw type on the UI thread when the task
     * is constructed, not when the request is sent. Num is built later, in onPreExecute.
     */
    class BettingServices extends AsyncTasks<Void, Integer, Object> { // 有進度條的
        String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num = "";
        int edittextIDs[] = {R.id.Bet1, R.id.Bet2,R.id.Bet3, R.id.Bet4,R.id.Bet5,
                R.id.Bet6, R.id.Bet7,R.id.Bet8, R.id.Bet9,R.id.Bet10,
                R.id.Bet11, R.id.Bet12,R.id.Bet13, R.id.Bet14,R.id.Bet15,
                R.id.Bet16, R.id.Bet17,R.id.Bet18, R.id.Bet19,R.id.Bet20,
                R.id.Bet21, R.id.Bet22,R.id.Bet23, R.id.Bet24,R.id.Bet25,
                R.id.Bet26, R.id.Bet27,R.id.Bet28, R.id.Bet29,R.id.Bet30,
                R.id.Bet31, R.id.Bet32,R.id.Bet33, R.id.Bet34,R.id.Bet35,
                R.id.Bet36, R.id.Bet37,R.id.Bet38, R.id.Bet39,R.id.Bet40,
                R.id.Bet41, R.id.Bet42,R.id.Bet43, R.id.Bet44,R.id.Bet45,
                R.id.Bet46, R.id.Bet47,R.id.Bet48, R.id.Bet49,R.id.Bet50}; // 50筆
        /**
         * The intent supplies the UID for the request and the extras forwarded to BettingS.
         */
        Intent i = getIntent();

        @Override
        protected void onPreExecute() {
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);

            super.onPreExecute();
            // Each field is trimmed. Empty fields are skipped and leave no separator, and every
            // kept value except Bet50 gets a trailing "|". For example, Bet1 "12", Bet2 empty,
            // Bet3 "34" and the rest empty give "12|34|".
            for (int TrsfrI=0; TrsfrI<edittextIDs.length; TrsfrI+=1) {
                if ( !((EditText)findViewById(edittextIDs[TrsfrI])).getText().toString().trim().isEmpty() ) {
                    if ( TrsfrI != 49 ) {
                        Num = Num + ((EditText)findViewById(edittextIDs[TrsfrI])).getText().toString().trim() + "|";
                    } else {
                        Num += ((EditText)findViewById(edittextIDs[TrsfrI])).getText().toString().trim();
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The request carries the UID, the fixed language EN, date, draw type, the joined Num,
            // remark, playerID 0, a millisecond value and source "an".
            final String METHOD_NAME = "Buy2Sec";

            String result = "";
            Calendar now = Calendar.getInstance();
            // This is only the 0 to 999 millisecond part of the current time, not a full
            // timestamp.
            int millisecond = now.get(Calendar.MILLISECOND);

            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            request.addProperty("UID", i.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("Date", Dt);
            request.addProperty("DrawType", DrawType);
            request.addProperty("Num", Num);
            request.addProperty("remark", TxtRemarks);
            request.addProperty("playerID",0);
            request.addProperty("milisec", String.valueOf(millisecond));
            request.addProperty("source", "an");

            // A SOAP 1.1 envelope with the ksoap2 dotNet flag set, to match the .asmx endpoint and
            // tempuri namespace used here.
            SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelop.dotNet = true;
            envelop.bodyOut=request;
            envelop.setOutputSoapObject(request);
            // The 20000 ms timeout is twice the one used for the page-number request.
            HttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);

            androidHttpTransport.debug=true;
            try {
                PgB.incrementProgressBy(20);

                androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME, envelop);
                result = ((SoapPrimitive) envelop.getResponse()).toString();

                // After a successful call the task waits ten 50 ms sleeps, about half a second,
                // before returning. An interruption is only printed and the loop continues.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (org.xmlpull.v1.XmlPullParserException E) {
                result = E.toString();

            } catch (Exception E1) {
                result = E1.toString();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // With a maximum of 100 and progress[0] equal to 4, this gives (100/10) * 5 = 50.
            int total_progress = (PgB.getMax()/10) * (progress[0] + 1);
            PgB.setProgress(total_progress);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Object result) {
            try {
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);

                // The response is expected as "code|text". The pipe is placed in a character class
                // so it is matched literally rather than as a regex alternation.
                String[] values = result.toString().split("[|]");
                TextView uiUID = findViewById(R.id.UID); // Success
                TextView dt = findViewById(R.id.dt);
                TextView errcode = findViewById(R.id.ErrorCode); // Fail
                TextView pageno = findViewById(R.id.PageNo); // PageNo

                // The device's month and day; 5 March gives "0305".
                SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
                String currentDate = sdf.format(new Date());

                // The buttons are re-enabled before the response is parsed, so they come back even
                // when parsing fails and the toast is shown.
                Button btn_SubmitS = findViewById(R.id.btnSubmitS);
                btn_SubmitS.setEnabled(true);
                Button btn_SubmitL = findViewById(R.id.btnSubmitL);
                btn_SubmitL.setEnabled(true);

                // A response of only "200", with no pipe, makes values[1] throw, and the catch
                // block shows the toast.
                if (Integer.parseInt(values[0]) == 200) {
                    // Each "^" in the returned text becomes a line break before it is shown and
                    // forwarded.
                    String RtnValue = values[1].replace("^", "\n");
                    uiUID.setText(RtnValue);

                    Intent intent = new Intent(getApplicationContext(), BettingS.class);
                    intent.putExtra("Passed_Success", uiUID.getText().toString());
                    intent.putExtra("Passed_SuccessPgNo", pageno.getText().toString());
                    intent.putExtra("Passed_SuccessDate", currentDate);
                    intent.putExtra("passfrommenu", i.getStringExtra("passfrommenu"));
                    intent.putExtra("DtValue", i.getStringExtra("DtValue"));
                    intent.putExtra("DtValue2", i.getStringExtra("DtValue2"));
                    intent.putExtra("PassedBetR", result.toString());
                    intent.putExtra("PassedBetRcode", RtnValue.trim());
                    intent.putExtra("Passed_UID", i.getStringExtra("Passed_UID"));
                    intent.putExtra("UID_pass", i.getStringExtra("UID_pass"));
                    intent.putExtra("Passed_Class", BettingL2.class.getName());

                    // On success this screen finishes, so going back does not return to the
                    // filled-in bets.
                    startActivity(intent);
                    finish();
                } else {
                    // On failure the error text goes to BettingF. This activity stays open with
                    // the entries intact.
                    errcode.setText(values[1]);

                    Intent intent = new Intent(getApplicationContext(), BettingF.class);
                    intent.putExtra("Passed_Fail", errcode.getText().toString());

                    startActivity(intent);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Please check your ticket due to abnormal progress", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Asks the PgNoAg method for the last page number so the next one can be shown. It uses the
     * same endpoint with a 10000 ms timeout.
     */
    class PageNoGenServices extends AsyncTasks<Void, Void, Object> { // Get each Pageno
        Intent i = getIntent();

        @Override
        protected Object doInBackground(Void... params) {
            String result = "";

            final String METHOD_NAME = "PgNoAg";
            SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            request.addProperty("UID", i.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("PlayerID",0);

            SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelop.dotNet = true;
            envelop.bodyOut=request;
            envelop.setOutputSoapObject(request);

            HttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);

            try {
                androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME, envelop);
                result = ((SoapPrimitive) envelop.getResponse()).toString();
            } catch (org.xmlpull.v1.XmlPullParserException E) {
                result = E.toString();
            } catch (Exception E1) {
                result = E1.toString();
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Object result) {
            try {
                // Both branches show values[1] plus one, so "200|41" displays "42". A non-numeric
                // part throws, only a message is printed, and PageNo keeps its previous text.
                String[] values = result.toString().split("[|]");
                TextView pageno = findViewById(R.id.PageNo); // Pageno

                if (Integer.parseInt(values[0]) == 200) {
                    pageno.setText(String.valueOf(Integer.parseInt(values[1]) + 1));
                } else {
                    pageno.setText(String.valueOf(Integer.parseInt(values[1]) + 1));
                }
            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
