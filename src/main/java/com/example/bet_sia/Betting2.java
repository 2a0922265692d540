/*
 * Collects a draw date, a draw type, up to fifty bet lines and a remark, then sends them as one
 * BuySec SOAP call over HTTPS and opens a success or failure screen depending on the reply. On
 * create it fills labels from the launching intent's extras, picks a keypad layout from the
 * Type_seq_pass extra, and asks the same service for a page number on a one-thread executor. It
 * then checks for an active network and registers a receiver whose broadcasts also start a
 * purchase. Either submit button disables both buttons and runs BettingServices. Replies are
 * pipe-separated text whose first field is a numeric code, where 200 means success. onPause and
 * onResume pair the receiver's registration through receiverRegistered, and MyWorker drives an
 * executor-based copy of the purchase path.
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

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shares the executor, progress bar and receiver between the submit paths, the page-number request
 * and the lifecycle callbacks; apart from PgB, every view is looked up by id each time it is
 * needed.
 */
public class Betting2 extends Activity {
    /**
     * Supplies the host argument for every KeepAliveHttpsTransportSE built here; each request then
     * goes to port 443 and the path /c.asmx.
     */
    Connections conn = new Connections();

    public boolean NaviBarActivity;

    /**
     * A pool with one thread, so submitted tasks run one after another; the click handlers and
     * MyWorker replace it with a fresh pool.
     */
    private ExecutorService executorService;
    /**
     * Stays hidden until a purchase starts, then gains progress in steps and is hidden again when
     * the reply has been handled.
     */
    private ProgressBar PgB;
    /**
     * Used only in onCreate, to decide between showing the IP address and showing the
     * no-connection dialog.
     */
    private ConnectivityManager mConnectivityManager = null;
    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;

