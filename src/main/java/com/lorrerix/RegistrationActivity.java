/*
 * Collects a new user's registration details, checks them locally and, if the device is online,
 * sends them through a RegistrationAsyncTask whose callbacks come back to this activity. The
 * address field suggests places as the user types: the inner adapter's filter calls autocomplete
 * off the UI thread, which queries the Places autocomplete web service and pulls out each
 * prediction's description. Each Register click copies the form into the *_value strings before
 * validation and postdata run, so those two methods see the values as of that click. A progress
 * dialog opened in onRegisterPreexecute is dismissed in onRegisterFinish.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.asynctask.RegistrationAsyncTask;
import com.lorrerix.interfaces.RegisterInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.RegisterModel;
import com.lorrerix.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActionBarActivity implements RegisterInterface {
	
	
	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context to Utils and to
	 * Intents.
	 */
	private RegistrationActivity mContext=null;
	private EditText firstname,lastname,emailAddress,mobileNumber,pin,confirmPin=null;
	private Button Register;
	/**
	 * Copies of the form taken on each Register click; only address_value starts as an empty
	 * string, the rest start null until the first click.
	 */
	private String firstname_value,lastname_value,emailAddress_value,mobileNumber_value,pin_value,confirmPin_value,address_value="";
	/**
	 * Base URL, path and output format are joined in autocomplete to build the request endpoint.
	 */
	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";
	private Button cancel=null;
	/**
	 * Created fresh in onRegisterPreexecute and dismissed in onRegisterFinish.
	 */
	private ProgressDialog pg=null;
	private RegistrationAsyncTask mregasynctask=null;
	private LinearLayout linearlay=null;
	private TextView helptxt=null,privacyTxt,termstxt;
	private AutoCompleteTextView locationEdt=null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		 mContext=this;
		 
		 firstname=findViewById(R.id.firstname_value);
		 lastname=findViewById(R.id.lastname_value);
		 emailAddress=findViewById(R.id.emailaddress_value);
		 mobileNumber=findViewById(R.id.mobilenumber_value);
		 pin=findViewById(R.id.pin_value);
		 confirmPin=findViewById(R.id.confirmpin_value);
		 Register=findViewById(R.id.register);
		 locationEdt=findViewById(R.id.address_value);
		 cancel=findViewById(R.id.cancel);
		 linearlay=findViewById(R.id.linearlay);
		 privacyTxt=findViewById(R.id.policy);
		 termstxt=findViewById(R.id.terms);
		 helptxt=findViewById(R.id.help);
		 
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setTitle(getString(R.string.register));
		 
		 // Binding this adapter makes the text view run its filter as the user types, and that
		 // filter is what calls autocomplete.
		 locationEdt.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.list_item));
		
				 Register.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 // The fields are copied here because validation and postdata read these
						 // strings rather than the views.
						 firstname_value=firstname.getText().toString();
						 lastname_value=lastname.getText().toString();
						 emailAddress_value=emailAddress.getText().toString();
						 mobileNumber_value=mobileNumber.getText().toString();
						 pin_value=pin.getText().toString();
						 confirmPin_value=confirmPin.getText().toString();
						 address_value=locationEdt.getText().toString();
						
							// Validation runs before the connectivity check, so a form with an
							// invalid field shows that field's message even when the device is
							// offline.
							if(validation()){
								
							if(Utils.isOnline(mContext)){
								
								postdata();
								
							}else{
								
							  // When offline nothing is sent; the base activity's dialog is shown
							  // instead.
							  showDialogFragment(100);
								
							  }
							}
					}
				});
				 
		 
				 linearlay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							// Tapping the background layout hides the soft keyboard, using the
							// layout's window token.
							Utils.hidesoftkeyboard(mContext,linearlay.getWindowToken());
						}
				 });
					
			 privacyTxt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Utils.callPrivacydisplay(mContext);
						
						}
			});
			
			termstxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Utils.callTermsdisplay(mContext);
                  }
			});
							
			helptxt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final Intent in=new Intent(mContext,HelpActivity.class);
						startActivity(in);
					}
			});			 
				 cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Cancel closes the screen without sending anything.
							finish();
						}
				});		 	 
	}
		

		
		/**
		 * The filter replaces resultList wholesale on each pass instead of filling ArrayAdapter's
		 * own list, and getCount and getItem both read from resultList.
		 */
		class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
		        private ArrayList<String> resultList;
		        
		        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
		            super(context, textViewResourceId);
		        }
		    
		        @Override
		        public int getCount() {
		            // Returns 0 before the first filter pass and after a pass that produced no
		            // list, so the dropdown has nothing to show.
		            return resultList != null ? resultList.size() : 0;
		        }
		    
		        @Override
		        public String getItem(int index) {
		            // Relies on getCount having reported a size above index, since resultList is
		            // null until a filter pass yields a list.
		            return resultList.get(index);
		        }
		    
		        @Override
		        public Filter getFilter() {
		            return new Filter() {
		                @Override
		                protected FilterResults performFiltering(CharSequence constraint) {
		                     // Runs off the UI thread, which is why the blocking network call in
		                     // autocomplete can be made here.
		                     FilterResults filterResults = new FilterResults();
		                    // A null constraint leaves values null and count 0, which
		                    // publishResults treats as no results.
		                    if (constraint != null) {
		                        // Retrieve the autocomplete results.
		                        ArrayList<String> results = autocomplete(constraint.toString());
		                        
		                        // Assign the data to the FilterResults
		                        filterResults.values = results;
		                        // autocomplete returns null when the request fails, so the count
		                        // falls back to 0.
		                        filterResults.count = results != null ? results.size() : 0;
		                        }
		                    return filterResults;
		                }
		                @Override
		                protected void publishResults(CharSequence constraint, FilterResults results) {
		                   // The list changes here, on the UI thread, just before the view is told.
		                   // With zero results, the view is told the data is invalid rather than
		                   // changed, so an empty suggestion list is not shown.
		                   resultList = results != null ? (ArrayList<String>) results.values : null;
		                   if (results != null && results.count > 0) {
		                        notifyDataSetChanged();
		                }
		                    else {
		                        notifyDataSetInvalidated();
		                  }
		               }
		            };  
		        }
		    }
		
	   /**
	    * Makes a blocking request for place predictions that match input and returns their
	    * description strings. It returns null if the URL or connection fails, or if the response
	    * does not parse or has no predictions array, and may return a partial list if a prediction
	    * has no description.
	    */
	   public ArrayList<String> autocomplete(String input) {
		        ArrayList<String> resultList = null;
		    
		        HttpURLConnection conn = null;
		        StringBuilder jsonResults = new StringBuilder();
		        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) 
		        {
		         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		         StrictMode.setThreadPolicy(policy);
		        }
		        try {
		            // The input is URL-encoded as UTF-8, so "12 King St" becomes "12+King+St", and
		            // it is appended after the key and country filter.
		            String inputParam="&input="+URLEncoder.encode(input, "utf8");
		            String apiKey="YOUR_PLACES_API_KEY";
		            // components=country:au limits predictions to one country; the query is base +
		            // /autocomplete + /json, then ?key=, then &components=, then &input=.
		            URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?key="+apiKey+"&components=country:au" + inputParam);
		            
		            // The key is masked before the URL is logged.
		            System.out.println("URL: "+url.toString().replace(apiKey, "***"));
		            conn = (HttpURLConnection) url.openConnection();
		             InputStreamReader in = new InputStreamReader(conn.getInputStream());
		            // Load the results into a StringBuilder
		            int read;
		            char[] buff = new char[1024];
		            // Reads in 1024-char chunks until read returns -1 at end of stream, and uses
		            // the returned count so a short final chunk is appended only up to its real
		            // length.
		            while ((read = in.read(buff)) != -1) {
		                jsonResults.append(buff, 0, read);
		            }
		       } catch (MalformedURLException e) {
		            Log.e("EX", "Error processing Places API URL", e);
		            return resultList;
		       } catch (IOException e) {
		            Log.e("LOG_TAG", "Error connecting to Places API", e);
		            return resultList;
		       } finally {
		            // Disconnect runs both after a full read and on the early returns from the
		            // catch blocks.
		            if (conn != null) {
		                conn.disconnect();
		            }
		       }
		   
		        try {
		            // Create a JSON object hierarchy from the results
		            JSONObject jsonObj = new JSONObject(jsonResults.toString());
		            // A missing predictions key throws here, before resultList is created, so the
		            // method returns null.
		            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
		    
		            // Extract the Place descriptions from the results
		            resultList = new ArrayList<String>(predsJsonArray.length());
		            // Each prediction's description becomes one suggestion, in the order the
		            // response lists them.
		            for (int i = 0; i < predsJsonArray.length(); i++) {
		                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
		                System.out.println("============================================================");
		                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
		            }
		        } catch (JSONException e) {
		            // A malformed response returns whatever was collected so far
		        }
		    
		        return resultList;
		    }
	   
	  /**
	   * The task receives the values captured at click time, not live field contents. delegate is set
	   * before execute so the callbacks reach this activity.
	   */
	  protected void postdata(){
				
			 // Only pin_value is sent; the confirmation is checked locally in validation and goes
			 // no further.
			 mregasynctask = new RegistrationAsyncTask(firstname_value, lastname_value, emailAddress_value, mobileNumber_value, pin_value, address_value);
			 mregasynctask.delegate = this;
			 mregasynctask.execute();
				
			}
		
	   
	 protected boolean validation() {
		  
		 		if(TextUtils.isEmpty(firstname_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterFirstName), mContext);
		 		}
		 		else if(TextUtils.isEmpty(lastname_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterLastName), mContext);
		 			
		 		}else if(TextUtils.isEmpty(emailAddress_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.PleaseEnterEmailAddress), mContext);
		 		}
		 		else if(!emailAddress_value.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterValidEmail), mContext);
		 			
		 		}
		 		else if(TextUtils.isEmpty(mobileNumber_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterMobileNumber), mContext);
		 			
		 		}
		 		else if(TextUtils.isEmpty(pin_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterPin), mContext);
		 			
		 		}
		 		 else if(pin.getText().toString().length()<4){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.enterpindigits), mContext);
	               }
		 		else if(TextUtils.isEmpty(confirmPin_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterConfirmPin), mContext);
		 			
		 		}else if(confirmPin.getText().toString().length()<4){
		 			
		 			Utils.toastMessage("Please enter Confirm pin with min 4 digits..!", mContext);
		 			
		 		}
		 		else if(!pin_value.equals(confirmPin_value)){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pinAndConfirmPinNotMatch), mContext);
		 			
		 		}
		 		else if(TextUtils.isEmpty(locationEdt.getText().toString())){
		 			
		 			Utils.toastMessage(getResources().getString(R.string.pleaseEnterAddress), mContext);
		 			
		 			}else{
		 				
		 				return true;
		 		}
		return false;
	}

	@Override
	public void onRegisterPreexecute() {
		
		// A new dialog that cannot be cancelled blocks the screen until onRegisterFinish dismisses
		// it.
		pg=new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.registerprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
		
	}

	@Override
	public void onRegisterFinish(List<RegisterModel> posts,String errorMessage) {
		
		// A non-empty list means the server replied; the first entry's res text is both the
		// success test and the message shown.
		if(posts!=null&&posts.size()>0){
		
		if (posts.size() > 0) {
			
            // Success is recognised only by this phrase inside res; on a match the activity
            // finishes, and the server text is still shown as a toast.
            if(posts.get(0).res.contains("Thanks for registering with us.")){
				   
            	finish();
			   }
            pg.dismiss();
            	
            Utils.toastMessage(posts.get(0).res,mContext);
           }
		}else{
	 	pg.dismiss();
		 
		// errorMessage is not shown; a null or empty list always gives this fixed message.
		Utils.toastMessage("Not Registered successfully , Please register again..", mContext);
	 	    
	          }
		  }
	  
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return super.onCreateOptionsMenu(menu);
	        
	    }
	  
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       switch (item.getItemId()) {				
	     case android.R.id.home:
	    	 
	    	 // The action bar's up arrow, enabled in onCreate, acts like the back button.
	    	 super.onBackPressed();
	    	 
		break;
				    	
	     default:
				
		  break;
	       }
	       return super.onOptionsItemSelected(item);
	   }

}
