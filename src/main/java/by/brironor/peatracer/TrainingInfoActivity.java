/*
 * Runs a training screen for three mini-games, chosen by the caller's "callerId" extra (12, 13 or
 * 14), where two seek bars set speed and difficulty and Play starts SingleGameActivity in a loop.
 * Each finished round comes back through onActivityResult, which counts rounds and correct
 * guesses, checks for a new best score every PERIOD_RECORD_CHECK rounds and relaunches the game at
 * once. Best scores live in the "Records" SharedPreferences under keys prefixed by lvlName, are
 * shown in tvResult and are sent through CRUDObject with the saved nick. A back-out result from
 * the game resets the counters and redisplays the stored record.
 */
package by.brironor.peatracer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.Elements.CRUDObject;
import by.brironor.thimbles.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class TrainingInfoActivity extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

	
	/**
	 * Game selector, 12, 13 or 14; Play adds 10 to it to form the request code that
	 * onActivityResult matches against the BACK_PARAM constants.
	 */
	int callerId;
	String lvlNameLocale;
	/**
	 * Prefix for every "Records" key of the current game, such as "SpeedPoint" or "SpeedGuess".
	 */
	String lvlName;
	final int RC_RESOLVE=5000;
	final int RC_UNUSED=5001;
	Point freeGameProgress=new Point(0,0);
	 String NickName;
	 /**
	  * Read from the "NickLoc" preference and passed to sendRecord along with NickName.
	  */
	 int nickParam;
	 
	 Button btPlay;
     Button btBack;
     Button btSee;
     CRUDObject netAction = new CRUDObject();
     Button btSave;
     
     TextView tvHead;
     TextView tvResult;
     
     SeekBar sbSpeed;
     SeekBar sbHard;
     
     TextView tvSpeedValue;
     TextView tvHardValue;
     
     TextView tvSpeedLabel;
     TextView tvHardLabel;
     
	/**
	 * Start at 1 to match onProgressChanged, which always stores progress plus one, so a bar at 0
	 * means level 1.
	 */
	int SVal=1;
	int HVal=1;
	
	/**
	 * Per-session counters of correct rounds and all finished rounds; onActivityResult resets both
	 * when the game is backed out of.
	 */
	int freeProgressGuess=0;
	int freeProgressTotal=0;
	

	/**
	 * Assigned only in loadFreeLvlData and saveRecord, so every read below depends on one of them
	 * having run first.
	 */
	SharedPreferences sPref;

	  private RelativeLayout adMobLayout;
	  private AdView adView;
	  /**
	   * Every fifth finished round, the session score is compared with the stored best.
	   */
	  private static final int PERIOD_RECORD_CHECK = 5;
  int signInFlag=0;
    // Start: Back params
    private static final int BACK_PARAM_TRANING_H = 22;
    private static final int BACK_PARAM_TRANING_L = 23;
    private static final int BACK_PARAM_TRANING_M = 24;
  // end: Back params
   
	protected void onCreate(android.os.Bundle savedInstanceState) {

        
        super.onCreate(savedInstanceState);
        

		setContentView(R.layout.free_play);	
		btPlay=(Button)findViewById(R.id.freeGame_btPlay);
		btBack=(Button)findViewById(R.id.freeGame_btBack);
		btSave=(Button)findViewById(R.id.freegame_btSave);
		btSee=(Button)findViewById(R.id.freegame_btSee);
		tvHead=(TextView)findViewById(R.id.freeGame_tvHead);
		tvResult=(TextView)findViewById(R.id.freeGame_tvResult);
		
		sbSpeed=(SeekBar)findViewById(R.id.fg_seekBarSpeed);
		sbHard=(SeekBar)findViewById(R.id.fg_seekBarHard);
		
		tvSpeedValue=(TextView)findViewById(R.id.fg_tvValSpeed);
		tvHardValue=(TextView)findViewById(R.id.fg_tvValHard);
		tvSpeedLabel=(TextView)findViewById(R.id.fg_tvLabelSpeed);
		tvHardLabel=(TextView)findViewById(R.id.fg_tvLabelHard);
		/////////////
		   Typeface MyFonts=Typeface.createFromAsset(this.getResources().getAssets(),"fonts/m2.ttf");
			btPlay.setTypeface(MyFonts);
			btBack.setTypeface(MyFonts);
			btSave.setTypeface(MyFonts);
			btSee.setTypeface(MyFonts);
			tvHead.setTypeface(MyFonts);
			tvResult.setTypeface(MyFonts);

			
			tvSpeedValue.setTypeface(MyFonts);
			tvHardValue.setTypeface(MyFonts);
			
			tvSpeedLabel.setTypeface(MyFonts);
			tvHardLabel.setTypeface(MyFonts);
			sbSpeed.setOnSeekBarChangeListener(this);
			sbHard.setOnSeekBarChangeListener(this);
		//////////////
			btPlay.setOnClickListener(this);
			btBack.setOnClickListener(this);
			btSee.setOnClickListener(this);
			btSave.setOnClickListener(this);
		////////////////////
		
		if (getIntent() != null) {
			// An "adMobId" extra of -1 turns the banner off; a missing extra reads as 0, so the
			// banner loads.
			if (getIntent().getIntExtra("adMobId", 0) != -1)
				loadAdMob();
			callerId = getIntent().getIntExtra("callerId", 0);
			// Only these three ids call loadFreeLvlData; with any other id sPref is still null
			// when it is read below.
			switch (getIntent().getIntExtra("callerId", 0)) {
			case 12:
				lvlNameLocale=(String) getText(R.string.menu1_2_gameSpeed);
				lvlName="Speed";
				loadFreeLvlData(lvlName);
				tvHead.setText(lvlName+getString(R.string.freePlayStaticText1));
				break;
			case 13:
				lvlNameLocale=(String) getText(R.string.menu1_3_gameLine);
				lvlName="Line";
				loadFreeLvlData(lvlName);
				tvHead.setText(lvlName+getString(R.string.freePlayStaticText1));
				break;
			case 14:
				lvlNameLocale=(String) getText(R.string.menu1_4_gameMath);
				lvlName="Math";
				loadFreeLvlData(lvlName);
				tvHead.setText(lvlName+getString(R.string.freePlayStaticText1));
				break;
			}
		}
		
		
		// Read after the switch because sPref was only just set by loadFreeLvlData.
		NickName=sPref.getString("Nick", "");
		nickParam=sPref.getInt("NickLoc", 0);
	}
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.freeGame_btPlay:
			in = new Intent(this, SingleGameActivity.class);
			// Request code 22, 23 or 24, so the result lands in the matching case of
			// onActivityResult.
			in.putExtra("callerId", callerId + 10);
			in.putExtra("hard", this.HVal);
			in.putExtra("speed", this.SVal);
		
			// On the first launch guess and total are both 0, so 0.0/0.0 gives NaN, and
			// Math.round(NaN) returns 0 points.
			in.putExtra("point", calcPoint(freeProgressGuess, freeProgressTotal, HVal, SVal));
			in.putExtra("guess", freeProgressGuess);
			in.putExtra("total", freeProgressTotal);

			// Tells the game how far into the current five-round check period this session is.
			in.putExtra("RecCheckCur", (freeProgressTotal % PERIOD_RECORD_CHECK));
			in.putExtra("RecCheckNum", PERIOD_RECORD_CHECK);
			in.putExtra("CurRecVal", sPref.getInt(lvlName + "Point", -1));
			
			startActivityForResult(in, callerId + 10);
			break;
		case R.id.freeGame_btBack:
			// the banner exists only when AdMob was loaded
			if (adView != null)
				adView.destroy();
			this.finish();
			break;
		case R.id.freegame_btSee:
			 in = new Intent(this, SingleLeaderbordActivity.class);
				switch (callerId) {
		        case 12:
		        	in.putExtra("game", getString(R.string.game_id_speed)); 
		            break;
		        case 13:
		        	in.putExtra("game", getString(R.string.game_id_line));
		            break;
		        case 14:
		        	in.putExtra("game", getString(R.string.game_id_math)); 
		            break;
				}
				 
				startActivityForResult(in,RC_UNUSED);
				
			break;
		case R.id.freegame_btSave:
			switch (callerId) {
		        case 12:
		            // Sends the stored best for this game, not the current session score; -1 is
		            // sent when no record key exists.
		            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_speed),this,nickParam);
		            break;
		        case 13:
		            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_line),this,nickParam);
		            break;
		        case 14:
		            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_math),this,nickParam);
		            break;
			}
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent in;
		// Any result except cancel counts as a finished round, and a result code of 1 also counts
		// as a correct guess.
		if (resultCode != RESULT_CANCELED) {
			freeProgressTotal++;
			if (resultCode == 1)//true
				freeProgressGuess++;
			// With PERIOD_RECORD_CHECK at 5, the check runs after rounds 5, 10, 15 and so on.
			if (freeProgressTotal %PERIOD_RECORD_CHECK==0)
				checkNewRecord(calcPoint(freeProgressGuess, freeProgressTotal,HVal,SVal),lvlName);	
			in = new Intent(this, SingleGameActivity.class);	
			switch (requestCode) {
	        case BACK_PARAM_TRANING_H:
	        	in.putExtra("callerId", callerId + 10); 
				in.putExtra("hard", this.HVal);
				in.putExtra("speed", this.SVal);
			
				in.putExtra("point", calcPoint(freeProgressGuess, freeProgressTotal, HVal, SVal));
				in.putExtra("guess", freeProgressGuess);
				in.putExtra("total", freeProgressTotal);

				in.putExtra("RecCheckCur", (freeProgressTotal % PERIOD_RECORD_CHECK));
				in.putExtra("RecCheckNum", PERIOD_RECORD_CHECK);
				in.putExtra("CurRecVal", sPref.getInt(lvlName + "Point", -1)); 
				startActivityForResult(in, callerId + 10);
	            break;
	        case BACK_PARAM_TRANING_L:
	        	in.putExtra("callerId", callerId + 10); 
				in.putExtra("hard", this.HVal);
				in.putExtra("speed", this.SVal);
			
				in.putExtra("point", calcPoint(freeProgressGuess, freeProgressTotal, HVal, SVal));
				in.putExtra("guess", freeProgressGuess);
				in.putExtra("total", freeProgressTotal);

				in.putExtra("RecCheckCur", (freeProgressTotal % PERIOD_RECORD_CHECK));
				in.putExtra("RecCheckNum", PERIOD_RECORD_CHECK);
				in.putExtra("CurRecVal", sPref.getInt(lvlName + "Point", -1));
	        	startActivityForResult(in, callerId + 10); 
	            break;
	        case BACK_PARAM_TRANING_M:
	        	in.putExtra("callerId", callerId + 10); 
				in.putExtra("hard", this.HVal);
				in.putExtra("speed", this.SVal);
			
				in.putExtra("point", calcPoint(freeProgressGuess, freeProgressTotal, HVal, SVal));
				in.putExtra("guess", freeProgressGuess);
				in.putExtra("total", freeProgressTotal);

				in.putExtra("RecCheckCur", (freeProgressTotal % PERIOD_RECORD_CHECK));
				in.putExtra("RecCheckNum", PERIOD_RECORD_CHECK);
				in.putExtra("CurRecVal", sPref.getInt(lvlName + "Point", -1));
				
	        	startActivityForResult(in, callerId + 10);
	            break;
			}
		} else {
			// Backing out ends the session, so the counters restart and tvResult is refreshed from
			// storage.
			freeProgressTotal = 0;
			freeProgressGuess = 0;
			loadFreeLvlData(lvlName);
		}
	}

	
	/**
	 * Each part is cast to double so the ratio is not cut by integer division; the score grows
	 * with the hit rate, the raw hit count, and the squares of difficulty and speed. Example:
	 * guess 4, total 5, hard 20, speed 20 gives (0.8 + 0.4) * (400*0.007 * 400*0.001) = 1.2 * 1.12
	 * = 1.344, times 10 is 13.44, which rounds to 13.
	 */
	private int calcPoint(double guess, double total, double hard, double speed) {
		return (int) Math.round(10*(((guess / total) + (guess / 10))* (hard*hard*0.007*(speed*speed*0.001))));
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.fg_seekBarHard:
			// Reads the bar's own progress rather than the progress argument; both hold the same
			// value here.
			tvHardValue.setText(String.valueOf(this.sbHard.getProgress() + 1));
			HVal = this.sbHard.getProgress() + 1;
			break;
		case R.id.fg_seekBarSpeed:
			tvSpeedValue.setText(String.valueOf(this.sbSpeed.getProgress() + 1));
			SVal = this.sbSpeed.getProgress() + 1;
			break;
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	/**
	 * Makes sure the game has a record entry, writing zeros when its Point key is missing, so
	 * makeRecordString shows 0 rather than -1; returns false if any step throws.
	 */
	private boolean loadFreeLvlData(String lvlNameLoc) {
		boolean buf = false;
		try {
			sPref = getSharedPreferences("Records",   MODE_PRIVATE); 
			if (sPref.getInt(lvlNameLoc + "Point", -1) != -1){
				sPref = getSharedPreferences("Records",  MODE_PRIVATE); 
				tvResult.setText(makeRecordString(lvlNameLoc));
			} else{
				saveRecord(lvlNameLoc,0,0,0,0,0);
				tvResult.setText(makeRecordString(lvlNameLoc));
			}
			buf = true;
		} catch (Exception e) {
			buf = false;
		}
		return buf;
	}
	
	/**
	 * Builds the record text from the localized game name and the five stored values; any key that
	 * is missing shows as -1.
	 */
	private String makeRecordString(String lvlNameStor) {
		String strVal = lvlNameLocale + getString(R.string.freePlayStaticText1);
		strVal += getString(R.string.freePlayStringPoint)
				+ sPref.getInt(lvlNameStor + "Point", -1) + "\n ";
		strVal += getString(R.string.freePlayStringGT)
				+ sPref.getInt(lvlNameStor + "Guess", -1) + "/";
		strVal += sPref.getInt(lvlNameStor + "Total", -1) + " ";
		strVal += getString(R.string.freePlayStringSpeed)
				+ sPref.getInt(lvlNameStor + "Speed", -1) + " ";
		strVal += getString(R.string.freePlayStringHard)
				+ sPref.getInt(lvlNameStor + "Hard", -1);
		return strVal;
	}
	/**
	 * Writes all five values of a record under the tag prefix and returns true once commit has
	 * run; on an exception it shows a long toast with the exception text and returns false.
	 */
	private boolean saveRecord(String tag, int points, int guess, int total,
			int speed, int hard) {
		boolean buf = false;
		// saving
		try {
			sPref = getSharedPreferences("Records",MODE_PRIVATE); 
		    SharedPreferences.Editor ed = sPref.edit();
		    // Also stores the points as a string under a fixed per-game key.
		    switch (callerId) {
		        case 12:
		        	ed.putString("HFtag",String.valueOf(points));
		            break;
		        case 13:
		        	ed.putString("LFtag",String.valueOf(points));
		            break;
		        case 14:
		        	ed.putString("MFtag",String.valueOf(points));
		            break;
			}
            ed.putInt(tag + "Point", points);
		    ed.putInt(tag + "Guess", guess);
		    ed.putInt(tag + "Total", total);
		    ed.putInt(tag + "Speed", speed);
		    ed.putInt(tag + "Hard", hard);
		    // commit writes synchronously, so a later read of the same preferences sees the new
		    // values.
		    ed.commit();
			buf = true;
		} catch (Exception e) {
			Toast.makeText(
					this,
					"Ошибка при сохранении: "
							+ e.toString(), Toast.LENGTH_LONG).show();
		}
		return buf;
	}
	@Override
	protected void onDestroy() {
		// the banner exists only when AdMob was loaded
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	/**
	 * Returns true only when points beat the stored best; the 100000 default only applies if the
	 * Point key is missing, which loadFreeLvlData normally prevents by writing 0.
	 */
	private boolean checkNewRecord(int points, String lvlNameLoc) {
		boolean buf = false;
		if (points > sPref.getInt(lvlNameLoc + "Point", 100000)) {
			// Saves the session counts and the current speed and difficulty along with the points,
			// so the record shows the settings that earned it.
			saveRecord(lvlNameLoc, points, freeProgressGuess,
					freeProgressTotal, SVal, HVal);
				 // Send errors are swallowed, so a failed upload leaves the local record in place
				 // and still returns true.
				 try {
				switch (callerId) {
			        case 12:
			            // Reads back the value saveRecord just committed, which equals points.
			            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_speed),this,nickParam);
			            break;
			        case 13:
			            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_line),this,nickParam);
			            break;
			        case 14:
			            netAction.sendRecord(NickName, sPref.getInt(lvlName +"Point", -1),getString(R.string.game_id_math),this,nickParam);
			            break;
				}
				 } catch (Exception e) {
				} 
				buf = true;
		}
		return buf;
	}
	/**
	 * Creates the banner only when Play services report SUCCESS; otherwise adView stays null,
	 * which is why the Back button and onDestroy check it before calling destroy.
	 */
	private void loadAdMob() {
		// Проверка доступности сервиса
		int isAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (isAvailable == ConnectionResult.SUCCESS) {

			// Создание объекта AdMob
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			// Настройка AdMob
			adMobLayout = (RelativeLayout) findViewById(R.id.admob_relativeLayoutFree);
			adMobLayout.addView(adView); // Добавление AdMob в макет

			AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice("D18B5783552C1E7F444B8E8065D9A5E0")
	        .addTestDevice("2EC77AEC763DC9F85648AEFB89B199E9")
	        .addTestDevice("FC70061B2B9836E7E1CFF69CF083BECC")
	        .addTestDevice("CCB489D17A9581892C5AF8DC434B518C")
	        .build();
			adView.loadAd(adRequest);
		}
	}
}
