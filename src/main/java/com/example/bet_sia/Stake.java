/*
 * Lets the user pick one date, fetches the StakeAg report for it from a SOAP service and shows the
 * reply text on screen. The date is kept in a dashed label (FromDate) and a compact yyyyMMdd field
 * (SetFromDate). The date listener and onCreate write both, but only the compact field is sent.
 * Submitting reads that field on the UI thread, runs the call on a one-thread executor and passes
 * the reply or exception text to doOnUiCode, which posts to the main looper to parse and show it.
 * StakeServices holds the same call and parsing as an AsyncTask. setLocale applies a language to
 * the base resources and restarts the screen with the header texts.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Stake extends Activity {
	
    /**
     * Supplies the host for each SOAP call through getHttpsConnection.
     */
    Connections conn = new Connections();
    TextView FromDate;
    EditText SetFromDate;
    private ExecutorService executorService;
    /**
     * Starts at the current time. The picker opens at its date, and the listener moves it to each
     * picked date, so the next picker opens at the last choice.
     */
    Calendar dateAndTime=Calendar.getInstance();
    /**
     * Formats today's date for the dashed label in onCreate.
     */
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Two-digit day and month strings and the year of the picked date. They are null and 0 until
     * the first pick, so a label built before then reads "0-null-null ".
     */
    private String pDay;
	private String pMonth;
    private int pYear;
	public boolean NaviBarActivity;
    
    

    DatePickerDialog.OnDateSetListener dateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                	 // Pads the day to two digits, so 7 becomes "07".
                	 pDay = new DecimalFormat("00").format(dayOfMonth);
                	// month is zero-based. For 0 to 9 the value has one digit and month + 1 is
                	// padded, so 3 gives "04" and 9 gives "10". For 10 and 11 it has two digits
                	// and gives "11" and "12" unpadded.
                	int size = String.valueOf(month).length();
                	if(size == 1) {
                		pMonth = new DecimalFormat("00").format((month + 1));
                	}
                	else
                		pMonth = String.valueOf(month + 1);
                    pYear = year;
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateAndTime.set(Calendar.MONTH, month);
                    dateAndTime.set(Calendar.YEAR, year);
                    // Rewrites both date views from the new pYear, pMonth and pDay.
                    updateLabel();
                }
            };

    private ConnectivityManager mConnectivityManager = null;
    private NetworkInfo mActiveNetInfo = null;
    String languageToLoad  = "en";
    @Override   
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so this screen's resources come from the context that
        // LocaleHelper.setLocale returns for languageToLoad.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stake);
      
        // The header texts and the user id come from the launching intent; setLocale copies them
        // back into a new intent under the same keys.
        Intent mIntent = getIntent();
                  TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
                  TextView Dt = findViewById(R.id.Dt);
                  TextView UID_pass = findViewById(R.id.UID_pass);
                  ID_fromlistbutt.setText(" "+ mIntent.getStringExtra("passfrommenu"));
                  Dt.setText(mIntent.getStringExtra("DtValue"));
                  UID_pass.setText(mIntent.getStringExtra("Passed_UID"));
                  
                  // A null manager skips both branches. With no active network the dialog shows
                  // but onCreate continues; the dialog's Confirm closes the screen.
                  mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                  if(mConnectivityManager!=null){
         				if(mConnectivityManager.getActiveNetwork() != null){
         					setUpInfo();
         				}else{
         					noConnectionDialog();
         				}
         		}
                  
                  Button BtnFromDate = findViewById(R.id.BtnFromDate);
                  
                  // The picker opens at the calendar's date and reports the choice to
                  // dateListener.
                  BtnFromDate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						(new DatePickerDialog(Stake.this, dateListener,
                                dateAndTime.get(Calendar.YEAR),
                                dateAndTime.get(Calendar.MONTH),
                                dateAndTime.get(Calendar.DAY_OF_MONTH)) ).show();
						
					}
				});
                  
                  // Writes placeholder text built from the unset fields. The next lines replace
                  // the label with today's date, and the end of onCreate replaces the compact
                  // field, so those lines must stay after this call.
                  updateLabel();  

                  Date date = new Date(System.currentTimeMillis());
                     String currentDateTimeString = formatter.format(date);
              	  // This local FromDate shadows the field, and it is the view read at the end of
              	  // onCreate.
              	  EditText FromDate = findViewById(R.id.FromDate);
              	  FromDate.setText(currentDateTimeString.trim());
              	  

              	Button btnSubmit = findViewById(R.id.btnSubmit);                 
                btnSubmit.setOnClickListener(new View.OnClickListener() {
         			@Override
         			public void onClick(View v) {
                      // The field must hold an executor before doAsyncCode submits to it. Each tap
                      // creates a new single-thread pool, whose thread ends once the request is done.
                      executorService= Executors.newFixedThreadPool(1);
         		    doAsyncCode();
         		    executorService.shutdown();
         			}
                });
         
          SetFromDate = findViewById(R.id.SetFromDate);
          // Drops the dashes from today's label to give the yyyyMMdd value that is sent until the
          // user picks a date.
          SetFromDate.setText(FromDate.getText().toString().replace("-", ""));
    }

    private void updateLabel() {
    	FromDate = findViewById(R.id.FromDate);
    	SetFromDate = findViewById(R.id.SetFromDate);
	    // The label carries a trailing space. The compact field joins the same parts with no
	    // separators, and it is what the request reads.
	    FromDate.setText(new StringBuilder()
	    		.append(pYear).append("-").
	                    append(pMonth).append("-")
	                    .append(pDay).append(" "));
	            
	            SetFromDate.setText(new StringBuilder().append(pYear).append(pMonth)
	    	            .append(pDay));
	    }

    /**
     * Makes the StakeAg call in doInBackground and shows the parsed reply in onPostExecute, in the
     * same way as doAsyncCode and doOnUiCode below.
     */
    class StakeServices extends AsyncTask<Void, Void, Object> {

		/**
		 * These initializers run when the task is constructed, on the constructing thread. The
		 * date sent is therefore the one in SetFromDate at that moment, not when doInBackground
		 * runs.
		 */
		Intent intent = getIntent();
		String passvalue = intent.getStringExtra("passfromlistbutt");
	    TextView IP_Add = findViewById(R.id.IP_Add);
		TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
		EditText DateSelFrom = findViewById(R.id.SetFromDate);
		EditText PageFrom = findViewById(R.id.PageFrom);
		EditText Num = findViewById(R.id.Num);
		String DateSelFromValue = DateSelFrom.getText().toString();
    	   

		    	 @Override
		    	 protected Object doInBackground(Void... params) {
		    		 String result;
		    		 SoapObject request = new SoapObject("http://tempuri.org/", "StakeAg");  
		    	        // Same request as doAsyncCode: the user id from the intent, language EN,
		    	        // the compact date and player id 0, sent over HTTPS on port 443 to /c.asmx
		    	        // with a 10000 ms timeout.
		    	        try {
		    	            request.addProperty("UID", intent.getStringExtra("Passed_UID"));
		    	            request.addProperty("Lang","EN");
		    	            request.addProperty("Date", DateSelFromValue);
		    	            request.addProperty("player_id", 0);
		    	            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    	            soapEnvelope.dotNet = true;
		    	            soapEnvelope.bodyOut = request;
		    	            soapEnvelope.setOutputSoapObject(request);
		    	           HttpTransportSE transport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx", 10000);
		    	           transport.call("http://tempuri.org/StakeAg",soapEnvelope);
		    	           // A reply that is not a single primitive fails this cast, and the catch
		    	           // below returns the exception text instead.
		    	           SoapPrimitive  resultsRequestSOAP = (SoapPrimitive)soapEnvelope.getResponse();
		    	           return resultsRequestSOAP.toString();

		    	        }catch (XmlPullParserException e) {
		    	        	result = e.toString();
		    	        }catch (Exception e) {
		    	        	result = e.toString();
		    	        }
		    	        return (result);	
		    	    }
		    	    @Override
		    	    protected void onPostExecute(Object result) {
		    	    
		    	        	 // Same split as doOnUiCode, but a failure here is only printed. A
		    	        	 // non-numeric status or a missing text part therefore leaves the
		    	        	 // Error view as it was.
		    	        	 String[] values = result.toString().split("[|]");
		    	        	 try{
		    	        		     int status = Integer.parseInt(values[0]);
		    	        		     if (status == 200) {

		    	    						TextView Error = findViewById(R.id.Error);
		    	    						Error.setText(values[1].replace("^", "\n"));
		    	    						return;
		    	    						    
		    	    				   }else{
		    	    					   TextView Error = findViewById(R.id.Error);
		    	    					   Error.setText(values[1]);
		    	    					   }
		    	        		    }catch(Exception e){
		    	            		System.out.println("onPostExecute  " + e.getMessage());
		    	            	}
		    	    }
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}   

}
    
    /**
     * The date is read on the UI thread and captured as a final before the Runnable runs on the
     * executor thread.
     */
    private void doAsyncCode() {
		final Intent intent = getIntent();

		EditText DateSelFrom = findViewById(R.id.SetFromDate);
	    final String DateSelFromValue = DateSelFrom.getText().toString();
	    executorService.submit(new Runnable() {
			@Override
			public void run() {
				String result;
				SoapObject request = new SoapObject("http://tempuri.org/", "StakeAg");  
				 try {
					 request.addProperty("UID", intent.getStringExtra("Passed_UID"));
					 request.addProperty("Lang","EN");
					 request.addProperty("Date", DateSelFromValue);
					 request.addProperty("player_id", 0);
				     SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					 // dotNet switches ksoap2 to the encoding a .NET ASMX service expects.
					 soapEnvelope.dotNet = true;
					 soapEnvelope.bodyOut = request;
					 soapEnvelope.setOutputSoapObject(request);
					 HttpTransportSE transport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx", 10000);
					 transport.call("http://tempuri.org/StakeAg",soapEnvelope);
					 SoapPrimitive  resultsRequestSOAP = (SoapPrimitive)soapEnvelope.getResponse();
					 result = resultsRequestSOAP.toString();
				} catch (XmlPullParserException e) {
					result = e.toString();
				}catch (Exception e) {
					result =  e.toString();
				}					 
				doOnUiCode(result);
			}
		});
	}

  private void doOnUiCode(final String returnValue) {
	// The main-looper handler moves the view updates onto the UI thread from the executor thread.
	Handler mainHandler = new Handler(Looper.getMainLooper());
	mainHandler.post(new Runnable() {
		
		@Override
		public void run() {
              
			// Reply is "<status>|<text>"; with status 200 the text uses '^' as line break
			String[] values = returnValue.split("[|]");
		 // "404|Not found" shows "Not found", and "200|a^b" shows a and b on two lines. An
		 // exception's text has no numeric status, so parseInt throws and that text is shown
		 // instead of the last report. "200|" leaves no values[1] and fails the same way.
		 try {
					int status = Integer.parseInt(values[0]);
					if (status == 200) {
						
						  TextView ErrLabel = findViewById(R.id.Error);
						  ErrLabel.setText(values[1].replace("^", "\n"));
						  
					    
					    
					}else{
					      TextView ErrLabel = findViewById(R.id.Error);
					      ErrLabel.setText(values[1]);
					    }
		 	} catch(Exception e) {
		 		// Unlike StakeServices.onPostExecute, this path shows the raw text as well as
		 		// printing it.
		 		System.out.println("onPostExecute  " + e.getMessage());
		 		((TextView) findViewById(R.id.Error)).setText(returnValue);
		 	}
		 }
	 });
  }
  
  public void setUpInfo() {
		// Shows the text from NetworkUtils.getIPAddress; onCreate calls this when an active
		// network exists.
		TextView IP_Add = findViewById(R.id.IP_Add);
		IP_Add.setText(NetworkUtils.getIPAddress());
	}
  
  /**
   * Applies lang to the base context's resources, then opens Stake with the three header texts
   * and finishes this screen.
   */
  public void setLocale(String lang) {
	  
	  TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
	  TextView Dt = findViewById(R.id.Dt);
	  TextView UID_pass = findViewById(R.id.UID_pass);
          // Setting conf.locale and calling updateConfiguration change the base context's
          // resources in place. The restarted screen is a new instance, so it runs
          // attachBaseContext again.
          Locale myLocale = new Locale(lang);
          Resources res = getBaseContext().getResources();
          DisplayMetrics dm = res.getDisplayMetrics();
          Configuration conf = res.getConfiguration();
          conf.locale = myLocale;
          res.updateConfiguration(conf, dm);
          Intent refresh = new Intent(this, Stake.class);
          // ID_fromlistbutt already starts with the space onCreate added, and the new onCreate
          // prepends another. Each call here therefore adds one more leading space to that header.
          refresh.putExtra("DtValue", Dt.getText().toString());
          refresh.putExtra("passfrommenu", ID_fromlistbutt.getText().toString());	
          refresh.putExtra("Passed_UID", UID_pass.getText().toString());
          // If Stake is already in the task, the screens above it are closed and it receives
          // this intent.
          refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // finish() after startActivity closes this instance once the new Stake has been
          // requested.
          startActivity(refresh);
          finish();
  }
  
  private void noConnectionDialog() 
  {
	  // Confirm dismisses the dialog and finishes the activity, so the screen closes instead of
	  // staying open without a connection.
	  new AlertDialog.Builder(this)
	    .setTitle("Attention!")
	    .setMessage("Please check the Internet connection.")					
	    .setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	          finish();      
	        }
	    })
	   .create().show();
  }  
}
