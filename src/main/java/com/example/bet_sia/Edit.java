/*
 * Lets the user edit an earlier bet and send it again to a SOAP service. onCreate fills the form
 * from intent extras and splits a prior bet record into the draw type and up to fifty bet fields.
 * It also picks a custom keyboard layout, starts PageNoGenServices to fetch a page number, and
 * wires two submit buttons and a broadcast receiver to EditServices. EditServices reads the form
 * when it is constructed, joins the bet fields and sends a ReBuy call. A 200 reply opens BettingS
 * and finishes this screen; any other code opens BettingF. The receiver is registered in onCreate
 * and toggled by onPause and onResume through receiverRegistered.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Edit extends Activity  {
	/**
	 * Supplies the host name for both SOAP transports below.
	 */
	Connections conn = new Connections();
	private BroadcastReceiver mReceiver;
	// Tracks whether mReceiver is currently registered, so onPause never unregisters it twice
	private boolean receiverRegistered;
	public boolean NaviBarActivity;
	/**
	 * Set in onCreate and used once, to choose between showing the device IP and showing the
	 * no-connection dialog.
	 */
	private ConnectivityManager mConnectivityManager = null;

	/**
	 * Read by attachBaseContext, which runs before onCreate; the initializer has already run by
	 * then because field initializers execute during construction.
	 */
	String languageToLoad  = "en";

	/**
	 * Hardware # and * keys are appended at the end of the focused field, so a field holding "12"
	 * becomes "12#" with the cursor at index 3.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		View v = this.getWindow().getCurrentFocus();
		// Only the first event of a press appends, and auto-repeats fall through to super, as do
		// presses while the focused view is not an EditText.
		if(keyCode == KeyEvent.KEYCODE_POUND && event.getRepeatCount() == 0 && v instanceof EditText) {
			EditText val1 =  (EditText)v;
			String temps = val1.getText().toString();
			temps += "#";
			val1.setText(temps);
			// setText moves the cursor away from the end, so the selection is placed after the
			// appended character to let typing continue there.
			val1.setSelection(val1.length());
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_STAR && event.getRepeatCount() == 0 && v instanceof EditText) {
			EditText val1 =  (EditText)v;
			String temps = val1.getText().toString();
			temps += "*";
			val1.setText(temps);
			val1.setSelection(val1.length());
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0){
			// Enter is consumed on its first event so it triggers nothing on this screen.
			return true;
		}
		// Perform normal behavior when other keys are pressed
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back and right Alt both act on key release, not press, and the press still reaches
		// super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) && event.getRepeatCount() == 0){
			super.onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale LocaleHelper.setLocale builds for languageToLoad
		// before any resources are inflated.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.betting);


		progressBar = findViewById(R.id.progressBar1);
		// Stays hidden until EditServices.onPreExecute shows it for a submission.
		progressBar.setVisibility(View.GONE);



		Intent passObj = getIntent();

		TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);

		TextView Dt = findViewById(R.id.Dt);
		Button chgDt = findViewById(R.id.BtnChgDate);

		TextView TxtUID_Pass = findViewById(R.id.UID_pass);
		TextView Txttype_seq_pass = findViewById(R.id.TypeSeq_pass);

		TextView pass1 = findViewById(R.id.pass1);
		TextView pass2 = findViewById(R.id.pass2);
		TextView pass3 = findViewById(R.id.pass3);
		TextView pass4 = findViewById(R.id.pass4);
		TextView pass5 = findViewById(R.id.pass5);
		TextView pass6 = findViewById(R.id.pass6);

		TextView DrawType = findViewById(R.id.DrawType);

		ID_fromlistbutt.setText(" " + passObj.getStringExtra("passfrommenu"));
		Dt.setText(passObj.getStringExtra("DtValue"));
		chgDt.setText(passObj.getStringExtra("DtValue2"));

		TxtUID_Pass.setText(passObj.getStringExtra("Passed_UID"));
		Txttype_seq_pass.setText(passObj.getStringExtra("Type_seq_pass"));

		


		// The layout depends on the type sequence text, so Txttype_seq_pass must already be filled
		// from the extras before this call.
		CustomKeyboard2025_Buy mCustomKeyboard= getCustomKeyboard2025Buy(Txttype_seq_pass);
		// Dt, DrawType and all fifty bet fields use the custom keyboard; the remarks field is not
		// registered.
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

		// Same order as the registrations above, so index i maps to Bet(i+1) when the earlier bet
		// is spread over the fields below.
		int[] edittextIDs = {
				R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
				R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
				R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25, R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
				R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
				R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50
		};



		// PassedBetR is split on spaces: part 1 is the draw type and part 2 holds bet numbers
		// joined by "|". For example, "A B 1234True|5678False" sets DrawType to "B", Bet1 to
		// "1234" and Bet2 to "5678".
		String RR = passObj.getStringExtra("PassedBetR");
		if (!RR.isEmpty()) {
			pass1.setText(passObj.getStringExtra("PassedBetR"));
			String[] separatedr = pass1.getText().toString().split(" ");
			DrawType.setText(separatedr[1]);
			
			String[] bettingNum = separatedr[2].split("[|]");
			for(int i2 = 0; i2 < bettingNum.length; i2++){
				TextView et = findViewById(edittextIDs[i2]);
				// Removes the True or False flag attached to each number, so only the number text
				// lands in the field.
				String nn = bettingNum[i2].replace("True", "");
				nn = nn.replace("False", "");
				et.setText(nn);
			}

			// The hidden pass fields keep the original code, page number, date, draw type and bet
			// string; EditServices later sends pass3 as PgNo and pass4 as void_dt.
			pass2.setText(passObj.getStringExtra("PassedBetRcode"));
			pass3.setText(passObj.getStringExtra("PageNo"));
			pass4.setText(passObj.getStringExtra("DateGet"));

			pass5.setText(separatedr[1]);
			pass6.setText(separatedr[2]);
		}



		PageNoGenServices pagenostart = new PageNoGenServices();
		// Runs whether or not a network is available; its result fills the PageNo view.
		pagenostart.execute();

		mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			// With no active network, the dialog's only button finishes the activity. If the
			// service lookup returns null, neither branch runs.
			if (mConnectivityManager.getActiveNetwork() != null)
			{
				setUpInfo();
			}else
			{
				noConnectionDialog();
			}
		}
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action starts a submission just like a submit button.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
		intentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");

		mReceiver = new Edit.Receiver();

		this.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		receiverRegistered = true;

		Button start = findViewById(R.id.btnSubmitX);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click builds a new task, which reads the form at that moment.
				EditServices taskselect = new EditServices();
				taskselect.execute();
			}
		});

		Button start1 = findViewById(R.id.btnSubmitS);
		start1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditServices taskselect = new EditServices();
				taskselect.execute();
			}
		});
		
		chgDt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Replaces the date from DtValue with the button's label, which came from
				// DtValue2.
				Dt.setText(chgDt.getText());					
			}		
		});	
	}


	
	/**
	 * Builds the default layout first and keeps it for "0", "6" and any value not listed. Each
	 * matching branch replaces it with its own layout. Values are compared as exact text, so "07"
	 * gets the default layout.
	 */
	private CustomKeyboard2025_Buy getCustomKeyboard2025Buy(TextView Txttype_seq_pass) {
		CustomKeyboard2025_Buy bet;
				bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy);
				if(Txttype_seq_pass.getText().toString().equals("0")||Txttype_seq_pass.getText().toString().equals("6")){
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy);
				}else if(Txttype_seq_pass.getText().toString().equals("7")){  //sbc
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_sbcorder);
				}else if(Txttype_seq_pass.getText().toString().equals("8")){  //sba
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_sbaorder);
				}else if(Txttype_seq_pass.getText().toString().equals("11")){
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_bs4order);
				}else if(Txttype_seq_pass.getText().toString().equals("12")){				
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_sb4order);
				}else if(Txttype_seq_pass.getText().toString().equals("5")){
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_bscorder);
				}else if(Txttype_seq_pass.getText().toString().equals("13")){
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_bs4aorder);
				}else if(Txttype_seq_pass.getText().toString().equals("14")){
					bet=new CustomKeyboard2025_Buy(this,R.id.keyboardview,R.xml.hexkbd2025buy_bs4acorder);
				}
		return bet;
	}

	protected void onPause() {
		super.onPause();
		// The receiver is unregistered on a pause while it is registered.
		if (mReceiver != null && receiverRegistered) {
			unregisterReceiver(mReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	protected void onResume(){
		super.onResume();


		// The receiver that onPause unregistered is registered again.
		if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			receiverRegistered = true;
		}
		// The check runs before markActivity, so it sees the state left by earlier calls, not by
		// this resume.
		boolean refresh = IdleTracker.shouldRefresh();
		if (refresh){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		IdleTracker.markActivity();
	}

	/**
	 * Assigned in onCreate, before any task can start, and shared by both task classes.
	 */
	private ProgressBar progressBar;

	/**
	 * Each broadcast builds a fresh EditServices, which sends whatever the form holds at that
	 * moment.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EditServices taskselect = new EditServices();
			taskselect.execute();						
		}
	}
	/**
	 * Only called when an active network exists; it shows NetworkUtils.getIPAddress in the IP_Add
	 * view.
	 */
	public void setUpInfo() 
	{ 
		String IP = NetworkUtils.getIPAddress();
		TextView IPinfo = findViewById(R.id.IP_Add);
		IPinfo.setText(IP); 
	}

	/**
	 * Confirming closes both the dialog and the activity.
	 */
	private void noConnectionDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Attention!")
				.setMessage("Please check the Internet connection.")
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.create().show();
	}

	/**
	 * Asks the service for the user's latest page number and shows the next one in PageNo. passObj
	 * is read from the activity when the task is constructed.
	 */
	class PageNoGenServices extends  AsyncTasks<Void,Void,Object> {
		Intent passObj = getIntent();
		@Override
		protected Object doInBackground(Void... params) {
			// Sends a PgNoAg request with the user's UID, the fixed language "EN" and PlayerID 0.
			SoapObject soapReqParam = new SoapObject("http://tempuri.org/" ,"PgNoAg" );
			soapReqParam.addProperty("UID",passObj.getStringExtra("Passed_UID"));
			soapReqParam.addProperty("Lang","EN");
			soapReqParam.addProperty("PlayerID",0);
			

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The ksoap2 dotNet flag encodes the request in the form a .NET ASMX service expects.
			soapEnvelope.dotNet = true;
			soapEnvelope.bodyOut = soapReqParam;
			soapEnvelope.setOutputSoapObject(soapReqParam);

			// Host from conn, HTTPS port 443, endpoint /c.asmx and a 10 000 ms timeout.
			HttpsTransportSE transporter =  new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 10000);

			try {
				String sAction ="http://tempuri.org/PgNoAg";
				transporter.call(sAction, soapEnvelope);
				SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse();
				return response.toString();
			}catch (XmlPullParserException e){
				return  e.toString();
			}catch (Exception e){
				return e.toString();
			}
		}

		@Override
		protected void onPostExecute(Object results)
		{
			try{
				// The second "|" part is shown plus one, so "200|41" displays 42. Text without "|"
				// or with a non-numeric second part throws here; it is caught below and PageNo
				// keeps its old value.
				String separated[] = results.toString().split("[|]");
				
				TextView lblTextView = findViewById(R.id.PageNo);
	        	int pgPlus1 = Integer.parseInt(separated[1]);
				pgPlus1 ++;
				lblTextView.setText(String.valueOf(pgPlus1));
			} catch (Exception e) {
				System.out.println("onPostExecute  "+ e.getMessage());
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}



	/**
	 * Field initializers run when the task is constructed on the UI thread. Remarks, date, draw
	 * type, page number and void date are therefore the values on screen at click or broadcast
	 * time.
	 */
	class EditServices extends  AsyncTasks<Void,Integer,Object> {
		String TxtRemarks = ((EditText)findViewById(R.id.TxtRemarks)).getText().toString();
		String Dt = ((EditText)findViewById(R.id.Dt)).getText().toString();
		String DrawType = ((EditText)findViewById(R.id.DrawType)).getText().toString();
		String Num = "";
		int[] edittextIDs = {
				R.id.Bet1, R.id.Bet2, R.id.Bet3, R.id.Bet4, R.id.Bet5, R.id.Bet6, R.id.Bet7, R.id.Bet8, R.id.Bet9, R.id.Bet10,
				R.id.Bet11, R.id.Bet12, R.id.Bet13, R.id.Bet14, R.id.Bet15, R.id.Bet16, R.id.Bet17, R.id.Bet18, R.id.Bet19, R.id.Bet20,
				R.id.Bet21, R.id.Bet22, R.id.Bet23, R.id.Bet24, R.id.Bet25, R.id.Bet26, R.id.Bet27, R.id.Bet28, R.id.Bet29, R.id.Bet30,
				R.id.Bet31, R.id.Bet32, R.id.Bet33, R.id.Bet34, R.id.Bet35, R.id.Bet36, R.id.Bet37, R.id.Bet38, R.id.Bet39, R.id.Bet40,
				R.id.Bet41, R.id.Bet42, R.id.Bet43, R.id.Bet44, R.id.Bet45, R.id.Bet46, R.id.Bet47, R.id.Bet48, R.id.Bet49, R.id.Bet50
		};
		Intent passObj = getIntent();
		TextView pg1 = findViewById(R.id.pass3);
		TextView dt1 = findViewById(R.id.pass4);
		/**
		 * pass3 and pass4 hold the original page number and date, and are empty when no earlier
		 * bet was passed in.
		 */
		String valPgno = pg1.getText().toString();
		String valDate = dt1.getText().toString();
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.incrementProgressBy(10);
			super.onPreExecute();
			// join the non-empty bet fields with "|"
			for(int i2 = 0; i2 < edittextIDs.length; i2++) {
				String t2 = ((EditText) findViewById(edittextIDs[i2])).getText().toString().trim();
				if (!t2.isEmpty()) {
					// Example: Bet1 "12", Bet2 empty and Bet3 "34" give "12|34|". Only Bet50 is
					// appended without a separator after it.
					if (i2 == 49)
						Num += t2;
					else
						Num += t2 + "|";
				}
			}
		}

		@Override
		protected  Object doInBackground(Void... params){
			SoapObject soapReqParam = new SoapObject("http://tempuri.org/","ReBuy");
			Calendar calendar =  Calendar.getInstance();
			// Only the millisecond-of-second field of the current time, 0 to 999, is sent as
			// milisec, not a full timestamp.
			int mill = calendar.get(Calendar.MILLISECOND);
			soapReqParam.addProperty("UID",passObj.getStringExtra("Passed_UID"));
			soapReqParam.addProperty("Lang","EN");
			soapReqParam.addProperty("Date",Dt);
			soapReqParam.addProperty("DrawType",DrawType);
			soapReqParam.addProperty("Num",Num);
			soapReqParam.addProperty("remark",TxtRemarks);
			soapReqParam.addProperty("playerID",0);
			soapReqParam.addProperty("void_dt",valDate); //THIS FIELD IS DATE
			soapReqParam.addProperty("PgNo",valPgno);
			soapReqParam.addProperty("isX",1);
			soapReqParam.addProperty("milisec",mill);
			soapReqParam.addProperty("Compress","false");
			soapReqParam.addProperty("source","an");
			
			SoapSerializationEnvelope soapEnvelope =  new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.bodyOut = soapReqParam;
			soapEnvelope.setOutputSoapObject(soapReqParam);

			// Same endpoint as the page-number request, but with a 20 000 ms timeout.
			HttpsTransportSE transporter =  new KeepAliveHttpsTransportSE(conn.getHttpsConnection(), 443, "/c.asmx", 20000);

			try{
				progressBar.incrementProgressBy(20);
				String sAction ="http://tempuri.org/ReBuy";
				transporter.call(sAction, soapEnvelope);
				SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse();

				// After a reply the thread waits about 500 ms in ten 50 ms sleeps. An interrupt
				// cuts only one sleep short, and the loop continues.
				for (int i = 0; i < 10; i++) {
					// code runs in a thread
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				return response.toString();
			}catch (XmlPullParserException e){
				return  e.toString();
			}catch (Exception e){
				return e.toString();
			}

		}


		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

			// Maps step 0 to 9 onto tenths of the bar: with a max of 100, step 3 gives 10 × 4 =
			// 40.
			int value = (progressBar.getMax()/10) * (progress[0]+1);
			progressBar.setProgress(value);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Object results){

			try{
				progressBar.incrementProgressBy(100);
				progressBar.setVisibility(View.GONE);

							
				// The reply is read as "code|text", and code 200 means success. Exception text
				// from doInBackground has a non-numeric first part, so parseInt throws and the
				// toast below appears.
				String separated[] = results.toString().split("[|]");
				
				TextView uid = findViewById(R.id.UID); 
				TextView ErrorCode = findViewById(R.id.ErrorCode);
				TextView PgNo = findViewById(R.id.PageNo);
				TextView Dt = findViewById(R.id.Dt);

				if (Integer.parseInt(separated[0])  ==200)
				{
					// "^" in the service text becomes a line break, so "A^B" is shown on two
					// lines.
					String Val = separated[1].replace("^", "\n");
					uid.setText(Val);
					Intent i=new Intent(Edit.this.getApplicationContext(),BettingS.class);

					i.putExtra("Passed_Success",uid.getText().toString());

					i.putExtra("Passed_SuccessPgNo",PgNo.getText().toString());
					i.putExtra("Passed_SuccessDate", Dt.getText().toString());

					i.putExtra("passfrommenu", passObj.getStringExtra("passfrommenu"));
					i.putExtra("DtValue", passObj.getStringExtra("DtValue"));

					// PassedBetR receives the whole raw reply, and PassedBetRcode the trimmed,
					// line-broken text.
					i.putExtra("PassedBetR", results.toString());
					i.putExtra("PassedBetRcode", Val.trim());

					i.putExtra("Passed_UID",passObj.getStringExtra("Passed_UID"));
					i.putExtra("UID_pass",passObj.getStringExtra("UID_pass"));

					
					i.putExtra("Passed_Class", ChooseAct.class.getName());
					startActivity(i); 
					// This screen closes only on success. After a failure it stays in the back
					// stack beneath BettingF.
					Edit.this.finish();
				}
				else
				{
					ErrorCode.setText(separated[1]);
					Intent i=new Intent(Edit.this.getApplicationContext(),BettingF.class);
					i.putExtra("Passed_Fail",ErrorCode.getText().toString());
					startActivity(i);
				}
				super.onPostExecute(results);
			}catch(Exception e){
				System.out.println("onPostExecute  "+ e.getMessage());
				// Also reached when a reply has no "|" part, such as a bare "200", because
				// separated[1] then throws.
				Toast.makeText(Edit.this.getApplicationContext(), "Please check your ticket due to abnormal progress", Toast.LENGTH_LONG).show();
			}
		}

		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}


	}

}
