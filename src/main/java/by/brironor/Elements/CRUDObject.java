package by.brironor.Elements;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CRUDObject{
	
	SharedPreferences sPref;
    
    // Progress Dialog
    private ProgressDialog pDialog;
 
    // JSON parser
    JSONParser jsonParser = new JSONParser();
    
    // url to create or update a record
    private static final String url_create_update_product = "http://scores.example/create_update_record.php";
 
    // url to get product details
    private static final String url_product_detials = "http://scores.example/get_product_details.php";
    

 
    // JSON Node names
    private static final String TAG_SUCCESS = "success";

    /**
     * The task reads these fields when it runs, so a new sendRecord call before it finishes
     * changes what is sent.
     */
    private String inputName = "", inputRecord = "", inputGame = "", inputNickLoc = "";
    
    Context cntx;
    
    // constructor
    public CRUDObject() {
    }
    
    /**
     * Record and nickLoc are sent as decimal strings. Nothing is sent when there is no connected
     * network.
     */
    public void sendRecord(String name, int record, String gameId, Context c, int nickLoc){
       	inputName = name;
       	inputRecord = String.valueOf(record);
    	inputGame = gameId;
    	inputNickLoc = String.valueOf(nickLoc);
    	cntx = c;
    	
	    ConnectivityManager cm =
	            (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
	 
    	NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	boolean isConnected = activeNetwork != null &&
                          activeNetwork.isConnected();
    	if (isConnected){
    		new SendRecordInfo().execute();
    	}
    }
    
    /**
     * Background Async Task to Get complete product details
     * */
    class GetProductDetails extends AsyncTask<String, String, String> {
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Getting product details in background thread
         * */
        protected String doInBackground(String... args) {
 
                // Check for success tag
                int success = 0;
                try {
                    // Building Parameters
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("name", inputName));
                    params.add(new BasicNameValuePair("game", inputGame));
                    
                    // getting product details by making HTTP request
                    // Note that product details url will use GET request
                    JSONObject json = jsonParser.makeHttpRequest(
                            url_product_detials, "GET", params);
 
                    // json success tag
                    success = json.getInt(TAG_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
 
            return null;
        }
 
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String result) {
            // dismiss the dialog once got all details
            pDialog.dismiss();
        }
    }
 
    /**
     * Background Async Task to send the record
     * */
    class SendRecordInfo extends AsyncTask<String, String, Integer> {
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        /**
         * Sending record
         * */
        protected Integer doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("name", inputName));
            params.add(new BasicNameValuePair("game", inputGame));
            params.add(new BasicNameValuePair("record", inputRecord));
            params.add(new BasicNameValuePair("nickLoc", inputNickLoc));
            // Stays -404 when the response has no readable success value.
            int success = -404;
            // getting JSON Object
            // Note that create product url accepts POST method
            try {
            JSONObject json = jsonParser.makeHttpRequest(url_create_update_product,"POST", params);
 
            // check for success tag
                success = json.getInt(TAG_SUCCESS);
                return success;
            } catch (JSONException e) {
            }
                return success;
          
        }
 
        /**
         * After completing background task store the nick and its state
         * **/
        protected void onPostExecute(Integer rslt) {
			// Results go to the "Records" preferences under the keys Nick and NickLoc.
			sPref = cntx.getSharedPreferences("Records", Context.MODE_PRIVATE);
    		// Any result other than 0, -3, -4 or -404 (no answer read) stores the nick as correct.
    		if (!(rslt == 0 || rslt == -3 || rslt == -4 || rslt == -404)){
            	SharedPreferences.Editor ed = sPref.edit();
            	ed.putString("Nick", inputName);
            	ed.putInt("NickLoc", 1);//1 - correct.
            	ed.commit();
    		}
    		// For -3 the nick is stored with NickLoc -1. For 0, -4 and -404 nothing is stored.
    		if (rslt==-3){
            	SharedPreferences.Editor ed = sPref.edit();
            	ed.putString("Nick", inputName);
            	ed.putInt("NickLoc", -1);
            	ed.commit();
    		}
        }
 
    }
}
