/*
 * Drives the sign-in screen: onCreate applies the stored language, checks connectivity, restores a
 * remembered user name and asks a SOAP service for the current app version on a one-thread
 * executor. Pressing the login button saves the checkbox, name and language choices to shared
 * preferences. It then sends id, password, language and device address in a login2 call on a fresh
 * executor. Each background reply is posted to the main looper, where the pipe-separated text
 * either opens ChooseAct with its fields as extras or shows an error code. Both calls share the
 * executor field, and onStop shuts it down.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Login extends Activity{

    public boolean NaviBarActivity;
    CheckBox checkBox;
    /**
     * Single-thread pool for the SOAP calls, so tasks run one at a time in the order submitted;
     * the login press replaces it and onStop shuts it down.
     */
    private ExecutorService executorService;
    /**
     * Supplies the host name passed to every HTTPS transport built in this class.
     */
    Connections conn = new Connections();
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Holds "en" or "zh" once onCreate has read preferences; sent as the Lang property of login2.
     */
    String languageToLoad = "";

    /**
     * Counts the device as connected only when the active network has a cellular or Wi-Fi
     * transport; no active network, or one with neither transport, returns false.
     */
    public boolean isInternetConnect() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            Network network = connectMgr.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectMgr.getNetworkCapabilities(network);
                return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so languageToLoad still holds its initial value here; the language
        // read from preferences is applied later through AppCompatDelegate.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String languageCode;
        // Any stored value other than "English", including the "YourValue" default for a missing
        // key, selects Chinese; the login button writes "English" or "zh" back under the same key.
        SharedPreferences sharedPrefs = Login.this.getSharedPreferences("com.example.bet_sia_preferences", Context.MODE_PRIVATE);
        if(sharedPrefs.getString("Item_Value","YourValue").equals("English")){
            this.languageToLoad    = "en";
            languageCode    = "en";
        }else{
            languageCode    = "zh";
            this.languageToLoad = "zh";
        }
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageCode));

        setContentView(R.layout.activity_login);

        //choose language
        if(Objects.equals(this.languageToLoad, "en")){
            // The radio group mirrors the loaded language, and the login button reads it to decide
            // which language to save.
            RadioButton radio_en = findViewById(R.id.radio_en);
            radio_en.setChecked(true);
        }else{
            RadioButton radio_zh = findViewById(R.id.radio_zh);
            radio_zh.setChecked(true);
        }
        checkBox = findViewById(R.id.chkBox_RemPwd);
        // With no active network, noConnectionDialog is shown and its button finishes the
        // activity; otherwise the device IP goes into IP_Add, which login2 later sends as part of
        // deviceName.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            Network network = mConnectivityManager.getActiveNetwork();  // 선언
            if(network != null) {
                setUpInfo();
            } else {
                noConnectionDialog();
            }
        }

        // A separate check from the one above: with no network, or one lacking cellular and Wi-Fi,
        // this dialog also appears, so both dialogs can show at once. Confirm sets RESULT_OK and
        // finishes; Cancel only closes it.
        if(!this.isInternetConnect()){
            AlertDialog.Builder AlertBox = new AlertDialog.Builder(this)
                    .setTitle("Internet is NOT Connected")
                    .setMessage("Exit?")
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() { // set event
                                public void onClick(DialogInterface dialog, int id) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel
                        }
                    });
            AlertBox.show();
        }

        // The version request is the first task on the new pool, so its reply can arrive after the
        // screen is already shown.
        executorService = Executors.newFixedThreadPool(1);
        doVersionAsyncCode();

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //userName
                EditText UserName = findViewById(R.id.UsernameLoginEditText);
                // Both fields are trimmed only for the emptiness checks; the login task reads the
                // raw text again on the worker thread.
                String UserNameValue = UserName.getText().toString().trim();

                //userPassword
                EditText userPassword = findViewById(R.id.PasswordLoginEditText);
                String userPasswordValue = userPassword.getText().toString().trim();

                // An empty name stops here with a toast and focus on the name field; an empty
                // password stops without a toast, with focus on the password field.
                if (UserNameValue.isEmpty()) {
                    UserName.requestFocus();
                    UserName.setText("");
                    Toast.makeText(getApplicationContext(), "Please fill in the User Name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userPasswordValue.isEmpty()) {
                    userPassword.requestFocus();
                    userPassword.setText(" ");
                    return;
                }
                // Preferences are written before the request is sent, so they persist even if
                // login fails. The remembered name is the untrimmed field text and is saved only
                // while the box is checked.
                savePreferences("CheckBox_Value",checkBox.isChecked());
                if(checkBox.isChecked()) {
                    savePreferences("storedName",UserName.getText().toString());
                }

                // The checked state of radio_en decides the language saved for the next onCreate;
                // it does not change languageToLoad for this request.
                boolean isSwitchOn = ((RadioButton) findViewById(R.id.radio_en)).isChecked();
                if(isSwitchOn) {
                    savePreferences("Item_Value","English");
                } else {
                    savePreferences("Item_Value","zh");
                }
                // A new single-thread pool replaces the current one, because onStop may already
                // have shut it down, and a shut-down executor rejects new tasks. The current one
                // is shut down first, so its thread ends once its task is done.
                executorService.shutdown();
                executorService = Executors.newFixedThreadPool(1);
                doLoginAsyncCode();
            }
        });
        // Restores the checkbox and, if it was checked, the remembered name, before the focus
        // logic below inspects the name field.
        loadSavedPreferences();

        //EditText UserID
        EditText UserName = findViewById(R.id.UsernameLoginEditText);
        EditText userPassword = findViewById(R.id.PasswordLoginEditText);
        UserName.setFocusable(true);
        // When a name is already filled in, focus moves to the password field.
        if (!UserName.getText().toString().isEmpty()) {
            userPassword.requestFocus();
        }

        //forget password
        TextView forgetpasslink = findViewById(R.id.forgetpasslink);
        forgetpasslink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts another instance of this activity and clears both fields in the current
                // one, which is not finished.
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);

                EditText UserName = findViewById(R.id.UsernameLoginEditText);
                EditText userPassword = findViewById(R.id.PasswordLoginEditText);
                UserName.setText("");
                userPassword.setText("");
            }
        });
    }



    //login
    private void doLoginAsyncCode(){
        // Field text is read inside the task, so the values sent are those present when the worker
        // runs, not when the button was pressed.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                EditText UserName = findViewById(R.id.UsernameLoginEditText);
                EditText userPassword = findViewById(R.id.PasswordLoginEditText);
                TextView IP_Add = findViewById(R.id.IP_Add);

                //userName_login
                String UserNameValue = UserName.getText().toString();
                //userPassword
                String userPasswordValue = userPassword.getText().toString();
                //IP_Add
                String IP_AddValue = IP_Add.getText().toString();
                // login2 carries four properties: Lang, id, pwd, and deviceName, which is "mob "
                // followed by the address shown in IP_Add.
                SoapObject Request =   new SoapObject("http://tempuri.org/","login2");
                Request.addProperty("Lang", languageToLoad);
                Request.addProperty("id",UserNameValue);
                Request.addProperty("pwd",userPasswordValue);
                Request.addProperty("deviceName","mob "+IP_AddValue);

                // SOAP 1.1 envelope with .NET-style encoding; bodyOut and setOutputSoapObject both
                // point at the same request object.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.bodyOut = Request;
                envelope.setOutputSoapObject(Request);

                // HTTPS on port 443 to the /c.asmx path on the host from conn, with a 10000 ms
                // timeout.
                KeepAliveHttpsTransportSE androidHttpTransport =
                        new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);

                String result;
                try{
                    androidHttpTransport.call("http://tempuri.org/login2", envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    result = response.toString();
                }
                catch (Exception exception){
                    // Any failure, including a timeout or a reply that is not a primitive, becomes
                    // "100| Error"; the UI step parses code 100 and shows " Error" in ErrorCode.
                    result = "100| Error";
                }

                // Called on the worker thread; doOnLoginUiCode moves to the main looper itself
                // before touching views.
                doOnLoginUiCode(result);
            }
        });
    }

    private void doOnLoginUiCode(String returnValue){
        // Posting to the main looper lets a reply produced on the worker thread update views.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The pattern is a character class, so the pipe is matched literally. A success
                // reply such as "200|U|D|V|D2|T" splits into six parts, with UID, date, version,
                // second date and type_seq at indexes 1 to 5.
                final String regex = "[|]";
                String[] result = returnValue.split(regex);
                TextView UID = findViewById(R.id.UID);
                TextView dt = findViewById(R.id.dt);
                TextView dt2 = findViewById(R.id.dt2);
                TextView ErrorCode = findViewById(R.id.ErrorCode);
                TextView ErrorDesc = findViewById(R.id.ErrorDesc);
                TextView UserName = findViewById(R.id.UsernameLoginEditText);
                TextView vtxtVN  = findViewById(R.id.vtxtVN);
                TextView vtxtN = findViewById(R.id.vtxtN);
                // Each label is split on colons and its trimmed last piece kept, e.g. "Version:
                // 1.2" gives "1.2".
                String versionNumberText = vtxtVN.getText().toString();
                String[] versionArray = versionNumberText.split(":");
                String versionNumber = versionArray[versionArray.length - 1].trim();
                String nNumberText = vtxtN.getText().toString();
                String[] nArray = nNumberText.split(":");
                String nNumber = nArray[nArray.length - 1].trim();

                // The first field must parse as an integer. Code 200 needs all six fields; any
                // other code needs at least two and shows the second in ErrorCode.
                if(Integer.parseInt(result[0]) == 200){
                    UID.setText(result[1]);
                    dt.setText(result[2]);
                    dt2.setText(result[4]);
                    // SessionManager is told of the login before ChooseAct starts.
                    SessionManager.get().onLoginSuccess();

                    Intent intent = new Intent(getApplicationContext(), ChooseAct.class);

                    // The UID and date extras are read back from the labels just set, so they
                    // equal result[1] and result[2]; the member code is the raw name field text.
                    intent.putExtra("Passed_UID", UID.getText().toString());
                    intent.putExtra("PassedValue_MemberCode", UserName.getText().toString());
                    intent.putExtra("DtValue_pass",dt.getText().toString());
                    intent.putExtra("Version_pass",result[3]);
                    intent.putExtra("DtValue2_pass",result[4]);
                    intent.putExtra("Type_seq_pass",result[5]);

                    startActivity(intent);
                    // Finishing removes the login screen, so going back from ChooseAct does not
                    // return here.
                    finish();
                }
                else
                {
                    ErrorCode.setText(result[1]);
                }
            }
        });
    }

    /**
     * Called when the activity is no longer visible.
     * Here we terminate the background thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // shutdownNow interrupts a running request and drops a queued one, so a pending login or
        // version reply can be lost when the screen stops.
        if(!executorService.isShutdown()) executorService.shutdownNow();
    }


    //Version
    private void doVersionAsyncCode(){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The Version operation takes no properties; its reply is a single primitive
                // holding the server's version string.
                SoapObject request = new SoapObject("http://tempuri.org/", "Version");


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                KeepAliveHttpsTransportSE androidHttpTransport =
                        new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);
                // debug makes the transport keep dumps of the raw request and response.
                androidHttpTransport.debug = true;
                String versionResult;
                try{
                    androidHttpTransport.call("http://tempuri.org/Version", envelope);
                    SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();
                    versionResult = sa.toString();

                    // The UI step runs only when the call and the cast both succeed.
                    doVersionOnUiCode(versionResult);
                }catch(XmlPullParserException xx){
                    // On failure the exception's text is kept, and no version is compared.
                    versionResult = xx.toString();
                }catch(Exception y){
                    versionResult = y.toString();
                }
            }
        });
    }

    private void doVersionOnUiCode(String returnValue){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // nNumber is index 1 of vtxtN's colon split; if the label has no colon, that index
                // throws, the catch prints the message and no dialog appears.
                try {
                    String versionNumber;
                    String nNumber;
                    TextView vtxtVN  = findViewById(R.id.vtxtVN);
                    TextView vtxtN = findViewById(R.id.vtxtN);
                    String versionNumberText = vtxtVN.getText().toString();
                    String[] versionArray = versionNumberText.split(":");
                    versionNumber = versionArray[versionArray.length - 1].trim();
                    String nNumberText = vtxtN.getText().toString();
                    String[] nArray = nNumberText.split(":");
                    nNumber = nArray[1].trim();
                    // The server version is appended to vtxtVN before the comparison, so the
                    // message in UpdateDialog, which reads that label, includes it.
                    vtxtVN.append(" "+returnValue);

                    // Any difference triggers the dialog, not only a newer version.
                    if (!returnValue.equals(nNumber)){
                        // For vtxtN reading "N: 5" and a reply of "6", "5" differs from "6" and
                        // the dialog opens.
                        UpdateDialog();
                    }
                }
                catch (Exception e){
                    System.out.println("onPostExecute  "+ e.getMessage());
                }
            }
        });
    }

    //preference
    private void savePreferences(String key, boolean value) {
        // Every preference helper uses the same private file that onCreate reads the language
        // from; apply writes to disk asynchronously.
        SharedPreferences sharedPrefs = Login.this.getSharedPreferences("com.example.bet_sia_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value); // value to store
        editor.apply();
    }
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPrefs = Login.this.getSharedPreferences("com.example.bet_sia_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value); // value to store
        editor.apply();
    }
    private void loadSavedPreferences() {
        SharedPreferences sharedPrefs = Login.this.getSharedPreferences("com.example.bet_sia_preferences", Context.MODE_PRIVATE);

        // storedName falls back to "YourName" when the box was checked but no name was ever saved.
        boolean checkBoxValue = sharedPrefs.getBoolean("CheckBox_Value",false);
        String storedName = sharedPrefs.getString("storedName","YourName");
        String storedLang = sharedPrefs.getString("storedLang","en");
        EditText usernameEditText = findViewById(R.id.UsernameLoginEditText);
        //checkbox
        if(checkBoxValue){
            checkBox.setChecked(true);
            usernameEditText.setText(storedName); // sets previously stored string
        }else{
            checkBox.setChecked(false);
            // With the box unchecked, any remembered name is removed, so one login with the box
            // cleared erases it from the next start.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove("storedName");
            editor.apply();
        }
    }
    public void setUpInfo() {
        TextView IP_Add = findViewById(R.id.IP_Add);
        // NetworkUtils supplies the address shown here; the login task sends this label's text
        // inside deviceName.
        IP_Add.setText(NetworkUtils.getIPAddress());
    }

    private void noConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention!");
        builder.setMessage("Please check the Internet connection.");
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Confirming closes the dialog and ends the activity.
                finish();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void UpdateDialog() {
        // The message ends with vtxtVN's text, which by now carries the server version appended in
        // doVersionOnUiCode.
        TextView vtxtVN = findViewById(R.id.vtxtVN);
        AlertDialog.Builder AlertBox = new AlertDialog.Builder(Login.this)
                .setTitle("NEW APP VERSION")
                .setMessage(getString(R.string.UpdateVer) + " " + vtxtVN.getText())
                .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Start update using the utility class
                        AppUpdater.startUpdate(Login.this, "https://apps.example/apps/Radio.apk",
                                new AppUpdater.UpdateListener() {
                                    // Each callback here only shows a toast; none of them touches
                                    // the downloaded file or the dialog.
                                    @Override
                                    public void onDownloadStarted() {
                                        Toast.makeText(getApplicationContext(),
                                                "Downloading update...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDownloadComplete(File apkFile) {
                                        Toast.makeText(getApplicationContext(),
                                                "Download complete! Opening installer...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDownloadFailed(Exception e) {
                                        Toast.makeText(getApplicationContext(),
                                                "Update failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                });
        AlertBox.create().show();
    }

    /**
     * AsyncTask form of the login call. Its field initializers read the three views when the task
     * object is constructed, so the values sent are those present at construction, not at
     * execution.
     */
    class WebServiceLogin extends AsyncTask<Void, Void, Object> {

        // 登入資訊
        EditText UserName = findViewById(R.id.UsernameLoginEditText);
        EditText userPassword = findViewById(R.id.PasswordLoginEditText);
        TextView IP_Add = findViewById(R.id.IP_Add);
        String UserNameValue = UserName.getText().toString();

        //userPassword
        String userPasswordValue = userPassword.getText().toString();

        //IP_Add
        String IP_AddValue = IP_Add.getText().toString();


        @Override
        protected Object doInBackground(Void... voids) {
            // Same login2 request as doLoginAsyncCode, except that deviceName starts with "mobile
            // " rather than "mob ".
            SoapObject Request =   new SoapObject("http://tempuri.org/","login2");
            Request.addProperty("Lang", languageToLoad);
            Request.addProperty("id",UserNameValue);
            Request.addProperty("pwd",userPasswordValue);
            Request.addProperty("deviceName","mobile "+IP_AddValue);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = Request;
            envelope.setOutputSoapObject(Request);

            KeepAliveHttpsTransportSE androidHttpTransport =
                    new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);

            String result;
            try{
                androidHttpTransport.call("http://tempuri.org/login2", envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                System.out.println("Check M :"+ response);
                result = response.toString();

            }
            catch (Exception exception){
                // Failures map to "100| Error", as in doLoginAsyncCode, so the error branch shows
                // " Error".
                result = "100| Error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            final String regex = "[|]";
            String[] result = o.toString().split(regex);
            TextView UID = findViewById(R.id.UID);
            TextView dt = findViewById(R.id.dt);
            TextView ErrorCode = findViewById(R.id.ErrorCode);
            TextView ErrorDesc = findViewById(R.id.ErrorDesc);
            TextView UserName = findViewById(R.id.UsernameLoginEditText);
            // Runs on the main thread. Unlike doOnLoginUiCode, success needs only four fields,
            // passes no second date or type_seq and does not notify SessionManager.
            if(Integer.parseInt(result[0]) == 200){
                UID.setText(result[1]);
                dt.setText(result[2]);

                Intent intent = new Intent(getApplicationContext(), ChooseAct.class);

                intent.putExtra("Passed_UID", UID.getText().toString());
                intent.putExtra("PassedValue_MemberCode", UserName.getText().toString());
                intent.putExtra("DtValue_pass",dt.getText().toString());
                intent.putExtra("Version_pass",result[3]);

                startActivity(intent);
                finish();
            }
            else
            {
                ErrorCode.setText(result[1]);

            }
        }
        @Override
        protected void onCancelled() {
            // Called when the asynchronous task is cancelled
            super.onCancelled();
        }


    }
}