    /**
     * The hardware # and * keys are written into the focused EditText by hand, with the cursor
     * moved to the end. For example, "12" plus # becomes "12#" with the cursor at 3. A first Enter
     * press is consumed and does nothing, while repeats and all other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View v = getWindow().getCurrentFocus();
        if(keyCode == KeyEvent.KEYCODE_POUND && event.getRepeatCount() == 0 && v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.setText(editText.getText().toString() + "#");
            editText.setSelection(editText.length());
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0 && v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.setText(editText.getText().toString() + "*");
            editText.setSelection(editText.length());
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Right Alt acts the same as Back: on a key-up that is not a repeat, either key calls
     * onBackPressed and consumes the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) &&
                event.getRepeatCount() == 0) {
            super.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The field initializer runs when the activity is constructed, before attachBaseContext, so
     * "en" is already set when the base context passes through LocaleHelper.setLocale.
     */
    String languageToLoad = "en";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betting);

        // The progress bar starts hidden and is only shown by the purchase paths.
        PgB = findViewById(R.id.progressBar1);
        PgB.setVisibility(View.GONE);
        Intent i = getIntent();

        TextView passfrommenu = findViewById(R.id.ID_fromlistbutt);
        TextView DtValue = findViewById(R.id.Dt);
        TextView PassedUID = findViewById(R.id.UID_pass);
        TextView Passedtypeseq = findViewById(R.id.TypeSeq_pass);
        Button BtnChgDt = findViewById(R.id.BtnChgDate);

        // The text gets a leading space, and a missing extra shows as " null" because Java string
        // concatenation turns null into "null".
        passfrommenu.setText(" " + i.getStringExtra("passfrommenu"));
        DtValue.setText(i.getStringExtra("DtValue"));
        PassedUID.setText(i.getStringExtra("Passed_UID"));
        // The button's label comes from DtValue2; tapping the button copies that label into the Dt
        // field, which is the date sent with a purchase.
        BtnChgDt.setText(i.getStringExtra("DtValue2"));
        Passedtypeseq.setText(i.getStringExtra("Type_seq_pass"));

        // Must run after Passedtypeseq has been set from the intent, because the keypad layout is
        // chosen from that view's text.
        CustomKeyboard2025_Buy customKeyboard = getCustomKeyboard2025Buy(Passedtypeseq);

        // The date, the draw type and all fifty bet fields use the custom keypad; TxtRemarks is
        // not registered with it.
        customKeyboard.registerEditText(R.id.Dt);
        customKeyboard.registerEditText(R.id.DrawType);
        customKeyboard.registerEditText(R.id.Bet1);
        customKeyboard.registerEditText(R.id.Bet2);
        customKeyboard.registerEditText(R.id.Bet3);
        customKeyboard.registerEditText(R.id.Bet4);
        customKeyboard.registerEditText(R.id.Bet5);
        customKeyboard.registerEditText(R.id.Bet6);
        customKeyboard.registerEditText(R.id.Bet7);
        customKeyboard.registerEditText(R.id.Bet8);
        customKeyboard.registerEditText(R.id.Bet9);
        customKeyboard.registerEditText(R.id.Bet10);
        customKeyboard.registerEditText(R.id.Bet11);
        customKeyboard.registerEditText(R.id.Bet12);
        customKeyboard.registerEditText(R.id.Bet13);
        customKeyboard.registerEditText(R.id.Bet14);
        customKeyboard.registerEditText(R.id.Bet15);
        customKeyboard.registerEditText(R.id.Bet16);
        customKeyboard.registerEditText(R.id.Bet17);
        customKeyboard.registerEditText(R.id.Bet18);
        customKeyboard.registerEditText(R.id.Bet19);
        customKeyboard.registerEditText(R.id.Bet20);
        customKeyboard.registerEditText(R.id.Bet21);
        customKeyboard.registerEditText(R.id.Bet22);
        customKeyboard.registerEditText(R.id.Bet23);
        customKeyboard.registerEditText(R.id.Bet24);
        customKeyboard.registerEditText(R.id.Bet25);
        customKeyboard.registerEditText(R.id.Bet26);
        customKeyboard.registerEditText(R.id.Bet27);
        customKeyboard.registerEditText(R.id.Bet28);
        customKeyboard.registerEditText(R.id.Bet29);
        customKeyboard.registerEditText(R.id.Bet30);
        customKeyboard.registerEditText(R.id.Bet31);
        customKeyboard.registerEditText(R.id.Bet32);
        customKeyboard.registerEditText(R.id.Bet33);
        customKeyboard.registerEditText(R.id.Bet34);
        customKeyboard.registerEditText(R.id.Bet35);
        customKeyboard.registerEditText(R.id.Bet36);
        customKeyboard.registerEditText(R.id.Bet37);
        customKeyboard.registerEditText(R.id.Bet38);
        customKeyboard.registerEditText(R.id.Bet39);
        customKeyboard.registerEditText(R.id.Bet40);
        customKeyboard.registerEditText(R.id.Bet41);
        customKeyboard.registerEditText(R.id.Bet42);
        customKeyboard.registerEditText(R.id.Bet43);
        customKeyboard.registerEditText(R.id.Bet44);
        customKeyboard.registerEditText(R.id.Bet45);
        customKeyboard.registerEditText(R.id.Bet46);
        customKeyboard.registerEditText(R.id.Bet47);
        customKeyboard.registerEditText(R.id.Bet48);
        customKeyboard.registerEditText(R.id.Bet49);
        customKeyboard.registerEditText(R.id.Bet50);

        // The page-number request is the only task on this first pool.
        executorService = Executors.newFixedThreadPool(1);
        doPageAsyncCode();
        // The page request still runs; the worker thread ends after it.
        executorService.shutdown();
        // If the connectivity service is null, neither branch runs, so no IP is shown and no
        // dialog appears.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            Network mNetwork = mConnectivityManager.getActiveNetwork();
            if (mNetwork != null) {
                setUpInfo();
            } else {
                noConnectionDialog();
            }
        }

        // The receiver is not exported, so broadcasts from other apps are not delivered to it, and
        // each matching broadcast starts a purchase through Receiver.
        @SuppressLint("WrongConstant") IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        mReceiver = new Receiver();
        registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        // Set here because onResume checks the flag and, on the first resume after create, must
        // not register the receiver a second time.
        receiverRegistered = true;

        Button btn_SubmitX = findViewById(R.id.btnSubmitX);
        btn_SubmitX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both submit buttons are disabled before the request, so a second tap cannot
                // start another purchase while one is in flight; they are enabled again when the
                // reply is handled.
                btn_SubmitX.setEnabled(false);
                findViewById(R.id.btnSubmitS).setEnabled(false);
                executorService = Executors.newFixedThreadPool(1);
                new BettingServices().execute();
            }
        });

        // Does exactly the same as the X button: it disables both buttons and starts a new
        // BettingServices.
        Button btn_SubmitS = findViewById(R.id.btnSubmitS);
        btn_SubmitS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_SubmitS.setEnabled(false);
                btn_SubmitX.setEnabled(false);
                executorService = Executors.newFixedThreadPool(1);
                new BettingServices().execute();
            }
        });

        // Resets the date field to the alternate date held in the button label.
        BtnChgDt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DtValue.setText(BtnChgDt.getText());
            }
        });
    }

    /**
     * Always builds the default layout first and only replaces it on an exact string match. So
     * "0", "6" and any unlisted value, such as "9" or an empty string, keep hexkbd2025buy, while
     * "7" gives the sbcorder layout. A value with spaces around it, such as " 7", matches no
     * branch.
     */
    @NonNull
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView Passedtypeseq) {
        CustomKeyboard2025_Buy customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        if(Passedtypeseq.getText().toString().equals("0") || Passedtypeseq.getText().toString().equals("6")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy);
        }else if(Passedtypeseq.getText().toString().equals("7")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbcorder);
        }else if(Passedtypeseq.getText().toString().equals("8")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sbaorder);
        }else if(Passedtypeseq.getText().toString().equals("11")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4order);
        }else if(Passedtypeseq.getText().toString().equals("12")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_sb4order);
        }else if(Passedtypeseq.getText().toString().equals("5")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bscorder);
        }else if(Passedtypeseq.getText().toString().equals("13")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4aorder);
        }else if(Passedtypeseq.getText().toString().equals("14")) {
            customKeyboard = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buy_bs4acorder);
        }
        return customKeyboard;
    }

    /**
     * Unregisters only when the flag shows the receiver is registered, so no broadcast starts a
     * purchase while the activity is paused.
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
     * The receiver comes back if onPause removed it. IdleTracker.shouldRefresh is checked before
     * markActivity, so the check sees the state from before this resume; when it returns true, the
     * soft keyboard is kept hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            @SuppressLint("WrongConstant") IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        if(IdleTracker.shouldRefresh()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        IdleTracker.markActivity();
    }

    /**
     * Asks the PgNoAg operation for a page number, sending the Passed_UID extra, "EN" and player
     * 0, with a 10-second timeout. The reply text, or on any exception the exception's toString,
     * is handed to doPageOnUiCode.
     */
    private void doPageAsyncCode() {
        executorService.submit(new Runnable() {
            String PgResult;
            // Read when the runnable is created on the calling thread, not when it runs.
            Intent i = getIntent();

            @Override
            public void run() {
                // Perform async operation here
                SoapObject request = new SoapObject("http://tempuri.org/", "PgNoAg");
                request.addProperty("UID", i.getStringExtra("Passed_UID"));
                request.addProperty("Lang", "EN");
                request.addProperty("PlayerID", 0);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet tells ksoap2 to encode the envelope in the style an ASMX .NET service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);
                try {
                    androidHttpTransport.call("http://tempuri.org/PgNoAg", envelope);
                    // The reply must be a SoapPrimitive; any other response type throws
                    // ClassCastException, which the generic catch turns into text.
                    PgResult = ((SoapPrimitive) envelope.getResponse()).toString();

                } catch (final XmlPullParserException e) {
                    PgResult = e.toString();
                } catch (final Exception e) {
                    PgResult = e.toString();
                }
                // Update the UI with the result on the main thread
                doPageOnUiCode(PgResult);
            }
        });
    }

    /**
     * Views are changed only on the main thread, so the result is posted to the main looper. Only
     * the second field is used: "200|41" shows 42 in PageNo. Text with no '|', such as an
     * exception message, throws on index 1, is printed, and leaves PageNo unchanged.
     */
    private void doPageOnUiCode(String returnValue) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Handle the result on the UI thread here
                try {
                    String[] PageNogen = returnValue.split("[|]");
                    TextView PgNumView = findViewById(R.id.PageNo);
                    PgNumView.setText(String.valueOf(Integer.parseInt(PageNogen[1]) + 1));
                } catch (Exception e) {
                    System.out.println("onPostExecute  " + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the same BuySec request as BettingServices but runs it on executorService. The
     * remark, the date, the draw type and the intent are read when the Runnable is constructed,
     * and the bet fields are read inside run.
     */
    private void doBettingAsyncCode() {
        executorService.submit(new Runnable() {
            String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
            String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
            String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
            String Num = "";
            Intent i = getIntent();
            String Result;
            @Override
            public void run() {
                // Perform async operation here
                PgB.setVisibility(View.VISIBLE);
                PgB.incrementProgressBy(10);
                int[] editTextIds = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5,
                        R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
                        R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15,
                        R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
                        R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                        R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
                        R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35,
                        R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
                        R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45,
                        R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};
                // Each non-empty field adds its trimmed text plus '|', so Bet1 "12" and Bet3 " 34"
                // give "12|34|". A field holding only spaces is not empty, so it adds a bare "|".
                for (int i = 0; i < 50; i++) {
                    EditText editText = findViewById(editTextIds[i]);
                    String text = editText.getText().toString();
                    if (!text.isEmpty()) {
                        Num += text.trim() + "|";
                    }
                }
                PgB.incrementProgressBy(20);
                // The millisecond within the current second, 0 to 999, sent without padding: 7
                // becomes "7".
                int milisec3digit = Calendar.getInstance().get(Calendar.MILLISECOND);
                SoapObject request = new SoapObject("http://tempuri.org/", "BuySec");
                SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The code 100 fallback is what gets reported if the call or the cast fails, so
                // the UI side then takes the failure branch and shows this message.
                String BettingResult = "100| Internet connection unstable, please check ticket from Bet Record 请到投注记录查单";
                try {
                    request.addProperty("UID", i.getStringExtra("Passed_UID"));
                    request.addProperty("Lang", "EN");
                    request.addProperty("Date", Dt);
                    request.addProperty("DrawType", DrawType);
                    request.addProperty("Num", Num);
                    request.addProperty("remark", TxtRemarks);
                    request.addProperty("playerID", 0);
                    request.addProperty("milisec", String.valueOf(milisec3digit));
                    request.addProperty("source", "an");
                    envelope1.dotNet = true;
                    envelope1.bodyIn = request;
                    envelope1.setOutputSoapObject(request);
                    // Twice the page request's timeout: 20 seconds.
                    KeepAliveHttpsTransportSE androidHttpTransport1 = new  KeepAliveHttpsTransportSE(  conn.getHttpsConnection(), 443, "/c.asmx", 20000);
                    androidHttpTransport1.call("http://tempuri.org/BuySec", envelope1);
                    SoapPrimitive sa1 = (SoapPrimitive) envelope1.getResponse();
                    Result = sa1.toString();

                    BettingResult = sa1.toString();
                } catch (final XmlPullParserException e) {
                    // BettingResult is overwritten only after a response has been read, so both
                    // catches return the code 100 fallback message.
                    Result = BettingResult;
                } catch (Exception e) {
                    Result = BettingResult;
                }
                PgB.incrementProgressBy(50);
                // Update the UI with the result on the main thread
                doBettingOnUiCode(Result);
            }
        });
    }

    /**
     * Both buttons are enabled again before the code is parsed, so they become usable even when
     * the parse throws. A code of 200 turns '^' into line breaks: "200|A^B" shows "A", a line
     * break, then "B". Any other numeric code shows field 1 on BettingF. Exceptions are dropped
     * silently, and the bar is hidden in every case.
     */
    private void doBettingOnUiCode(String returnValue) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Handle the result on the UI thread here
                try {
                    String[] Bettingcode = returnValue.split("[|]");
                    Button buy = findViewById(R.id.btnSubmitS);
                    buy.setEnabled(true);
                    Button buy2 = findViewById(R.id.btnSubmitX);
                    buy2.setEnabled(true);
                    TextView BettingR = findViewById(R.id.UID);
                    TextView BettingRfail = findViewById(R.id.ErrorCode);
                    TextView PgNoInt = findViewById(R.id.PageNo);
                    // Today's month and day from the device clock, for example "0305" for 5 March.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat currentdate = new SimpleDateFormat("MMdd");
                    String todayDate = currentdate.format(new Date());
                    Intent i = getIntent();
                    if (Integer.parseInt(Bettingcode[0]) == 200) {
                        String BetReplace = Bettingcode[1].replace("^", "\n");
                        BettingR.setText(BetReplace);
                        // Carries the original extras forward, together with the raw reply, the
                        // trimmed ticket text, the page number and this class's name.
                        Intent intent = new Intent(getApplicationContext(), BettingS.class);
                        intent.putExtra("Passed_Success", BettingR.getText().toString());
                        intent.putExtra("Passed_SuccessPgNo", PgNoInt.getText().toString());
                        intent.putExtra("Passed_SuccessDate", todayDate);
                        intent.putExtra("passfrommenu", i.getStringExtra("passfrommenu"));
                        intent.putExtra("DtValue", i.getStringExtra("DtValue"));
                        intent.putExtra("DtValue2", i.getStringExtra("DtValue2"));
                        intent.putExtra("PassedBetR", returnValue);
                        intent.putExtra("PassedBetRcode", BetReplace.trim());
                        intent.putExtra("Passed_UID", i.getStringExtra("Passed_UID"));
                        intent.putExtra("Type_seq_pass", i.getStringExtra("Type_seq_pass"));
                        intent.putExtra("Passed_Class", Betting2.class.getName());
                        startActivity(intent);
                        // Removes this screen from the back stack after a successful purchase, so
                        // its filled form is not returned to.
                        finish();
                    } else {
                        BettingRfail.setText(Bettingcode[1]);
                        Intent intent = new Intent(getApplicationContext(), BettingF.class);
                        intent.putExtra("Passed_Fail", BettingRfail.getText().toString());
                        // The failure screen opens on top without finishing this one, so the
                        // entered bets remain underneath.
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the same PgNoAg request as doPageAsyncCode, through AsyncTask. Any exception replaces
     * the "100|Timeout" default with the exception's text.
     */
    class PageNoGenServices extends AsyncTask<Void, Void, Object> {
        Intent i = getIntent();

        @Override
        protected Object doInBackground(Void... params) {

            SoapObject request = new SoapObject("http://tempuri.org/", "PgNoAg");
            request.addProperty("UID", i.getStringExtra("Passed_UID"));
            request.addProperty("Lang", "EN");
            request.addProperty("PlayerID", 0);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpsTransportSE androidHttpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);

            String result = "100|Timeout";

            try {
                androidHttpTransport.call("http://tempuri.org/PgNoAg", envelope);
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                result = sa.toString();
            } catch (final XmlPullParserException e) {
                result = e.toString();
            } catch (final Exception e) {
                result = e.toString();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object r) {
            try {
                String[] PageNogen = r.toString().split("[|]");
                TextView PgNumView = findViewById(R.id.PageNo);
                // Both branches set the same text, so the status code matters only in that a
                // non-numeric code throws and is printed.
                if (Integer.parseInt(PageNogen[0]) == 200) {
                    PgNumView.setText(String.valueOf(Integer.parseInt(PageNogen[1]) + 1));
                } else {
                    PgNumView.setText(String.valueOf(Integer.parseInt(PageNogen[1]) + 1));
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

    /**
     * The remark, the date, the draw type and the intent are read in field initializers, so they
     * are captured on the thread that constructs the task, which is the click handler or
     * Receiver.onReceive. Edits made after the tap are not sent.
     */
    public class BettingServices extends com.example.bet_sia.AsyncTasks<Void, Integer, Object> {
        String TxtRemarks = ((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt = ((EditText) findViewById(R.id.Dt)).getText().toString();
        String DrawType = ((EditText) findViewById(R.id.DrawType)).getText().toString();
        String Num = "";
        Intent i = getIntent();
        int[] edittextIDs = {R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5,
                R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
                R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15,
                R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
                R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25,
                R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
                R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35,
                R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
                R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45,
                R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50};

        /**
         * Joins the non-blank bet fields with '|' without trimming them, and leaves out the
         * separator only after Bet50. So Bet1 "12" and Bet3 "34" give "12|34|", and a field
         * holding " 5 " is sent with its spaces.
         */
        @Override
        protected void onPreExecute() {
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();
            for (int i = 0; i < edittextIDs.length; i++) {
                EditText editText = findViewById(edittextIDs[i]);
                String text = editText.getText().toString();
                if (!text.trim().isEmpty()) {
                    if (i != edittextIDs.length - 1)
                        Num += text + "|";
                    else
                        Num += text;
                }
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Ranges from 0 to 999 with no padding, so the value 7 is sent as "7".
            int milisec3digit = Calendar.getInstance().get(Calendar.MILLISECOND);
            SoapObject request = new SoapObject("http://tempuri.org/", "BuySec");
            SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            String BettingResult = "100| Internet connection unstable, please check ticket from Bet Record 请到投注记录查单";
            // Starts as the code 100 fallback, so any exception from building the request up to
            // reading the reply returns that message and leads to BettingF.
            String result = BettingResult;
            try {
                PgB.incrementProgressBy(20);
                request.addProperty("UID", i.getStringExtra("Passed_UID"));
                request.addProperty("Lang", "EN");
                request.addProperty("Date", Dt);
                request.addProperty("DrawType", DrawType);
                request.addProperty("Num", Num);
                request.addProperty("remark", TxtRemarks);
                request.addProperty("playerID", 0);
                request.addProperty("milisec", String.valueOf(milisec3digit));
                request.addProperty("source", "an");
                envelope1.dotNet = true;
                envelope1.bodyOut = request;
                envelope1.setOutputSoapObject(request);
                // Uses a 20-second timeout, twice the one on the page-number request.
                KeepAliveHttpsTransportSE androidHttpTransport1 = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);
                //Start - making web service call
                androidHttpTransport1.call("http://tempuri.org/BuySec", envelope1);
                SoapPrimitive sa1 = (SoapPrimitive) envelope1.getResponse();
                BettingResult = sa1.toString();
                result = sa1.toString();

                // Waits ten times 50 ms, about half a second, and only after a reply was read; an
                // interrupted sleep is printed and the loop goes on.
                for (int j = 0; j < 10; j++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                result = BettingResult;
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Update BetProgressBar with progress (i + 1) * 10 (assuming max is 100)
            int progressValue = PgB.getMax() / 10 * (values[0] + 1);
            PgB.setProgress(progressValue);
        }

        /**
         * Hides the bar first, then enables both buttons again before the code is parsed. A
         * non-numeric code or a missing second field falls to the catch, which shows "Connection
         * Error". super.onPostExecute runs only when nothing threw.
         */
        @Override
        protected void onPostExecute(Object r) {
            try {
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);
                String[] Bettingcode = r.toString().split("[|]");
                TextView BettingR = findViewById(R.id.UID);
                TextView BettingRfail = findViewById(R.id.ErrorCode);
                TextView PgNoInt = findViewById(R.id.PageNo);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat currentdate = new SimpleDateFormat("MMdd");
                String todayDate = currentdate.format(new Date());
                Button buy = findViewById(R.id.btnSubmitS);
                buy.setEnabled(true);
                Button buy2 = findViewById(R.id.btnSubmitX);
                buy2.setEnabled(true);
                if (Integer.parseInt(Bettingcode[0]) == 200) {
                    String BetReplace = Bettingcode[1].replace("^", "\n");
                    BettingR.setText(BetReplace);
                    Intent intent = new Intent(getApplicationContext(), BettingS.class);
                    intent.putExtra("Passed_Success", BettingR.getText().toString());
                    intent.putExtra("Passed_SuccessPgNo", PgNoInt.getText().toString());
                    intent.putExtra("Passed_SuccessDate", todayDate);
                    intent.putExtra("passfrommenu", i.getStringExtra("passfrommenu"));
                    intent.putExtra("DtValue", i.getStringExtra("DtValue"));
                    intent.putExtra("DtValue2", i.getStringExtra("DtValue2"));
                    intent.putExtra("PassedBetR", r.toString());
                    intent.putExtra("PassedBetRcode", BetReplace.trim());
                    intent.putExtra("Passed_UID", i.getStringExtra("Passed_UID"));
                    intent.putExtra("Type_seq_pass", i.getStringExtra("Type_seq_pass"));
                    intent.putExtra("Passed_Class", Betting2.class.getName());
                    startActivity(intent);
                    finish();
                } else {
                    BettingRfail.setText(Bettingcode[1]);
                    Intent intent = new Intent(getApplicationContext(), BettingF.class);
                    intent.putExtra("Passed_Fail", BettingRfail.getText().toString());
                    startActivity(intent);
                }
                super.onPostExecute(r);
            } catch (Exception e) {
                System.out.println("onPostExecute  " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * doBettingAsyncCode returns as soon as the task has been submitted, so doWork reports success
     * before the purchase request has finished; only an exception thrown while submitting reports
     * failure.
     */
    public class MyWorker extends Worker {

        public MyWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            try {
                executorService = Executors.newFixedThreadPool(1);
                doBettingAsyncCode();
                Toast.makeText(getApplicationContext(), "Run", Toast.LENGTH_LONG).show();
                return Result.success();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                return Result.failure();
            }
        }
    }

    /**
     * Called only when onCreate finds an active network, and shows whatever
     * NetworkUtils.getIPAddress returns in IP_Add.
     */
    public void setUpInfo() {
        String ip = NetworkUtils.getIPAddress();
        TextView IP_Add = findViewById(R.id.IP_Add);
        IP_Add.setText(ip);
    }

    /**
     * Each broadcast starts a new purchase with the form's current values. Unlike the buttons, it
     * does not disable them first.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BettingServices().execute();
        }
    }

    /**
     * Confirm closes the dialog and finishes the activity. onCreate keeps running after show, so
     * the receiver and the buttons are still set up while the dialog is open.
     */
    private void noConnectionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Attention!")
                .setMessage("Please check the Internet connection.")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

}
