/*
 * Shows three leaderboards, for the speed, line and math games, on one screen. onCreate shows a
 * progress dialog and hands LoadLeaderboards one pair per game: the string resource naming the
 * game and the ListView to fill. Its background step fetches the games one after another,
 * publishing the ListView id when rows arrived or 0 when none did, and onProgressUpdate on the UI
 * thread binds the rows or shows a failure toast. onPostExecute closes the dialog once the loop
 * ends.
 */
package by.brironor.peatracer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.Elements.JSONParser;
import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultyLeaderboardActivity extends Activity{
	

	/**
	 * These keys name both the JSON fields read from each record and the map keys the adapter
	 * binds; plase is never read from JSON but computed from the record's position.
	 */
	private static final String ATTRIBUTE_NAME_UID = "id";
	private static final String ATTRIBUTE_NAME_NAME = "name";		
	private static final String ATTRIBUTE_NAME_PLASE = "plase";		
	private static final String ATTRIBUTE_NAME_RECORD_VL = "recordvalue";
	private static final String ATTRIBUTE_NAME_DATE = "created_at";
	
	private static final String ATTRIBUTE_NAME_RECORDS = "records";
	private static final String ATTRIBUTE_NAME_SUCCESS = "success";
	
	private ProgressDialog pDialog;
	private static String url_all_products = "http://leaderboard.example/get_all_products.php";
	
	TextView tvSTitle;
	TextView tvLTitle;
	TextView tvMTitle;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.multy_leaderboard);
		
		tvSTitle 	= (TextView)findViewById(R.id.tvMB_speedTtitle);
		tvLTitle	= (TextView)findViewById(R.id.tvMB_lineTitle);
		tvMTitle	= (TextView)findViewById(R.id.tvMB_mathTitle);
	    
	    tvSTitle.setText(getString(R.string.menu1_2_gameSpeed));
	    tvLTitle.setText(getString(R.string.menu1_3_gameLine));
	    tvMTitle.setText(getString(R.string.menu1_4_gameMath));
	    
	    pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.connection));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
	    
		LoadLeaderboards task = new LoadLeaderboards();
		// downloadLb turns the first entry into the game name sent to the server, and the second
		// is the id published back to onProgressUpdate.
		int[][] games =	{ {R.string.game_id_speed, R.id.mlb_speedList},
						  {R.string.game_id_line, R.id.mlb_lineList},
						  {R.string.game_id_math, R.id.mlb_mathList}
						};
		task.execute(games);
	}

	@Override
	protected void onDestroy() {
		// A task still running when the screen goes finds its dialog already closed.
		pDialog.dismiss();
		super.onDestroy();
	}
	
	class LoadLeaderboards extends AsyncTask<int[], Integer, Void> {

		
		/**
		 * Filled by downloadLb and replaced for each game.
		 */
		ArrayList<HashMap<String, String>> recordsList;
		// Each game's filled list, by the id of the ListView that shows it.
		ConcurrentHashMap<Integer, ArrayList<HashMap<String, String>>> loaded =
				new ConcurrentHashMap<Integer, ArrayList<HashMap<String, String>>>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(int[]... games) {
			
	  		
			try {
				for (int[] game : games) {
			  		// A fresh list for each game. onProgressUpdate takes it from loaded by its
			  		// ListView id, so a late update still gets its own game's list.
			  		recordsList = new ArrayList<HashMap<String, String>>();
					downloadLb(game[0]);
					// The decision rests on the list size, not on downloadLb's return value: rows
					// appended before a JSONException still count, while a failure or an empty
					// record array both give 0.
					if(recordsList.size() != 0){
						loaded.put(game[1], recordsList);
						// Only the second value is read; 0 marks a game with no rows, which works
						// because resource ids are never 0.
						publishProgress(0, game[1]);
					} else{
						publishProgress(0, 0);
					}
					// The pause follows each game, the last included, so the dialog stays up at
					// least three seconds; an interrupt ends the loop and skips the remaining
					// games.
					TimeUnit.SECONDS.sleep(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			if (!values[1].equals(0)) {
				ListView lv_mlb = (ListView) findViewById(values[1]);
				
				// The adapter binds keys to view ids by position, so the two arrays must stay in
				// the same order.
				ListAdapter adapter = new SimpleAdapter(
					
					MultyLeaderboardActivity.this,
					loaded.get(values[1]),
					R.layout.list_item,
					
					new String[] {	ATTRIBUTE_NAME_UID,
									ATTRIBUTE_NAME_PLASE,
									ATTRIBUTE_NAME_NAME,
									ATTRIBUTE_NAME_RECORD_VL,
									ATTRIBUTE_NAME_DATE
								},
					
					new int[] {		R.id.uid,
									R.id.lead_plase,
									R.id.name,
									R.id.rec_value,
									R.id.rec_date
							  }
				);
				
				lv_mlb.setAdapter(adapter);
			} else {
				Toast.makeText(MultyLeaderboardActivity.this, getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissed only after all three games are done, or at onDestroy if that comes first.
			pDialog.dismiss();
			
		}
		
		
		/**
		 * Sends the game name as the game parameter and, on a success value of 1, appends one map
		 * per record to recordsList. Returns ok then, or null when success differs or when any
		 * exception occurs, including one from the request or the log call.
		 */
		private String downloadLb(Integer gameNameResID) {
			String result = null;
	    	        
	        //Creating JSON Parser instance
	        JSONParser jParser = new JSONParser();
	 
	        // getting JSON string from URL
	        
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("game", getString(gameNameResID)));
	        JSONObject json;
	        
	        try{
	        	json = jParser.makeHttpRequest(url_all_products, "GET", params);
	        	
	        	// Check your log cat for JSON reponse
			    Log.d("All Products: ", json.toString());
			    
			    if(!json.equals(null)){
			    	
			    	try {
			            
			        	// Checking for SUCCESS TAG
				        int success = json.getInt(ATTRIBUTE_NAME_SUCCESS);
				        
				            if (success == 1) {
				                // records found
				                JSONArray records = json.getJSONArray(ATTRIBUTE_NAME_RECORDS);
				 
				                // looping through all records
				                for (int i = 0; i < records.length(); i++) {
				                    JSONObject c = records.getJSONObject(i);
				 
				                    // Storing each json item in variable
				                    String id 		= c.getString(ATTRIBUTE_NAME_UID);
				                    String name 	= c.getString(ATTRIBUTE_NAME_NAME);
				                    String rec_vl 	= c.getString(ATTRIBUTE_NAME_RECORD_VL);
				                    String rec_date	= c.getString(ATTRIBUTE_NAME_DATE);
				 
				                    // creating new HashMap
				                    HashMap<String, String> map = new HashMap<String, String>();
				 
				                    // adding each child node to HashMap key => value
				                    map.put(ATTRIBUTE_NAME_UID, 		id);
				                    // Rank is the position in the server's array plus one, so the
				                    // first record is place 1; no sorting happens here.
				                    map.put(ATTRIBUTE_NAME_PLASE,		String.valueOf(i+1));
				                    map.put(ATTRIBUTE_NAME_NAME, 		name);
				                    map.put(ATTRIBUTE_NAME_RECORD_VL, 	rec_vl);
				                    map.put(ATTRIBUTE_NAME_DATE, 		rec_date);
				 
				                    // adding HashList to ArrayList
				                    recordsList.add(map);
				                }
				                result ="ok";
				 
				            } else {
				                // no records found
				            	result = null;
				            }
				        } catch (JSONException e) {
				            result = null;
				        }
					
			    } else {
			    	result = null;
				}
	        	
	        } catch (Exception e){
	        	result = null;
	        }
	        
			return result;
		}
	}
	
}
