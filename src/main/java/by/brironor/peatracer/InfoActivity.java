/*
 * Lets the player pick a nickname, checks it with a leaderboard server and stores it in the
 * Records preferences. onCreate prefills the field, and the OK button starts CheckNick, whose
 * background step sends the nick and game name and reads the integer success field. onPostExecute
 * then stores the nick and closes the screen on a reply of 0 or 2, or keeps the screen open on 1
 * so another name can be tried.
 */
package by.brironor.peatracer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.Elements.JSONParser;
import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InfoActivity extends Activity implements View.OnClickListener {
	
	Button buttonOK;
	TextView label;
	EditText nick;
	
	SharedPreferences sPref;
	
		JSONParser jParser = new JSONParser();
		private ProgressDialog pDialog;

		// url to check a nick on the server
		private static String url_get_user = "http://leaderboard.example/get_user.php";

		
		// JSON Node names
		private static final String TAG_SUCCESS = "success";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info);
		
		this.buttonOK = (Button)findViewById(R.id.btInfo_ok);
		this.label = (TextView)findViewById(R.id.tvInfo_label);
		this.nick = (EditText)findViewById(R.id.tvInfo_nick);
		
		String nickString = String.valueOf(System.currentTimeMillis());
		int nickStringLenght = nickString.length();
		
		// A missing NickLoc reads as -2, so only a stored -1 brings back the saved nick; otherwise
		// the name is Player plus the last four digits of the clock in milliseconds, such as
		// Player2345 for a time ending in 12345.
		if(getSharedPreferences("Records", MODE_PRIVATE).getInt("NickLoc", -2) == -1){
			nick.setText(getSharedPreferences("Records", MODE_PRIVATE).getString("Nick", ""));
			
			Toast.makeText(this, this.getString(R.string.nick_exist), Toast.LENGTH_LONG).show();
			
		} else{
			nick.setText("Player" + nickString.substring(nickStringLenght-4, nickStringLenght));
		}
		
		this.buttonOK.setOnClickListener(this);
		// The field shares this listener, but onClick acts only on the OK button.
		this.nick.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// A check still running when the screen goes finds its dialog already closed.
		if (pDialog != null)
			pDialog.dismiss();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == this.buttonOK.getId()){
			// Argument order matters: doInBackground reads the nick from args[0] and the game name
			// from args[1].
			new CheckNick().execute(this.nick.getText().toString(), this.getString(R.string.game_name));
		}
	}
	
	class CheckNick extends AsyncTask<String, String, Integer> {

		 @Override
      protected void onPreExecute() {
          super.onPreExecute();
          // Showing progress dialog before starting background task
          pDialog = new ProgressDialog(InfoActivity.this);
          pDialog.setMessage(InfoActivity.this.getString(R.string.connection));
          pDialog.setIndeterminate(false);
          pDialog.setCancelable(true);
          pDialog.show();
      }
      
		@Override
		protected Integer doInBackground(String... args) {
			// Any exception, from the request or from a missing success key, yields 0, which
			// onPostExecute handles like a failed connection.
			int succ = 0;
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nick", args[0]));
			params.add(new BasicNameValuePair("game", args[1]));
			// getting JSON string from URL
			try {
				JSONObject json = jParser.makeHttpRequest(url_get_user, "GET", params);
				if(!json.equals(null)){
					succ = json.getInt(TAG_SUCCESS);
				} else {
					succ = 0;
				}
			} catch (Exception e) {
			     succ = 0;
			}
			
			return succ;
		}

		@Override
		protected void onPostExecute(Integer res) {
			pDialog.dismiss();
			
			// onPostExecute already runs on the UI thread, so runOnUiThread runs each Runnable at
			// once; values other than 0, 1 and 2 do nothing.
			switch (res) {
			case 0:
				Toast.makeText(InfoActivity.this, InfoActivity.this.getString(R.string.connection_fail) + ". " + InfoActivity.this.getString(R.string.local_save_nick), Toast.LENGTH_LONG).show();
				runOnUiThread(new Runnable() {
					public void run() {
						SaveNickLocal(InfoActivity.this.nick.getText().toString(), 0);
						InfoActivity.this.finish();
					}
				});
				break;
			case 1:
				Toast.makeText(InfoActivity.this, InfoActivity.this.getString(R.string.nick_exist), Toast.LENGTH_LONG).show();
				break;
			case 2:
				runOnUiThread(new Runnable() {
					public void run() {
						SaveNickLocal(InfoActivity.this.nick.getText().toString(), 1);
						InfoActivity.this.finish();
					}
				});
				break;

			default:
				break;
			}
			
			
		}
		
		/**
		 * Writes nick and flag together with commit, which writes synchronously; the flag is 0
		 * when saved after a failed check and 1 after a reply of 2. A failing write only shows a
		 * toast.
		 */
		private void SaveNickLocal(String nick, Integer locParam) {
			
			try {
			sPref = getSharedPreferences("Records", MODE_PRIVATE);
			SharedPreferences.Editor ed = sPref.edit();
			
			ed.putString("Nick", nick);
			ed.putInt("NickLoc", locParam);
			ed.commit();
			} catch (Exception e) {
				Toast.makeText(InfoActivity.this, InfoActivity.this.getString(R.string.local_save_fail) + ": " + e.toString(), Toast.LENGTH_LONG).show();
			}
		}

	}
}
