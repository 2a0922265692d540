/*
 * Shows a bet entry form of fifty number fields, fills it from the launching Intent's extras, and
 * sends its contents as a SOAP BuySec request when either submit button is tapped or a matching
 * broadcast arrives. onCreate wires the views and picks a custom keyboard layout from the
 * Type_seq_pass extra. It also queues a PgNoAg request on a one-thread executor; that reply is
 * posted back through a main-looper Handler and sets the page number. BettingServices snapshots
 * the form and calls the service. On a reply starting with 200 it opens BettingS with the receipt
 * and the original extras, and otherwise it opens BettingF with the message. The broadcast
 * receiver is registered in onCreate, dropped in onPause and restored in onResume.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Betting extends Activity {
    /**
     * Supplies, through getHttpsConnection(), the host name that every SOAP transport in this
     * class connects to on port 443.
     */
    Connections conn = new Connections();
    private ProgressBar PgB;
    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;
    private ConnectivityManager mConnectivityManager = null;
    public boolean NaviBarActivity;

    /**
     * Consumes only the first Enter key-down (repeat count 0), so it reaches no view; held-down
     * repeats and every other key go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Releasing Back or the right Alt key, without repeats, goes through onBackPressed and is
     * reported as handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ALT_RIGHT)) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Locale code handed to LocaleHelper. Field initializers run at construction, before the
     * framework calls attachBaseContext, so the value is already set there.
     */
    String languageToLoad  = "en";
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting);

        PgB = findViewById(R.id.progressBar1);
        PgB.setVisibility(View.GONE);

        Intent intents = getIntent();
        TextView tmenu = findViewById(R.id.ID_fromlistbutt);
        TextView Dt = findViewById(R.id.Dt);
        Button BtnChgDate = findViewById(R.id.BtnChgDate);
        TextView UID_Pass = findViewById(R.id.UID_pass);
        TextView Type_seq_pass = findViewById(R.id.TypeSeq_pass);
        TextView pass1 = findViewById(R.id.pass1);
        TextView pass2 = findViewById(R.id.pass2);
        TextView DrawType = findViewById(R.id.DrawType);

        // Extras from the launching screen: the text passed from the menu, the draw date, the date
        // shown on the change-date button, the user ID and the type code that selects the
        // keyboard.
        tmenu.setText(" " + intents.getStringExtra("passfrommenu") );
        Dt.setText(intents.getStringExtra("DtValue"));
        BtnChgDate.setText(intents.getStringExtra("DtValue2"));

        UID_Pass.setText(intents.getStringExtra("Passed_UID"));
        Type_seq_pass.setText(intents.getStringExtra("Type_seq_pass"));

        // Type_seq_pass must already hold its text here, because the keyboard layout is chosen
        // from it.
        CustomKeyboard2025_Buy mCustomKeyboard = getCustomKeyboard2025Buy(Type_seq_pass);

        // Dt, DrawType and all fifty Bet fields, 52 in all, take input from the custom keyboard;
        // TxtRemarks is not registered.
        mCustomKeyboard.registerEditText(R.id.Dt);
        mCustomKeyboard.registerEditText(R.id.DrawType);
        mCustomKeyboard.registerEditText(R.id.Bet1);
        mCustomKeyboard.registerEditText(R.id.Bet2);
        mCustomKeyboard.registerEditText(R.id.Bet3);
        mCustomKeyboard.registerEditText(R.id.Bet4);
        mCustomKeyboard.registerEditText(R.id.Bet5);
        mCustomKeyboard.registerEditText(R.id.Bet6);
        mCustomKeyboard.registerEditText(R.id.Bet7);
        mCustomKeyboard.registerEditText(R.id.Bet8);
        mCustomKeyboard.registerEditText(R.id.Bet9);
        mCustomKeyboard.registerEditText(R.id.Bet10);
        mCustomKeyboard.registerEditText(R.id.Bet11);
        mCustomKeyboard.registerEditText(R.id.Bet12);
        mCustomKeyboard.registerEditText(R.id.Bet13);
        mCustomKeyboard.registerEditText(R.id.Bet14);
        mCustomKeyboard.registerEditText(R.id.Bet15);
        mCustomKeyboard.registerEditText(R.id.Bet16);
        mCustomKeyboard.registerEditText(R.id.Bet17);
        mCustomKeyboard.registerEditText(R.id.Bet18);
        mCustomKeyboard.registerEditText(R.id.Bet19);
        mCustomKeyboard.registerEditText(R.id.Bet20);
        mCustomKeyboard.registerEditText(R.id.Bet21);
        mCustomKeyboard.registerEditText(R.id.Bet22);
        mCustomKeyboard.registerEditText(R.id.Bet23);
        mCustomKeyboard.registerEditText(R.id.Bet24);
        mCustomKeyboard.registerEditText(R.id.Bet25);
        mCustomKeyboard.registerEditText(R.id.Bet26);
        mCustomKeyboard.registerEditText(R.id.Bet27);
        mCustomKeyboard.registerEditText(R.id.Bet28);
        mCustomKeyboard.registerEditText(R.id.Bet29);
        mCustomKeyboard.registerEditText(R.id.Bet30);
        mCustomKeyboard.registerEditText(R.id.Bet31);
        mCustomKeyboard.registerEditText(R.id.Bet32);
        mCustomKeyboard.registerEditText(R.id.Bet33);
        mCustomKeyboard.registerEditText(R.id.Bet34);
        mCustomKeyboard.registerEditText(R.id.Bet35);
        mCustomKeyboard.registerEditText(R.id.Bet36);
        mCustomKeyboard.registerEditText(R.id.Bet37);
        mCustomKeyboard.registerEditText(R.id.Bet38);
        mCustomKeyboard.registerEditText(R.id.Bet39);
        mCustomKeyboard.registerEditText(R.id.Bet40);
        mCustomKeyboard.registerEditText(R.id.Bet41);
        mCustomKeyboard.registerEditText(R.id.Bet42);
        mCustomKeyboard.registerEditText(R.id.Bet43);
        mCustomKeyboard.registerEditText(R.id.Bet44);
        mCustomKeyboard.registerEditText(R.id.Bet45);
        mCustomKeyboard.registerEditText(R.id.Bet46);
        mCustomKeyboard.registerEditText(R.id.Bet47);
        mCustomKeyboard.registerEditText(R.id.Bet48);
        mCustomKeyboard.registerEditText(R.id.Bet49);
        mCustomKeyboard.registerEditText(R.id.Bet50);

        // Bet field IDs in display order; the prefill loop below writes entry i into arr[i].
        int arr[]={R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10, R.id.Bet11, R.id.Bet12, R.id.Bet13,
                R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20, R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30, R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37,
                R.id.Bet38, R.id.Bet39, R.id.Bet40, R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50 };

        // Prefills the form when PassedBetR is a non-empty string. The text is split on single
        // spaces: the second token becomes DrawType, and the third is split on '|' into entries
        // that must number at most fifty, one per field. For example, "x D 12True|34False" gives
        // DrawType "D", Bet1 "12" and Bet2 "34", because every "True" and "False" is stripped from
        // each entry.
        if(!Objects.equals(intents.getStringExtra("PassedBetR"), "")) {
            pass1.setText(intents.getStringExtra("PassedBetR"));

            String[] bet = pass1.getText().toString().split(" ");

            DrawType.setText(bet[1]);

            String[] bet2 = bet[2].split("[|]");

            for (int i = 0; i < bet2.length; i++) {
                bet2[i] = bet2[i].replace("True", "");
                bet2[i] = bet2[i].replace("False", "");
                ((TextView) findViewById(arr[i])).setText(bet2[i]);
            }
            pass2.setText(intents.getStringExtra("PassedBetRcode"));
        }

        // The executor must exist before doPageAsyncCode submits to it. With a single thread,
        // submitted requests run one at a time in submission order.
        executorService = Executors.newFixedThreadPool(1);
        doPageAsyncCode();


        // Only the presence of an active network is checked. With one, the IP label is filled;
        // without one, a dialog that closes the activity is shown. A null ConnectivityManager
        // skips both.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                //If there is data connection
                setUpInfo();
            } else {
                //if internet is not reachable
                noConnectionDialog();
            }
        }

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        android.content.IntentFilter filter = new android.content.IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        mReceiver = new Betting.Receiver();
        registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;


        // Each tap builds a new BettingServices, which reads the form fields when it is
        // constructed, so the values sent are those on screen at tap time.
        final Button btn_SubmitX = findViewById(R.id.btnSubmitX);
        btn_SubmitX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both submit buttons stay disabled until onPostExecute re-enables them.
                btn_SubmitX.setEnabled(false);
                findViewById(R.id.btnSubmitS).setEnabled(false);
                new BettingServices().execute();
            }
        });

        // Behaves like btnSubmitX: tapping either button disables both before submitting.
        final Button btn_SubmitS = findViewById(R.id.btnSubmitS);
        btn_SubmitS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_SubmitS.setEnabled(false);
                btn_SubmitX.setEnabled(false);
                new BettingServices().execute();
            }
        });

        // Copies the button's own label, which came from the DtValue2 extra, into the Dt field.
        BtnChgDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dt.setText(BtnChgDate.getText());
            }
        });
    }

    /**
     * Maps the type code text to a keyboard layout XML. Codes 0 and 6, and any code not listed,
     * get the default hexkbd2025buy layout; 5, 7, 8, 11, 12, 13 and 14 each get their own layout.
     * Matching is exact string equality, so "07" or " 7" falls back to the default.
     */
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(final TextView BSQ) {
        CustomKeyboard2025_Buy sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);

        if (BSQ.getText().toString().equals("0") || BSQ.getText().toString().equals("6")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        }else if(BSQ.getText().toString().equals("7")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbcorder);
        }else if(BSQ.getText().toString().equals("8")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbaorder);
        }else if(BSQ.getText().toString().equals("11")) {
            sf = new CustomKeyboard2025_Buy(this,  R.id.keyboardview, R.xml.hexkbd2025buy_bs4order);
        }else if(BSQ.getText().toString().equals("12")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sb4order);
        }else if(BSQ.getText().toString().equals("5")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bscorder);
        }else if(BSQ.getText().toString().equals("13")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4aorder);
        }else if(BSQ.getText().toString().equals("14")) {
            sf = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4acorder);
        }

        return sf;
    }

    /**
     * While paused, RECEIVER_ACTION broadcasts trigger no submission; onResume registers the
     * receiver again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mReceiver != null && receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Any delivered broadcast starts a submission with the current form contents. This is the same
     * as a submit tap, except that the submit buttons are not disabled first.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            new BettingServices().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver that onPause unregistered is registered again. The soft keyboard is hidden
        // only when IdleTracker reports a refresh is due. The activity timestamp is marked on every
        // resume.
        if (!receiverRegistered) {
            android.content.IntentFilter filter = new android.content.IntentFilter();
            filter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        if (IdleTracker.shouldRefresh()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        IdleTracker.markActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the queued work finish, then ends the worker thread.
        executorService.shutdown();
    }

    /**
     * Snapshots the form, sends it as BuySec, and routes the reply to BettingS or BettingF. Its
     * field initializers run when the task object is created, so TxtRemarks, Dt and DrawType are
     * read at tap or broadcast time; Num is filled in onPreExecute.
     */
    class BettingServices extends AsyncTasks<Void, Integer, Object> {

        String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num = "";
        /**
         * Launch Intent, read for the user ID and for the extras forwarded to BettingS.
         */
        Intent intents = getIntent();

        @Override
        protected void onPreExecute() {
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();

            int arr[] = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10, R.id.Bet11, R.id.Bet12, R.id.Bet13,
                    R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20, R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                    R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30, R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37,
                    R.id.Bet38, R.id.Bet39, R.id.Bet40, R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};

            // Joins the non-empty Bet fields, trimmed, in field order, each followed by '|'. For
            // example, Bet1 "12", an empty Bet2 and Bet3 " 34" give "12|34|". Empty fields leave
            // no gap, so later entries shift forward.
            for (int i = 0; i < arr.length; i++) {
                if (!((EditText) findViewById(arr[i])).getText().toString().isEmpty()) {
                    Num += ((EditText) findViewById(arr[i])).getText().toString().trim() + "|";
                }
            }

        }

        @Override
        protected Object doInBackground(Void... voids) {
            // Millisecond within the current second, 0 to 999; at 12:00:00.347 the request carries
            // "347".
            int milisecc = Calendar.getInstance().get(Calendar.MILLISECOND);
            // Returned unchanged if the call or the response cast throws. onPostExecute then reads
            // it as code 100 and opens BettingF with the text after the '|'.
            Object result = "100| Internet connection unstable, please check ticket from Bet Record 请到投注记录查询1";
            SoapObject soapObjx = new SoapObject("http://tempuri.org/", "BuySec");
            soapObjx.addProperty("UID", intents.getStringExtra("Passed_UID"));
            soapObjx.addProperty("Lang", "EN");
            soapObjx.addProperty("Date", Dt);
            soapObjx.addProperty("DrawType", DrawType);
            soapObjx.addProperty("Num", Num);
            soapObjx.addProperty("remark", TxtRemarks);
            soapObjx.addProperty("playerID", 0);
            soapObjx.addProperty("milisec", String.valueOf(milisecc));
            soapObjx.addProperty("source", "an");
            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
            SoapSerializationEnvelope envx = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envx.dotNet = true;
            envx.bodyIn = soapObjx;
            envx.setOutputSoapObject(soapObjx);
            // Connects on port 443 with a 20000 ms timeout, twice the 10000 ms used for the
            // page-number request.
            KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);
            androidHttpTransport.debug = true;
            try {
                PgB.incrementProgressBy(20);
                // getResponse is cast to SoapPrimitive, so a reply of another type throws and
                // keeps the fallback message.
                androidHttpTransport.call("http://tempuri.org/BuySec", envx);
                SoapPrimitive response = (SoapPrimitive)envx.getResponse();

                result = response.toString();

                int r;
                // After a successful reply, waits about half a second (ten 50 ms sleeps) before
                // returning. An interruption is printed, and the loop continues.
                for( r=0; r<10; r++){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // keep the default "connection unstable" message
            }
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Maps a step index to a share of the bar: with max 100, progress 2 gives 100 / 10 * 3
            // = 30. Integer division truncates first, so max 95 gives 9 * 3 = 27.
            int percentage =  PgB.getMax() / 10 * (progress[0] + 1);
            PgB.setProgress(percentage);
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);

                // The reply format is code|text. The buttons are enabled again before parsing, so
                // they come back even when parsing fails and the toast is shown.
                String[] a = o.toString().split("[|]");

                TextView UID = findViewById(R.id.UID);
                View dtt = findViewById(R.id.dt);
                TextView ErrorCode = findViewById(R.id.ErrorCode);
                TextView PageNo = findViewById(R.id.PageNo);
                SimpleDateFormat sdtf = new SimpleDateFormat("MMdd");
                // Today's month and day as four digits; the fifth of March gives "0305".
                String dtt2 = sdtf.format(new Date());
                Button btn_SubmitS = findViewById(R.id.btnSubmitS);
                Button btn_SubmitX = findViewById(R.id.btnSubmitX);
                btn_SubmitS.setEnabled(true);
                btn_SubmitX.setEnabled(true);

                // On code 200, the text with each '^' turned into a line break is the receipt;
                // "200|A^B" gives "A" and "B" on two lines. It goes to BettingS with the raw reply
                // and the launch extras, and this screen finishes.
                if (Integer.parseInt(a[0]) == 200){
                    String a12 = a[1].replace("^", "\n");
                    UID.setText(a12);
                    Intent intent = new Intent(getApplicationContext(), BettingS.class);
                    intent.putExtra("Passed_Success", UID.getText().toString());
                    intent.putExtra("Passed_SuccessPgNo", PageNo.getText().toString());
                    intent.putExtra("Passed_SuccessDate", dtt2);
                    intent.putExtra("passfrommenu", intents.getStringExtra("passfrommenu"));
                    intent.putExtra("DtValue", intents.getStringExtra("DtValue"));
                    intent.putExtra("DtValue2", intents.getStringExtra("DtValue2"));
                    intent.putExtra("PassedBetR", o.toString());
                    intent.putExtra("PassedBetRcode", a12.trim());
                    intent.putExtra("Passed_UID", intents.getStringExtra("Passed_UID"));
                    intent.putExtra("Type_seq_pass", intents.getStringExtra("Type_seq_pass"));
                    intent.putExtra("Passed_Class", Betting.class.getName());
                    startActivity(intent);
                    finish();
                } else {
                    // Any other numeric code shows a[1] in ErrorCode and opens BettingF, while
                    // this form stays open for another try.
                    ErrorCode.setText(a[1]);
                    Intent intent = new Intent(getApplicationContext(), BettingF.class);
                    intent.putExtra("Passed_Fail", ErrorCode.getText().toString());
                    startActivity(intent);
                }
                super.onPostExecute(o);
            }catch (Exception ex) {
                System.out.println("onPostExecute  " + ex.getMessage());
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Asks PgNoAg for the page number, like doPageAsyncCode, and sets PageNo to the returned
     * number plus one. Any exception becomes its toString() text, which then fails the integer
     * parse in onPostExecute and leaves PageNo unchanged.
     */
    class PageNoGenServices extends AsyncTask<Void, Void, Object> {
        String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num = "";
        Intent intents = getIntent();

        @Override
        protected Object doInBackground(Void... params) {
            Object result;
            SoapObject request = new SoapObject("http://tempuri.org/", "PgNoAg");
            request.addProperty("UID", intents.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("PlayerID", 0);
            SoapSerializationEnvelope envx = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envx.dotNet = true;
            envx.setOutputSoapObject(request);

            KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);
            androidHttpTransport.debug = true;

            try {
                androidHttpTransport.call("http://tempuri.org/PgNoAg", envx);
                SoapPrimitive response = (SoapPrimitive) envx.getResponse();

                result = response.toString();

                return result;
            } catch (XmlPullParserException x) {
                result = x.toString();
                return result;
            } catch (Exception e) {
                result = e.toString();
                return result;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                String[] a = o.toString().split("[|]");

                TextView PageNo = findViewById(R.id.PageNo);
                // Both branches show a[1] + 1, so "200|41" and "100|41" both show 42. Only a
                // non-numeric part leaves PageNo untouched.
                if (Integer.parseInt(a[0]) == 200){
                    PageNo.setText(String.valueOf(Integer.parseInt(a[1]) + 1));
                } else {
                    PageNo.setText(String.valueOf(Integer.parseInt(a[1]) + 1));
                }
            } catch (Exception ex) {
                System.out.println("onPostExecute  " + ex.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * none exists or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Fills the IP label from NetworkUtils; onCreate calls it only when an active network exists.
     */
    public void setUpInfo(){
        TextView ip = findViewById(R.id.IP_Add);
        ip.setText(NetworkUtils.getIPAddress());
    }

    /**
     * Confirm dismisses the dialog and finishes the activity.
     */
    private void noConnectionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Attention!")
                .setMessage("Please check the Internet connection.")
                .setPositiveButton("Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .create().show();
    }

    /**
     * Single-thread pool created in onCreate and shut down in onDestroy; both the page-number and
     * the betting runnables are queued on it.
     */
    private ExecutorService executorService;

    /**
     * Sends the same PgNoAg request as PageNoGenServices, run on the executor. Success yields the
     * reply text, and any exception yields its toString(); either way the string goes to
     * doPageOnUiCode.
     */
    private void doPageAsyncCode(){

        executorService.submit(new Runnable() {
            Intent intent = getIntent();
            String OK;

            @Override
            public void run() {
                // Runs on the executor thread, then hands the result to the UI thread
                SoapObject request = new SoapObject("http://tempuri.org/", "PgNoAg");
                request.addProperty("UID", intent.getStringExtra("Passed_UID"));
                request.addProperty("Lang", "EN");
                request.addProperty("PlayerID", 0);
                SoapSerializationEnvelope envx = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envx.dotNet = true;
                envx.setOutputSoapObject(request);

                KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);
                androidHttpTransport.debug = true;

                try {
                    androidHttpTransport.call("http://tempuri.org/PgNoAg", envx);
                    // A reply that is not a SoapPrimitive throws, and its exception text is passed
                    // on instead.
                    SoapPrimitive response = (SoapPrimitive)envx.getResponse();

                    OK = response.toString();
                } catch (XmlPullParserException x) {
                    OK = x.toString();
                } catch (Exception e) {
                    OK = e.toString();
                }

                doPageOnUiCode(OK);
            }
        });
    }

    /**
     * Parses code|number on the main thread and shows the number plus one in PageNo; "200|9" shows
     * 10. An exception text or a missing part is printed, and PageNo keeps its value.
     */
    private void doPageOnUiCode(String returnValue){
        //Get back onto the main thread to update the UI
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] a = returnValue.split("[|]");
                    TextView PageNo = findViewById(R.id.PageNo);
                    if (Integer.parseInt(a[0]) == 200) {
                        PageNo.setText(String.valueOf(Integer.parseInt(a[1]) + 1));
                    } else {
                        PageNo.setText(String.valueOf(Integer.parseInt(a[1]) + 1));
                    }
                } catch (Exception ex) {
                    System.out.println("onPostExecute  " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Executor-based form of BettingServices that shows the reply in GetPack instead of opening
     * another screen. Its fields, including the millisecond value, are read when the runnable is
     * built, so they reflect the form when doBettingAsyncCode is called; Num is built in run().
     */
    private void doBettingAsyncCode(){

        executorService.submit(new Runnable() {
            Intent intent = getIntent();
            String OK;
            // Starts as the fallback message. A successful call overwrites it with the reply, and
            // a failed call copies it into OK.
            String err = "100| Internet connection unstable, please check ticket from Bet Record 请到投注记录查询1";
            int milisecc;
            String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
            String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
            String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
            String Num = "";
            Calendar calendarDate = Calendar.getInstance();
            {
                milisecc = calendarDate.get(Calendar.MILLISECOND);
            }

            @Override
            public void run() {
                // Runs on the executor thread, then hands the result to the UI thread
                setProgressBarIndeterminateVisibility(true);
                PgB.setVisibility(View.VISIBLE);
                PgB.incrementProgressBy(10);

                int arr[] = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10, R.id.Bet11, R.id.Bet12, R.id.Bet13,
                        R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20, R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                        R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30, R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37,
                        R.id.Bet38, R.id.Bet39, R.id.Bet40, R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};

                // Unlike in BettingServices, entries are not trimmed, so " 34" is sent as " 34|".
                for (int i = 0; i < arr.length; i++) {
                    if (!((EditText) findViewById(arr[i])).getText().toString().isEmpty()) {
                        Num += ((EditText) findViewById(arr[i])).getText().toString() + "|";
                    }
                }

                PgB.incrementProgressBy(20);

                SoapObject soapObjx = new SoapObject("http://tempuri.org/", "BuySec");
                soapObjx.addProperty("UID", intent.getStringExtra("Passed_UID"));
                soapObjx.addProperty("Lang", "EN");
                soapObjx.addProperty("Date", Dt);
                soapObjx.addProperty("DrawType", DrawType);
                soapObjx.addProperty("Num", Num);
                soapObjx.addProperty("remark", TxtRemarks);
                soapObjx.addProperty("playerID", 0);
                soapObjx.addProperty("milisec", String.valueOf(milisecc));
                soapObjx.addProperty("source", "an");
                SoapSerializationEnvelope envx = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envx.dotNet = true;
                envx.bodyIn = soapObjx;
                envx.setOutputSoapObject(soapObjx);
                // Same host, port, path and 20000 ms timeout as BettingServices, but without debug
                // tracing.
                KeepAliveHttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);
                try {
                    androidHttpTransport.call("http://tempuri.org/BuySec", envx);
                    SoapPrimitive response = (SoapPrimitive) envx.getResponse();

                    OK = response.toString();

                    err = response.toString();

                    int r;
                    for( r=0; r<10; r++){
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (XmlPullParserException x) {
                    OK = err;
                } catch (Exception e) {
                    OK = err;
                }
                PgB.incrementProgressBy(50);
                doBettingOnUiCode(OK);
            }
        });
    }

    /**
     * Shows the reply in GetPack on the main thread. For code 200, "^^" becomes a blank line
     * before single '^' become line breaks, so "200|A^^B^C" shows A, a blank line, B, then C. Any
     * other code shows a[1] unchanged. A parse failure leaves GetPack as it was, and the progress
     * bar is hidden in every case.
     */
    private void doBettingOnUiCode(String returnValue){
        //Get back onto the main thread to update the UI
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                String[] OK = returnValue.split("[|]");
                PgB.incrementProgressBy(70);
                try {
                    TextView GetPack = findViewById(R.id.GetPack);
                    TextView DT = findViewById(R.id.Dt);
                    if (Integer.parseInt(OK[0]) == 200) {
                        String a = OK[1];
                        a = a.replace("^^", "\n\n");

                        GetPack.setVisibility(View.VISIBLE);
                        GetPack.setText(a.replace("^", "\n"));
                    } else {
                        GetPack.setVisibility(View.VISIBLE);
                        GetPack.setText(OK[1]);
                    }
                } catch (Exception ex) {
                }

                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);
            }
        });
    }
}
