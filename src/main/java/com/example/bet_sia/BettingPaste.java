/*
 * Runs a betting-entry screen where the user types or pastes bet lines into a multi-line field
 * through an in-app keyboard, then submits them to a SOAP web service and opens a success or
 * failure screen. onCreate copies the launching intent's extras into views, picks a keyboard
 * layout from the type sequence, starts the page-number lookup, checks for an active network and
 * registers a broadcast receiver. Each submit button checks the line count and starts one of two
 * background tasks; each task snapshots the field text when it is created, sends the first line as
 * the draw type and the rest as "|"-joined numbers, and re-enables the buttons in onPostExecute.
 * The receiver is unregistered in onPause and registered again in onResume, and a flag keeps those
 * calls in step.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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

public class BettingPaste extends Activity  {
    /**
     * Supplies the host that every HTTPS transport in the background tasks connects to on port
     * 443.
     */
    Connections conn = new Connections();
    private BroadcastReceiver mReceiver;
    // Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
    private boolean receiverRegistered;
    public boolean NaviBarActivity;
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Progress bar shared by both submit tasks; it is hidden in onCreate, shown in onPreExecute
     * and hidden again in onPostExecute.
     */
    private ProgressBar PgB;
    /**
     * Kept in a field so that onDestroy can remove the same listener instance that onCreate added
     * to the clipboard.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    /**
     * Read by attachBaseContext, which the framework calls after field initialisers have run, so
     * the base context is always built for "en".
     */
    String languageToLoad  = "en";

    /**
     * Routes hardware '#' and '*' keys into the focused EditText, appending the symbol at the end
     * rather than at the cursor. It also consumes the first ENTER press so that no newline or
     * default action happens; repeated ENTER events still fall through to the superclass.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // retrieve the currently focused view, typically the edit field
        View focusCurrent = getWindow().getCurrentFocus();

        // Only the first press counts, because repeats are excluded, and only when an EditText has
        // focus. The cursor is then moved to the end, so "12" becomes "12#" with the caret after
        // '#'.
        if (keyCode == KeyEvent.KEYCODE_POUND && event.getRepeatCount() == 0 && focusCurrent instanceof EditText) {
            EditText editText = (EditText) focusCurrent;
            String strB4 = editText.getText().toString();
            String strAfter = strB4 + "#";
            editText.setText(strAfter);
            editText.setSelection(editText.length());
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0 && focusCurrent instanceof EditText) {
            EditText editText = (EditText) focusCurrent;
            String strB4 = editText.getText().toString();
            String strAfter = strB4 + "*";
            editText.setText(strAfter);
            editText.setSelection(editText.length());
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
            return true;  //disable ENTER
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back navigation happens on key release rather than key press, and the right ALT key triggers
     * it as well as BACK. ENTER is consumed on release as well as on press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) && event.getRepeatCount() == 0) {
            super.onBackPressed();
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) {
            return true;  //disable ENTER
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Wraps the base context with LocaleHelper using languageToLoad, so the resources in this
     * activity are resolved for that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }

    /**
     * The order of setup steps matters: the TypeSeq_pass text must be set before the keyboard is
     * built from it, and mReceiver must be created before onResume can re-register it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bettingp);

        PgB = findViewById(R.id.progressBar1);
        // Stays hidden until a submit task calls onPreExecute.
        PgB.setVisibility(View.GONE);

        Intent intent = getIntent();
        TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
        TextView Dt  = findViewById(R.id.Dt);
        Button BtnChgDate  = findViewById(R.id.BtnChgDate);
        TextView UID_pass  = findViewById(R.id.UID_pass);
        TextView TypeSeq_pass  = findViewById(R.id.TypeSeq_pass);
        // The menu value is shown with one leading space; a missing extra shows as " null".
        ID_fromlistbutt.setText(" "  + intent.getStringExtra("passfrommenu"));
        Dt.setText(intent.getStringExtra("DtValue"));
        // The button's label holds a second date, and tapping it copies that label into Dt, as the
        // listener further down shows.
        BtnChgDate.setText(intent.getStringExtra("DtValue2"));
        UID_pass.setText(intent.getStringExtra("Passed_UID"));
        TypeSeq_pass.setText(intent.getStringExtra("Type_seq_pass"));

        // Reads the text set on TypeSeq_pass just above, so the layout follows the Type_seq_pass
        // extra.
        CustomKeyboard2025_Buy mCustomKeyboard2025  = getCustomKeyboard2025Buy(TypeSeq_pass);

        // Both the date field and the bet field use the custom keyboard.
        mCustomKeyboard2025.registerEditText(R.id.Dt);
        mCustomKeyboard2025.registerEditText(R.id.Bet);

        // fetch the next page number
        new PageNoGenServices().execute();

        // Without an active network, a dialog that finishes the activity is shown; otherwise the
        // device IP is displayed. If the connectivity service is null, neither happens.
        mConnectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                setUpInfo();
            } else {
                noConnectionDialog();
            }
        }

        // Listens for an in-app action that triggers a submit. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        mReceiver = new Receiver();
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Marks the receiver as registered so that the first onResume, which follows onCreate,
        // does not register it a second time.
        receiverRegistered = true;

        // btnSubmit and btnSubmitS both send through BettingServices. Each disables the pair until
        // BettingServices.onPostExecute enables them again, which blocks a double submit while a
        // request is in flight.
        final Button  btn_Submit = findViewById(R.id.btnSubmit);
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int intLines = CheckLines();
                // At most 51 lines, counted by CheckLines, which includes the draw-type line; for
                // example, 52 lines show the TooLong toast and send nothing.
                if (intLines <= 51) {
                    btn_Submit.setEnabled(false);
                    findViewById(R.id.btnSubmitS).setEnabled(false);
                    new BettingServices().execute();
                }else{
                    Toast.makeText(getBaseContext(), R.string.TooLong, Toast.LENGTH_LONG).show();
                }
            }
        });

        final Button   btnSubmitS = findViewById(R.id.btnSubmitS);
        btnSubmitS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int intLines = CheckLines();
                if (intLines <= 51) {
                    btnSubmitS.setEnabled(false);
                    btn_Submit.setEnabled(false);
                    new BettingServices().execute();
                }else{
                    Toast.makeText(getBaseContext(), R.string.TooLong, Toast.LENGTH_LONG).show();
                }
            }
        });

        // btnSubmitL and btnSubmitBigL form a second pair that sends through BettingLServices
        // instead. Each disables the other of that pair, and BettingLServices re-enables all four
        // buttons when it finishes.
        final Button   btnSubmitL = findViewById(R.id.btnSubmitL);
        btnSubmitL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int intLines = CheckLines();
                if (intLines <= 51) {
                    btnSubmitL.setEnabled(false);
                    findViewById(R.id.btnSubmitBigL).setEnabled(false);
                    new BettingLServices().execute();
                }else{
                    Toast.makeText(getBaseContext(), R.string.TooLong, Toast.LENGTH_LONG).show();
                }
            }
        });
        final Button   btnSubmitBigL = findViewById(R.id.btnSubmitBigL);
        btnSubmitBigL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int intLines = CheckLines();
                if (intLines <= 51) {
                    btnSubmitBigL.setEnabled(false);
                    btnSubmitL.setEnabled(false);
                    new BettingLServices().execute();
                }else{
                    Toast.makeText(getBaseContext(), R.string.TooLong, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Copies the alternate date shown on the button into the date field used by the submit
        // tasks.
        BtnChgDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dt.setText(BtnChgDate.getText());
            }
        });


        //Paste multi lines
        final EditText MultiEdit = findViewById(R.id.Bet);
        // The system soft keyboard is suppressed so that only the custom keyboard registered above
        // appears. Scrolling movement lets long pasted lists be scrolled inside the field.
        MultiEdit.setFocusedByDefault(true);
        MultiEdit.setShowSoftInputOnFocus(false);
        MultiEdit.setMovementMethod(new ScrollingMovementMethod());
        MultiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // A change that neither removed nor inserted characters replaces the field with
                // the clipboard's first item. HTML clips are preferred and flattened to text;
                // otherwise plain text is used. Clips with no item, or of any other type, are
                // ignored.
                if (count == 0 && before == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData data = clipboard.getPrimaryClip();
                    if (data != null && data.getItemCount() > 0
                            && data.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                        // Only the first item of a multi-item clip is used.
                        ClipData.Item item = data.getItemAt(0);
                        // The clip's text, without the markup of its HTML form.
                        String html_txt = item.coerceToText(BettingPaste.this).toString();
                        MultiEdit.setText(html_txt);
                    } else if (data != null && data.getItemCount() > 0
                            && data.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = data.getItemAt(0);
                        CharSequence text = item.getText();
                        MultiEdit.setText(text.toString());
                    }
                }
                // After a multi-character insertion into previously empty space, such as a paste
                // of "1234\n5678", the caret is moved to the end.
                if (count > 1 && before == 0) {
                    MultiEdit.setSelection(MultiEdit.length());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit leaves the caret at the end, so the keyboard and the key handlers
                // always append.
                MultiEdit.setSelection(MultiEdit.length());
            }
        });
        final ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every primary-clip change while the activity lives. It must be removed in
        // onDestroy, because the clipboard service keeps the reference.
        clipBoard.addPrimaryClipChangedListener(clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                String pasteData = "";
                ClipData  clip = clipBoard.getPrimaryClip();
                // A cleared clipboard has no clip.
                if (clip == null) return;
                // The clip is non-null here, and its first item is read.
                ClipData.Item item = clip.getItemAt(0);
                pasteData = item.toString();
            }
        });
    }
    /**
     * Builds the base keyboard first, so that any type code not listed below still gets a layout.
     * Codes 7, 8, 11, 12, 5, 13 and 14 each replace it with their own XML layout. "0" and "6"
     * build the base layout again, and any other string, including an empty one, keeps the first
     * instance.
     */
    private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView TypeSeq_pass){
        CustomKeyboard2025_Buy mCustomKeyboard2025;
        mCustomKeyboard2025    = new CustomKeyboard2025_Buy (this, R.id.keyboardview, R.xml.hexkbd2025buyp);

        String typeSeq = TypeSeq_pass.getText().toString();

        // The comparison is an exact string match, so " 7" or "07" fall back to the base layout.
        if (typeSeq.equals("0") || typeSeq.equals("6")) {
            //2Draws
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp);
        } else if (typeSeq.equals("7")) {
            //SBC
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_sbcorder);
        } else if (typeSeq.equals("8")) {
            //SBA
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_sbaorder);
        } else if (typeSeq.equals("11")) {
            //BS4
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_bs4order);
        } else if (typeSeq.equals("12")) {
            //SB4
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_sb4order);
        } else if (typeSeq.equals("5")) {
            //BSC
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_bscorder);
        } else if (typeSeq.equals("13")) {
            //BS4A
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_bs4aorder);
        } else if (typeSeq.equals("14")) {
            //BS4AC
            mCustomKeyboard2025 = new CustomKeyboard2025_Buy(this, R.id.keyboardview, R.xml.hexkbd2025buyp_bs4acorder);
        }
        return mCustomKeyboard2025;
    }

    /**
     * Stops receiving submit broadcasts while the screen is not in the foreground. The flag
     * ensures unregisterReceiver is called only for a registered receiver, because calling it
     * twice throws.
     */
    @Override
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
        // Registers again only when onPause has unregistered, using the same action and the
        // not-exported flag as onCreate.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.broadcast.RECEIVER_ACTION");
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        // When IdleTracker reports that a refresh is due, the soft input is forced hidden.
        // markActivity is then called on every resume.
        if (IdleTracker.shouldRefresh()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        IdleTracker.markActivity();
    }

    /**
     * Detaches the clipboard listener, which otherwise stays registered with the system service
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangedListener);
    }

    /**
     * A broadcast submits through BettingServices under the same 51-line limit as the buttons, but
     * it leaves the buttons enabled.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int intLines = CheckLines();
            if (intLines <= 51) {
                new BettingServices().execute();
            }else{
                Toast.makeText(getBaseContext(), R.string.TooLong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Counts bet lines, with '|' treated as a line break. For example, "D1|1234\n5678" becomes
     * "D1\n1234\n5678", which gives 3. Trailing empty lines are dropped by split, so "a\n\n"
     * counts 1, while an empty field still counts 1.
     */
    public int CheckLines() {
        EditText BetLines = findViewById(R.id.Bet);
        int LineFeed = 0;
        String MultiStrings = BetLines.getText().toString();
        MultiStrings = MultiStrings.replace("|", "\n");
        String[] SeparateNum = MultiStrings.split("\n");
        LineFeed = SeparateNum.length;
        return LineFeed;
    }

    /**
     * Shows the device IP address from NetworkUtils; this runs only when an active network was
     * found.
     */
    public void setUpInfo() {
        TextView txt_IP = findViewById(R.id.IP_Add);
        txt_IP.setText(NetworkUtils.getIPAddress());
    }

    /**
     * The dialog offers only Confirm, which dismisses it and closes this activity, because
     * submitting is impossible without a connection.
     */
    private void noConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.setTitle("Attention!").setMessage("Please check the Internet connection.")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BettingPaste.this.finish();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Calls the PgNoAg SOAP method for the passed UID and writes the next page number into the
     * PageNo field. Any failure is returned as the exception's text rather than thrown, and
     * onPostExecute then parses whatever string arrives.
     */
    class PageNoGenServices extends AsyncTasks<Void, Void, Object> {
        /**
         * Created together with the task on the UI thread, so doInBackground reads a fixed intent.
         */
        Intent intent = getIntent();

        @Override // may be called from background
        protected Object doInBackground(Void... params) {
            Object response = null;
            final String methodName = "PgNoAg";
            final String namespace = "http://tempuri.org/";
            final String action = namespace + methodName;
            SoapObject request = new SoapObject(namespace, methodName);// set request
            request.addProperty("UID", intent.getStringExtra("Passed_UID"));
            request.addProperty("Lang","EN");
            request.addProperty("PlayerID",0);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Marks the envelope as .NET style, which ksoap2 uses for namespaced parameters on
            // ASMX services. The transport timeout here is 10 seconds.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            KeepAliveHttpsTransportSE httpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx",10000);

            try {
                // call and parse result
                httpTransport.call(action, envelope);
                // A non-primitive response fails the cast and is returned as the exception's text
                // by the catch below.
                response = (SoapPrimitive)envelope.getResponse();
                return response.toString();
            }
            catch (final XmlPullParserException e) { return e.toString(); }
            catch (final Exception e) { return e.toString(); }
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                // The response is expected as "x|n", and the page shown is n + 1. For example,
                // "OK|41" shows 42. A reply without '|' or with a non-numeric second field is
                // caught and only logged, so PageNo keeps its layout value.
                String[] values = result.toString().split("[|]");
                EditText PageNo = findViewById(R.id.PageNo);
                PageNo.setText(String.valueOf(Integer.parseInt(values[1]) + 1));
            }
            catch(Exception ex){
                System.out.println("onPostExecute  "+ex.getMessage());
            }
        }
        protected void onCancelled() { super.onCancelled(); }
    }

    /**
     * Submits a bet through the BuySec SOAP method and routes to BettingS on a "200" status or to
     * BettingF otherwise. Field values are captured when the task object is created on the UI
     * thread, so edits after the tap do not change the request.
     */
    class BettingServices extends AsyncTasks<Void, Integer, Object> {

        String TxtRemarks =((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt =((EditText) findViewById(R.id.Dt)).getText().toString();
        Intent intent = getIntent();
        String TxtBet =((EditText) findViewById(R.id.Bet)).getText().toString();
        String[] SeparateDraw;
        String SeparateNum = "";

        @Override
        protected void onPreExecute() {
            // The bar advances by 10 before the request, by 20 in doInBackground and by 100 on
            // completion; ProgressBar clamps the value at its maximum.
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();

            // Treats '|' and newlines alike. The first line becomes DrawType and every later line
            // is trimmed and followed by '|'. For example, "D1|1234\n 5678 " gives DrawType "D1"
            // and Num "1234|5678|".
            TxtBet=TxtBet.replace("|", "\n");
            SeparateDraw = TxtBet.split("\n");
            for (int j=1;j<SeparateDraw.length;j++)
            {
                SeparateNum = SeparateNum + SeparateDraw[j].trim() + "|";
            }
        }

        @Override // may be called from background
        protected Object doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            // Sends only the millisecond part of the current time, a value from 0 to 999.
            int iMilliSecond = calendar.get(Calendar.MILLISECOND);
            Object response = null;
            // This preset status-100 message is what the task returns if anything below throws, so
            // a timeout or network error reaches onPostExecute as an ordinary failure reply.
            response = "100"+"|"+ " "+ "Internet connection unstable, please check ticket from Bet Record 请到投注记录查单";
            final String methodName = "BuySec";
            final String namespace = "http://tempuri.org/";
            final String action = namespace + methodName;


            SoapObject request = new SoapObject(namespace, methodName);// set request

            try {
                PgB.incrementProgressBy(20);
                request.addProperty("UID", intent.getStringExtra("Passed_UID"));
                request.addProperty("Lang","EN");
                request.addProperty("Date",Dt);
                // SeparateDraw always has at least one element, because split never returns an
                // empty array for a non-empty input.
                request.addProperty("DrawType",SeparateDraw[0]);
                request.addProperty("Num",SeparateNum);
                request.addProperty("remark",TxtRemarks);
                request.addProperty("playerID", 0);
                request.addProperty("milisec", String.valueOf(iMilliSecond));
                request.addProperty("source", "an");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.bodyOut = request;
                envelope.setOutputSoapObject(request);
                // The timeout of 20 seconds is longer than the page-number lookup, and the same
                // host, port and path are used.
                KeepAliveHttpsTransportSE httpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx",20000);

                // call and parse result
                httpTransport.call(action, envelope);
                response = ((SoapPrimitive) envelope.getResponse()).toString();
                // Waits about 500 ms in ten 50 ms sleeps after a successful reply before returning
                // it; an interrupt only prints a trace and the loop continues.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (final Exception e) {
                // keep the "connection unstable" message as the result
            }
            // Returns the service string on success, or the preset status-100 message on any
            // exception.
            return response;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Maps a step index to a tenth of the maximum. With a max of 100, step 2 gives
            // (100/10)*3 = 30; integer division makes a max of 95 give 9*3 = 27.
            int iProgress = (PgB.getMax()/10)*(progress[0]+1);
            PgB.setProgress(iProgress);
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                // The buttons are re-enabled before the status branch, so they also work again
                // after a failure screen returns here.
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);

                // The reply is split on '|': field 0 is a numeric status and field 1 is the
                // message. A non-numeric status or a missing field throws, which shows the
                // "Connection Error" toast instead of either screen.
                String[] values = result.toString().split("[|]");
                TextView UID_Success = findViewById(R.id.UID);
                TextView ErrorCode = findViewById(R.id.ErrorCode);
                TextView PageNo = findViewById(R.id.PageNo);

                // Formats today as month and day, four digits with the month first, for the
                // success screen.
                SimpleDateFormat parserSDF = new SimpleDateFormat("MMdd");
                String strSDF = parserSDF.format(new Date());

                // re-enable the submit buttons
                Button btnSubmitS = findViewById(R.id.btnSubmitS);
                Button btnSubmit = findViewById(R.id.btnSubmit);
                btnSubmitS.setEnabled(true);
                btnSubmit.setEnabled(true);

                // Status 200 means success. Any other number, including the preset 100, goes to
                // the failure screen with field 1 as its text.
                if ((Integer.parseInt(values[0]) == 200)) {
                    // '^' in the server message marks line breaks.
                    String strReplaced = values[1].replace("^","\n");
                    UID_Success.setText(strReplaced);
                    Intent intent1 = new Intent(getApplicationContext(), BettingS.class);
                    // The UID view's text is read back after being set, so this carries the
                    // message with its line breaks.
                    intent1.putExtra("Passed_Success",UID_Success.getText().toString());
                    intent1.putExtra("Passed_SuccessPgNo", PageNo.getText().toString()); //get next Page No
                    intent1.putExtra("Passed_SuccessDate", strSDF);
                    intent1.putExtra("passfrommenu",intent.getStringExtra("passfrommenu"));
                    intent1.putExtra("DtValue",intent.getStringExtra("DtValue"));
                    intent1.putExtra("DtValue2",intent.getStringExtra("DtValue2"));
                    intent1.putExtra("PassedBetR",result.toString());
                    intent1.putExtra("PassedBetRcode",strReplaced.trim());
                    intent1.putExtra("Passed_UID",intent.getStringExtra("Passed_UID"));
                    intent1.putExtra("Type_seq_pass",intent.getStringExtra("Type_seq_pass"));
                    // Tells BettingS which activity class to return to, alongside the date, type
                    // and UID extras needed to rebuild this screen.
                    intent1.putExtra("Passed_Class",BettingPaste.class.getName());
                    startActivity(intent1);
                    // Closes this screen only on success; on failure it stays on the back stack
                    // under BettingF.
                    BettingPaste.this.finish();
                } else {
                    ErrorCode.setText(values[1]);
                    Intent intent2 = new Intent(getApplicationContext(), BettingF.class);
                    intent2.putExtra("Passed_Fail", ErrorCode.getText().toString());
                    // On failure BettingF receives only the message, and this activity stays open
                    // for the user to correct and resend.
                    startActivity(intent2);
                }
                super.onPostExecute(result);
            }
            catch(Exception ex){
                // Catches parse errors in the reply and shows a generic toast; the buttons stay
                // disabled if the throw happens before they are re-enabled.
                Toast.makeText(getApplicationContext(), "Connection Error",
                        Toast.LENGTH_LONG).show();
            }
        }
        protected void onCancelled() { super.onCancelled(); }
    }

    /**
     * Works the same way as BettingServices but calls Buy2Sec. It joins number lines without
     * trimming them and re-enables all four submit buttons on completion.
     */
    class BettingLServices extends AsyncTasks<Void, Integer, Object> {

        String TxtRemarks =((EditText) findViewById(R.id.TxtRemarks)).getText().toString();
        String Dt =((EditText) findViewById(R.id.Dt)).getText().toString();
        Intent intent = getIntent();
        /**
         * Captured once when the task is constructed, at the time of the tap.
         */
        String TxtBet =((EditText) findViewById(R.id.Bet)).getText().toString();
        String[] SeparateDraw;
        String SeparateNum = "";

        @Override
        protected void onPreExecute() {
            PgB.setVisibility(View.VISIBLE);
            PgB.incrementProgressBy(10);
            super.onPreExecute();

            TxtBet=TxtBet.replace("|", "\n");
            SeparateDraw = TxtBet.split("\n");
            for (int j=1;j<SeparateDraw.length;j++)
            {
                // Unlike BettingServices, the lines are not trimmed, so "D1\n 1234" sends Num "
                // 1234|".
                SeparateNum = SeparateNum + SeparateDraw[j] + "|";
            }
        }

        @Override // may be called from background
        protected Object doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            int iMilliSecond = calendar.get(Calendar.MILLISECOND);
            Object response = null;
            response = "100"+"|"+ " "+ "Internet connection unstable, please check ticket from Bet Record 请到投注记录查单";
            // Only the method name differs from BettingServices; the parameters, timeout and
            // fallback message are the same.
            final String methodName = "Buy2Sec";
            final String namespace = "http://tempuri.org/";
            final String action = namespace + methodName;

            SoapObject request = new SoapObject(namespace, methodName);// set request

            try {
                PgB.incrementProgressBy(20);
                request.addProperty("UID", intent.getStringExtra("Passed_UID"));
                request.addProperty("Lang","EN");
                request.addProperty("Date",Dt);
                request.addProperty("DrawType",SeparateDraw[0]);
                request.addProperty("Num",SeparateNum);
                request.addProperty("remark",TxtRemarks);
                request.addProperty("playerID", 0);
                request.addProperty("milisec", String.valueOf(iMilliSecond));
                request.addProperty("source", "an");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.bodyOut = request;
                envelope.setOutputSoapObject(request);
                KeepAliveHttpsTransportSE httpTransport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx",20000);

                // call and parse result
                httpTransport.call(action, envelope);
                response = ((SoapPrimitive) envelope.getResponse()).toString();
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (final Exception e) {
                // keep the "connection unstable" message as the result
            }
            return response;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Uses the same tenth-of-maximum mapping as BettingServices; with a max of 100, step 0
            // gives 10.
            int iProgress = (PgB.getMax()/10)*(progress[0]+1);
            PgB.setProgress(iProgress);
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                PgB.incrementProgressBy(100);
                PgB.setVisibility(View.GONE);

                // Parsed with the same '|' rules as BettingServices: a status of 200 leads to
                // success, and a malformed reply falls to the toast in the catch block.
                String[] values = result.toString().split("[|]");
                TextView UID_Success = findViewById(R.id.UID);
                TextView ErrorCode = findViewById(R.id.ErrorCode);
                TextView PageNo = findViewById(R.id.PageNo);

                SimpleDateFormat parserSDF = new SimpleDateFormat("MMdd");
                String strSDF = parserSDF.format(new Date());

                // re-enable all submit buttons
                Button btnSubmitBigL = findViewById(R.id.btnSubmitBigL);
                Button btnSubmitL = findViewById(R.id.btnSubmitL);
                Button btnSubmitS = findViewById(R.id.btnSubmitS);
                Button btnSubmit = findViewById(R.id.btnSubmit);
                // Both submit pairs are enabled again, because either pair may have started this
                // task.
                btnSubmitBigL.setEnabled(true);
                btnSubmitL.setEnabled(true);
                btnSubmitS.setEnabled(true);
                btnSubmit.setEnabled(true);

                if ((Integer.parseInt(values[0]) == 200)) {
                    String strReplaced = values[1].replace("^","\n");
                    UID_Success.setText(strReplaced);
                    Intent intent1 = new Intent(getApplicationContext(), BettingS.class);
                    intent1.putExtra("Passed_Success",UID_Success.getText().toString());
                    intent1.putExtra("Passed_SuccessPgNo", PageNo.getText().toString()); //get next Page No
                    intent1.putExtra("Passed_SuccessDate", strSDF);
                    intent1.putExtra("passfrommenu",intent.getStringExtra("passfrommenu"));
                    intent1.putExtra("DtValue",intent.getStringExtra("DtValue"));
                    // This success intent carries fewer extras than BettingServices sends: it has
                    // no DtValue2, Type_seq_pass or Passed_Class.
                    intent1.putExtra("PassedBetR",result.toString());
                    intent1.putExtra("PassedBetRcode",strReplaced.trim());
                    intent1.putExtra("Passed_UID",intent.getStringExtra("Passed_UID"));

                    startActivity(intent1);
                    // Closes this screen only after BettingS is started, as in the short-form
                    // task.
                    BettingPaste.this.finish();
                } else {
                    // Field 1 holds the server's error text, or the preset connection message when
                    // the call threw.
                    ErrorCode.setText(values[1]);
                    Intent intent2 = new Intent(getApplicationContext(), BettingF.class);
                    intent2.putExtra("Passed_Fail", ErrorCode.getText().toString());
                    startActivity(intent2);
                }
                super.onPostExecute(result);
            }
            catch(Exception ex){
                // Reached when the reply cannot be parsed as "status|message".
                Toast.makeText(getApplicationContext(), "Connection Error",
                        Toast.LENGTH_LONG).show();
            }
        }
        protected void onCancelled() { super.onCancelled(); }
    }
}
