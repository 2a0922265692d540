/*
 * Lets the user pick a from date and a to date, fetches the WinAg report for that range from a
 * SOAP service, shows the reply text on screen and offers to share it. Each date lives in two
 * views: a dashed label (FromDate or ToDate) and a compact yyyyMMdd field (SetFromDate or
 * SetToDate). The date listeners and onCreate write both views, but only the compact fields are
 * sent. Submitting reads the compact fields on the UI thread, runs the call on a one-thread
 * executor and passes the reply or exception text to doOnUiCode, which posts back to the main
 * looper to parse and show it. onCreate also checks for an active network: it shows the IP text
 * when there is one and a dialog that closes the screen when there is none.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Payout extends Activity {
	
    /**
     * Supplies the host for each SOAP call through getHttpsConnection; one instance serves every
     * request from this screen.
     */
    Connections conn = new Connections();
    TextView FromDate;
    TextView ToDate;
    EditText SetFromDate;
    EditText SetToDate;
    /**
     * Starts at the current time. Both pickers open at its date and both listeners overwrite it,
     * so either picker opens at whichever date was picked last, from or to.
     */
    Calendar dateAndTime=Calendar.getInstance();
    private ExecutorService executorService;
    /**
     * Two-digit day and month strings and the year of the from date; the fields ending in 2 hold
     * the to date. They stay null and 0 until a picker sets them, so a label built before that
     * reads "0-null-null ".
     */
    private String pDay;
    private String pDay2;
    private String pMonth;
    private String pMonth2;
    private int pYear;
    private int pYear2;
	public boolean NaviBarActivity;

    DatePickerDialog.OnDateSetListener fromDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                	// Pads the day of month to two digits, so 5 becomes "05".
                	pDay = new DecimalFormat("00").format(dayOfMonth);
                	// month is zero-based. For 0 to 9 the value has one digit and month + 1 is
                	// padded, so 8 gives "09" and 9 gives "10". For 10 and 11 it has two digits
                	// and month + 1 is used as is, giving "11" and "12". Either way the month ends
                	// up with two digits.
                	int size = String.valueOf(month).length();
                	if(size == 1) {
                		pMonth = new DecimalFormat("00").format((month + 1 ));
                	}
                	else
                		pMonth = String.valueOf(month + 1);
                    pYear = year;
                    // Keeps the shared calendar on the picked date so the next picker opens there.
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateAndTime.set(Calendar.MONTH, month);
                    dateAndTime.set(Calendar.YEAR, year);
                    updateLabel();
                }
            };

    DatePickerDialog.OnDateSetListener toDateListener = new
            DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                	pDay2 = new DecimalFormat("00").format(dayOfMonth);
                	// Same zero-based month handling as the from listener: month 0 gives "01" and
                	// month 11 gives "12".
                	int size = String.valueOf(month).length();
                	if(size == 1) {
                		pMonth2 = new DecimalFormat("00").format((month + 1));
                	}
                	else
                		pMonth2 = String.valueOf(month + 1);
                    pYear2 = year;
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateAndTime.set(Calendar.MONTH, month);
                    dateAndTime.set(Calendar.YEAR, year);
                    updateLabel2();
                }
            };
            
    private ConnectivityManager mConnectivityManager = null;
    
    String languageToLoad  = "en";
    @Override   
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource this screen loads comes from
        // the context that LocaleHelper.setLocale returns for languageToLoad.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, languageToLoad));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payout2);
        
        // The launching intent carries the header texts and the user id; doAsyncCode reads
        // Passed_UID again from this same intent when it builds the request.
        Intent mIntent = getIntent();
                  TextView ID_fromlistbutt = findViewById(R.id.ID_fromlistbutt);
                  TextView Dt = findViewById(R.id.Dt);
                  TextView UID_pass = findViewById(R.id.UID_pass);
                  ID_fromlistbutt.setText(" "+ mIntent.getStringExtra("passfrommenu"));
                  Dt.setText(mIntent.getStringExtra("DtValue"));
                  UID_pass.setText(mIntent.getStringExtra("Passed_UID"));
                  
                  // A null manager skips both branches, so neither the IP text nor the dialog
                  // appears. With no active network the dialog shows, but onCreate carries on
                  // wiring the buttons; the dialog's Confirm closes the screen.
                  mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                  if(mConnectivityManager!=null){
         				if(mConnectivityManager.getActiveNetwork() != null){
         					setUpInfo();
         				}else{
         					noConnectionDialog();
         				}
         		}
                  
                  Button BtnFromDate = findViewById(R.id.BtnFromDate);
                
                  // The picker opens at the shared calendar's date and reports the choice to
                  // fromDateListener.
                  BtnFromDate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						(new DatePickerDialog(Payout.this, fromDateListener,
                                dateAndTime.get(Calendar.YEAR),
                                dateAndTime.get(Calendar.MONTH),
                                dateAndTime.get(Calendar.DAY_OF_MONTH)) ).show();
						
					}
				});
                  
                  // Fills the from views with placeholder text built from the unset fields. Both
                  // views are overwritten with today's date further down, so this call must stay
                  // before those lines.
                  updateLabel();
                  
                  Button BtnToDate = findViewById(R.id.BtnToDate);
                  BtnToDate.setOnClickListener(new View.OnClickListener() {
  					
  					@Override
  					public void onClick(View v) {
  						(new DatePickerDialog(Payout.this, toDateListener,
                                  dateAndTime.get(Calendar.YEAR),
                                  dateAndTime.get(Calendar.MONTH),
                                  dateAndTime.get(Calendar.DAY_OF_MONTH)) ).show();
  						
  					}
  				});
                  
                  updateLabel2();

                  // Today's date in yyyy-MM-dd replaces the placeholder in the dashed label. The
                  // local FromDate and ToDate declared here shadow the fields, and they are the
                  // views read at the end of onCreate.
                  DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); 
                 String currentDateTimeString = dateFormatter.format(new Date(System.currentTimeMillis()));
              	  EditText FromDate = findViewById(R.id.FromDate);
              	  FromDate.setText(currentDateTimeString.trim());
              	  DateFormat dateFormatterto = new SimpleDateFormat("yyyy-MM-dd"); 
                 String currentDateTimeStringto = dateFormatterto.format(new Date(System.currentTimeMillis()));
              	  EditText ToDate = findViewById(R.id.ToDate);
              	  ToDate.setText(currentDateTimeStringto.trim());
              	Button btnSubmit = findViewById(R.id.btnSubmit);                 
                btnSubmit.setOnClickListener(new View.OnClickListener() {
         			@Override
         			public void onClick(View v) {
                      // The field must hold an executor before doAsyncCode runs, because
                      // doAsyncCode submits to it. Each tap creates a new single-thread pool, whose
                      // thread ends once the request is done.
                      executorService= Executors.newFixedThreadPool(1);
         		    doAsyncCode();
         		    executorService.shutdown();
         		    
         			}
                });
                Button Btn_Share = findViewById(R.id.Btn_Share);
                
                // Shares whatever the Error view currently shows, either the last reply or an
                // exception text, as plain text through the system chooser.
                Btn_Share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent i = new Intent();
				        i.setAction(Intent.ACTION_SEND);
				        i.setType("text/plain");
				        i.putExtra(Intent.EXTRA_TEXT, ((TextView)findViewById(R.id.Error)).getText().toString() );
				        startActivity(Intent.createChooser(i,"Share with"));    
				        
					}
				});  
          SetFromDate = findViewById(R.id.SetFromDate);
          SetToDate = findViewById(R.id.SetToDate);
          // Derives the compact fields from the dashed labels by dropping the dashes, so
          // "yyyy-MM-dd" becomes "yyyyMMdd". Until a date is picked, these are the values sent.
          SetFromDate.setText(FromDate.getText().toString().replace("-", ""));
          SetToDate.setText(ToDate.getText().toString().replace("-", ""));
          
    }

    private void updateLabel() {
    	FromDate = findViewById(R.id.FromDate);
    	SetFromDate = findViewById(R.id.SetFromDate);
	    // The dashed label gets a trailing space. The compact field joins the same parts with no
	    // separators, and it is the one the request reads.
	    FromDate.setText(new StringBuilder()
	    		.append(pYear).append("-").
	            append(pMonth).append("-")
	            .append(pDay).append(" "));
	            
	            SetFromDate.setText(new StringBuilder().append(pYear).append(pMonth)
	    	            .append(pDay));
    }

    private void updateLabel2() {
    	ToDate = findViewById(R.id.ToDate);
    	SetToDate = findViewById(R.id.SetToDate);
	    ToDate.setText(new StringBuilder()
	    		.append(pYear2).append("-").
	            append(pMonth2).append("-")
	            .append(pDay2).append(" "));
	          
	    SetToDate.setText(new StringBuilder().append(pYear2).append(pMonth2)
	    	            .append(pDay2));
    }
    
  /**
   * The date strings are read here on the UI thread and captured as finals, because the Runnable
   * runs on the executor thread, where views should not be touched.
   */
  private void doAsyncCode() {
		final Intent intent = getIntent();
		EditText DateSelFrom = findViewById(R.id.SetFromDate);
	    EditText DateSelTo = findViewById(R.id.SetToDate);
	    final String DateSelFromValue = DateSelFrom.getText().toString();
	    final String DateSelToValue = DateSelTo.getText().toString();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				String result;
				// Builds a WinAg call with the user id from the intent, the language fixed to EN,
				// the compact from and to dates, and player id 0.
				SoapObject request = new SoapObject("http://tempuri.org/", "WinAg");  
				request.addProperty("UID", intent.getStringExtra("Passed_UID"));
				request.addProperty("Lang","EN");
				request.addProperty("sDate", DateSelFromValue);
				request.addProperty("eDate", DateSelToValue);
				request.addProperty("player_id", 0);
				 
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet switches ksoap2 to the encoding style a .NET ASMX service expects.
				soapEnvelope.dotNet = true;
				soapEnvelope.bodyOut = request;
				soapEnvelope.setOutputSoapObject(request);
				// Connects over HTTPS to the host from conn on port 443, path /c.asmx, with a
				// 10000 ms timeout.
				HttpTransportSE transport = new KeepAliveHttpsTransportSE(conn.getHttpsConnection(),443,"/c.asmx", 10000);
				try {
					 transport.call("http://tempuri.org/WinAg",soapEnvelope);
					 // The reply is expected as a single primitive; any other shape makes this
					 // cast throw, and the catch below turns that into text.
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
	// Posting to the main looper moves the view updates back onto the UI thread from the executor
	// thread that calls this method.
	Handler mainHandler = new Handler(Looper.getMainLooper());
	mainHandler.post(new Runnable() {
		
		@Override
		public void run() {
              
			// The pipe sits in a character class because a bare "|" regex matches the empty string
			// and would split between every character.
			// Reply is "<status>|<text>"; with status 200 the text uses '^' as line break
			String[] values = returnValue.split("[|]");
			// "404|Not found" shows "Not found", and "200|a^b" shows a and b on two lines. Text
			// after a second '|' is dropped. An exception's text has no numeric status, so
			// parseInt throws and the view shows that text instead of the last report. "200|"
			// splits into one element, so values[1] throws the same way.
			try{
				int status = Integer.parseInt(values[0]);
			   if (status == 200) {
			    	((TextView) findViewById(R.id.Error)).setText(values[1].replace("^", "\n"));
			   }else{
				    ((TextView) findViewById(R.id.Error)).setText(values[1]);
			   }
			}catch(Exception e){
				// Prints the parse failure to standard output, then shows the raw text so the user
				// still sees what came back.
				System.out.println("onPostExecute  " + e.getMessage());
				((TextView) findViewById(R.id.Error)).setText(returnValue);
			}
			
		 }
	 });
  }
  
  public void setUpInfo() {
		// Shows the text from NetworkUtils.getIPAddress; onCreate calls this when it finds an
		// active network.
		TextView IP_Add = findViewById(R.id.IP_Add);
		IP_Add.setText(NetworkUtils.getIPAddress());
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
