package by.brironor.peatracer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.Elements.JSONParser;
import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the leaderboard of the one game named by the "game" intent extra.
 */
public class SingleLeaderbordActivity extends ListActivity {

	TextView label;
	private String inputGame = "";
	/**
	 * Filled on the background thread and bound to the list only after the task completes.
	 */
	ArrayList<HashMap<String, String>> recordsList;
	
	
	// Progress Dialog
	private ProgressDialog pDialog;
 
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
 
	// records JSONArray
	JSONArray records = null;

	// url to get all records of a game
	private static String url_all_products = "http://leaderboard.example/get_all_products.php";
	
	//records
	private static final String TAG_RECORDS = "records";		
	private static final String TAG_UID = "id";
	private static final String TAG_NAME = "name";		
	private static final String TAG_PLASE = "plase";		
	private static final String TAG_RECORD_VL = "recordvalue";
	private static final String TAG_DATE = "created_at";
	private static final String TAG_GAME = "game";
	private static final String TAG_SUCCESS = "success";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.single_leaderboard);
		
		label		= (TextView)findViewById(R.id.tvSB_title);
		
		Intent intent = getIntent();
		
		// The extra must be present; a null here makes the comparisons below throw.
		inputGame = intent.getStringExtra("game");
	    
		// The title is chosen by comparing, case-insensitively, against the three game ids. An
		// unknown id keeps the layout's default title.
		if(inputGame.equalsIgnoreCase(getString(R.string.game_id_speed))) {
			label.setText(getString(R.string.menu1_2_gameSpeed));
		}
		if(inputGame.equalsIgnoreCase(getString(R.string.game_id_math))) {
			label.setText(getString(R.string.menu1_4_gameMath));
		}
		if(inputGame.equalsIgnoreCase(getString(R.string.game_id_line))) {
			label.setText(getString(R.string.menu1_3_gameLine));
		}
		
		
		// Hashmap for ListView
		recordsList = new ArrayList<HashMap<String, String>>();
 
        // Loading records in Background Thread
        new LoadAllProducts().execute();

	}

	@Override
	protected void onDestroy() {
		// A task still running when the screen goes finds its dialog already closed.
		pDialog.dismiss();
		super.onDestroy();
	}
	
	/**
     * Background Async Task to load all records by making HTTP Request
     * */
    class LoadAllProducts extends AsyncTask<String, String, String> {
 
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before starting background task
            pDialog = new ProgressDialog(SingleLeaderbordActivity.this);
            pDialog.setMessage(SingleLeaderbordActivity.this.getString(R.string.connection));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
 
        /**
         * getting all records from url
         * */
        @Override
		protected String doInBackground(String... args) {
			// Only "OK" leads to the list being shown. An error message or "Oppps!" leads to the
			// failure toast.
			String result = null;
	    	        
 
	        // getting JSON string from URL
	        
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        // The intent string is sent as is, not resolved from a resource.
	        params.add(new BasicNameValuePair(TAG_GAME, inputGame));
	        JSONObject json;
	        
	        try{
	        	json = jParser.makeHttpRequest(url_all_products, "GET", params);
			    
			    if(!json.equals(null)){
			    	
			    	try {
			            
			        	// Checking for SUCCESS TAG
				        int success = json.getInt(TAG_SUCCESS);
				            // Only success 1 is read as records found. Any other value is treated
				            // as no records.
				            if (success == 1) {
				                // records found
				                records = json.getJSONArray(TAG_RECORDS);
				 
				                // looping through all records
				                for (int i = 0; i < records.length(); i++) {
				                    // A record missing any of the four fields throws. Records
				                    // added before it stay in recordsList but are not shown,
				                    // because the result is then the exception message.
				                    JSONObject c = records.getJSONObject(i);
				 
				                    // Storing each json item in variable
				                    String id 		= c.getString(TAG_UID);
				                    String name 	= c.getString(TAG_NAME);
				                    String rec_vl 	= c.getString(TAG_RECORD_VL);
				                    String rec_date	= c.getString(TAG_DATE);
				 
				                    // creating new HashMap
				                    HashMap<String, String> map = new HashMap<String, String>();
				 
				                    // adding each child node to HashMap key => value
				                    map.put(TAG_UID, 		id);
				                    // The place is the 1-based array position, so the server's
				                    // order sets the ranking.
				                    map.put(TAG_PLASE, 		PutSt(String.valueOf(i+1), 3));
				                    map.put(TAG_NAME, 		PutSt(name, 13));
				                    map.put(TAG_RECORD_VL, 	PutSt(rec_vl, 13));
				                    map.put(TAG_DATE, 		PutSt(rec_date, 13));
				 
				                    // adding HashList to ArrayList
				                    recordsList.add(map);
				                }
				                result ="OK";
				 
				            } else {
				                // no records found
				            	result = "Oppps!";
				            }
				        } catch (JSONException e) {
				            result = e.getMessage();
				        }
					
			    } else {
			    	result = "Oppps!";
				}
	        	
	        } catch (Exception e){
	        	// Network failures and other exceptions return their message, which is not "OK",
	        	// so the toast is shown.
	        	result = e.getMessage();
	        }
	        
			return result;
		}

		private String PutSt(String str, int length) {
			return str;
		}

		/**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result) {
            // The dialog closes before either the list or the toast appears; if onDestroy closed it
            // already, this does nothing.
            pDialog.dismiss();
            // updating UI from Background Thread
            if(result == "OK") {
	            // onPostExecute is already on the UI thread, so this runnable runs immediately.
	            runOnUiThread(new Runnable() {
	                public void run() {
	                    /**
	                     * Updating parsed JSON data into ListView
	                     * */
	                    ListAdapter adapter = new SimpleAdapter(SingleLeaderbordActivity.this,
	                    		recordsList,
	                            R.layout.list_item,
	                            new String[] {	TAG_UID,
	                    						TAG_PLASE,
	                                            TAG_NAME,
	                                            TAG_RECORD_VL,
	                                            TAG_DATE
	                                         },
	                            new int[] {		R.id.uid,
	                    						R.id.lead_plase,
	                    						R.id.name,
	                    						R.id.rec_value,
	                    						R.id.rec_date
	                                         }
	                    );
	                    // updating listview
	                    setListAdapter(adapter);
	                }
	            });
 
            } else {
            	 Toast.makeText(SingleLeaderbordActivity.this, getString(R.string.connection_fail), Toast.LENGTH_LONG).show();
            }
                 
        }
 
    }

}
