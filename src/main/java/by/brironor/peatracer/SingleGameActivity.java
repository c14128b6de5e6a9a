/*
 * Runs one round of a shell game: three thimble sprites swap places along random half-ellipse
 * arcs, and then the player taps to pick. onStart reads the integer extra callerId to choose the
 * images and which labels show, builds a two-layer svaScene inside an svaSurfaceView, and calls
 * onClick with the start button to prepare the round. That start path fills gameWay with random
 * swaps, places the thimbles from startThiblesPos and gives each sprite its point path; tapping
 * the play sprite turns scene drawing on. onTouch then judges the pick by mode: find the pea (2,
 * 11, 12, 22), tap the thimbles in starting order (13, 23), or answer a sum and find the pea (14,
 * 24). actSelectWR shows the verdict, plays a sound if sound is on, sets result 1 or -1 and
 * finishes.
 */
package by.brironor.peatracer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.Elements.BackCounter;
import by.brironor.SurfaceViewAnimation.svaScene;
import by.brironor.SurfaceViewAnimation.svaSettings;
import by.brironor.SurfaceViewAnimation.svaSimpleSprite;
import by.brironor.SurfaceViewAnimation.svaSurfaceView;
import by.brironor.SurfaceViewAnimation.svaText;
import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.List;

public class SingleGameActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    /**
     * Static, so it is shared by every instance; onCreate fills it with the display size on API 13
     * and newer.
     */
    private static Point outScSize=new Point();
	/**
	 * Passed to SoundPool as the most streams that may play at once.
	 */
	final int MAX_SOUND_STREAMS = 2;
	Button btExit;
	Button btStart;
	Button btSpaceHelp;
	TextView tvGameProgress;
	TextView tvHardValue;
	TextView tvSpeedValue;
	TextView tvSpeed;
	TextView tvHard;
	TextView tvTopCenter;
	TextView tvTopRight;
	SharedPreferences sPref;
	SeekBar sbSpeed;
	SeekBar sbHard;

	/**
	 * Screen width and height in pixels from onCreate; every position in the round is derived from
	 * these two values.
	 */
	int w;
	int h;

	svaSurfaceView sf;
	LinearLayout gameAnimLayout;
	Paint p = new Paint();

	// Вектора пути камешка;
	List<PointF> startThiblesPos = new ArrayList<PointF>();
	// Позиции наперстков по шагам; ноль отмечает конец пути
	int[][] gameWay = new int[3][36];
	{
		// Column 0 is the start: the thimble in row j stands at place j+1. Places are 1-based so
		// that 0 can end a path in buildPointPath.
		gameWay[0][0] = 1;
		gameWay[1][0] = 2;
		gameWay[2][0] = 3;
	}

	// SoundSettings
	int soundIdbtClick;
	int soundIdWin;
	int soundIdFail;
	int soundIdBgMusic;
	SoundPool sp;
	/**
	 * Checked against three accepted spellings before any sound plays; loadSoundStatus may replace
	 * it with the stored preference.
	 */
	String sound = "on";

	// Количество шагов накладних
	int stepNumber = 1;
	// Количество самих накладних
	int thibleNumber = 3;
	// Номер накладной с камнем
	int pearlNumber = 2;
	// Сколько накладних уже выбрано по порядку
	byte lineNm = 0;
	// Позиция ответа
	byte answNm = 0;

	svaSimpleSprite backGround;
	svaSimpleSprite thimble1;
	svaSimpleSprite thimble2;
	svaSimpleSprite thimble3;
	svaSimpleSprite Nm1;
	svaSimpleSprite Nm2;
	svaSimpleSprite Nm3;
	/**
	 * PeaPointer marks the pea before the shuffle, PeaPointerR and PeaPointerW are the right and
	 * wrong verdict marks, and peaPointerRM is shown where a right tap landed in the math mode.
	 */
	svaSimpleSprite PeaPointer;
	svaSimpleSprite PeaPointerR;
	svaSimpleSprite PeaPointerW;
	svaSimpleSprite peaPointerRM;
	svaSimpleSprite SpriteBt_Play;
	
	/**
	 * mathText holds the sum and answ1 to answ3 the three choices; they are added to the scene
	 * only for callerId 14 and 24.
	 */
	svaText mathText;
	svaText answ1;
	svaText answ2;
	svaText answ3;

	svaScene mainScene;

	LinearLayout ltBonusCheck;
	/**
	 * Shown, with p_tvRecInf, only by loadResultBlock, which runs for callerId above 20.
	 */
	BackCounter BC;
	TextView p_tvRecInf;
	
	/**
	 * Wires views, fonts, listeners and sounds and measures the screen; sprites and the scene are
	 * built in onStart because they depend on the caller's intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singl_game);	
		
		//работа свойств звука
		sp = new SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);

		// onLoadComplete does nothing, so nothing waits for the samples to finish loading before
		// sp.play is called.
		sp.setOnLoadCompleteListener(this);
		
		BC=(BackCounter)findViewById(R.id.el_BCGame);
		p_tvRecInf=(TextView)findViewById(R.id.tv_CarRecGame);
	
		// The returned sample ids are what sp.play takes later; the click has priority 1 and both
		// verdict sounds priority 2.
		soundIdbtClick = sp.load(this, R.raw.bt_click, 1);
		soundIdWin = sp.load(this, R.raw.right_chooise, 2);
		soundIdFail = sp.load(this, R.raw.wrong_choise, 2);

		sbSpeed = (SeekBar) findViewById(R.id.seekBarSpeed);
		sbHard = (SeekBar) findViewById(R.id.seekBarHard);
		btExit = (Button) findViewById(R.id.btGameExit);
		btStart = (Button) findViewById(R.id.btGameStart);

		btSpaceHelp = (Button) findViewById(R.id.btSpace);
		gameAnimLayout = (LinearLayout) findViewById(R.id.GameLL);

		// Загружаем наш шрифт из папки файл ассет, и устанавливаем его
		Typeface fontStandard = Typeface.createFromAsset(getResources()
				.getAssets(), "fonts/m2.ttf");

		btExit.setTypeface(fontStandard);
		btStart.setTypeface(fontStandard);
		p_tvRecInf.setTypeface(fontStandard);

		// Настраиваем шрифты в игровом окне
		tvGameProgress = (TextView) findViewById(R.id.textView1);
		tvSpeedValue = (TextView) findViewById(R.id.vTextSpeed);
		// Both value labels start at 1; onProgressChanged keeps them in step with the bars
		// afterwards.
		tvSpeedValue.setText("1");
		tvHardValue = (TextView) findViewById(R.id.vTextHard);
		tvHardValue.setText("1");
		tvTopCenter = (TextView) findViewById(R.id.txtLvlBonus);
		tvTopRight = (TextView) findViewById(R.id.txtTotalScore);
		tvSpeed = (TextView) findViewById(R.id.tvLabelSpeed);
		tvHard = (TextView) findViewById(R.id.tvLabelHard);
				
		tvGameProgress.setTypeface(fontStandard);
		tvSpeedValue.setTypeface(fontStandard);
		tvHardValue.setTypeface(fontStandard);
		tvTopCenter.setTypeface(fontStandard);
		tvTopRight.setTypeface(fontStandard);
		tvSpeed.setTypeface(fontStandard);
		tvHard.setTypeface(fontStandard);

		// enable on click listener for the client area
		btStart.setOnClickListener(this);
		btExit.setOnClickListener(this);

		sbSpeed.setOnSeekBarChangeListener(this);
		sbHard.setOnSeekBarChangeListener(this);

		// Определяем размер экрана
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// getSize needs API 13; older devices fall back to the deprecated getWidth and
			// getHeight.
			getWindowManager().getDefaultDisplay().getSize(outScSize);
			w=outScSize.x;
			h=outScSize.y;
		}
		else {
			w = getWindowManager().getDefaultDisplay().getWidth();
			h = getWindowManager().getDefaultDisplay().getHeight();
		}
			
	}

	/**
	 * Builds everything the round needs for the current intent: sound setting, scale factors,
	 * mode-specific labels and images, sprites, the layered scene and a new surface view, and ends
	 * by starting the round through onClick.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The returned success flag is not used here; a failure only shows a toast.
		loadSoundStatus();
		
		// Set default res params and generate settings
		svaSettings.setDefaultRes(BitmapFactory.decodeResource(getResources(),
				R.drawable.bgtrn).getWidth(), BitmapFactory.decodeResource(
				getResources(), R.drawable.bgtrn).getHeight());
		// The default resolution is the size of the bgtrn image, decoded twice just to read its
		// width and height; GenerateSettings then sets the svaSettings values read below.
		svaSettings.GenerateSettings(getWindowManager().getDefaultDisplay(),
				1f, 0.7f);

		// These defaults stay for any callerId not matched below, which includes mode 2 and a
		// missing extra (0).
		int bgIdn = R.drawable.bgtrn;
		int thbIdn = R.drawable.np1;
		
		// Загружаем картинки в зависимоности от уровня
		// Опредиляем порядок вызова
		if (getIntent() != null) {
			// Modes 22 to 24 read integer extras and show a record line; modes 11 to 14 read
			// string extras LvlBonus, TotalScore and gameProgress. A missing integer extra shows
			// as -1 in the text.
			switch (getIntent().getIntExtra("callerId", 0)) {
			case 22:
				
			tvTopCenter.setText(getString(R.string.freePlayStringPoint)+getIntent().getIntExtra("point", -1)); 
			tvTopRight.setText(getString(R.string.game_txSpeed) + getIntent().getIntExtra("speed", -1)+"\t"+
					getString(R.string.game_txHard) + getIntent().getIntExtra("hard", 0));
			
			tvGameProgress.setText(getIntent().getIntExtra("guess", -1)
					+ "/" + getIntent().getIntExtra("total", -1));
				
			// These progresses matter beyond display: onClick takes sbHard as the number of swaps
			// and sbSpeed as the path density.
			sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
			sbHard.setProgress(getIntent().getIntExtra("hard", 0));
			
			BC.setPartsCur(getIntent().getIntExtra("RecCheckCur", 0));
			BC.setPartsNum(getIntent().getIntExtra("RecCheckNum", 0));
			p_tvRecInf.setText(getString(R.string.freePlayStringLR)+" "+getIntent().getIntExtra("CurRecVal", -1));
			
			// set scale Visible
			 sbSpeed.setVisibility(View.GONE);
			 sbHard.setVisibility(View.GONE);
			 tvSpeed.setVisibility(View.GONE);
			 tvHard.setVisibility(View.GONE);

			// меняем текст кнопки выхода
			btExit.setText(R.string.freePlayBtFinish);

			// Each mode picks its own background and thimble image.
			bgIdn = R.drawable.bgbar;
			thbIdn = R.drawable.np2;
			break;
			case 23:
				
			tvTopCenter.setText(getString(R.string.freePlayStringPoint)+getIntent().getIntExtra("point", -1)); 
			tvTopRight.setText(getString(R.string.game_txSpeed) + getIntent().getIntExtra("speed", -1)+"\t"+
					getString(R.string.game_txHard) + getIntent().getIntExtra("hard", 0));
			
			tvGameProgress.setText(getIntent().getIntExtra("guess", -1)
					+ "/" + getIntent().getIntExtra("total", -1));
				
			sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
			sbHard.setProgress(getIntent().getIntExtra("hard", 0));
			// меняем текст кнопки выхода
			btExit.setText(R.string.freePlayBtFinish);
			
			BC.setPartsCur(getIntent().getIntExtra("RecCheckCur", 0));
			BC.setPartsNum(getIntent().getIntExtra("RecCheckNum", 0));
			p_tvRecInf.setText(getString(R.string.freePlayStringLR)+" "+getIntent().getIntExtra("CurRecVal", -1));
			
			// set scale Visible
			 sbSpeed.setVisibility(View.GONE);
			 sbHard.setVisibility(View.GONE);
			 tvSpeed.setVisibility(View.GONE);
			 tvHard.setVisibility(View.GONE);
				
			bgIdn = R.drawable.bgair;
			thbIdn = R.drawable.np3;
			break;
			case 24:
				
			tvTopCenter.setText(getString(R.string.freePlayStringPoint)+getIntent().getIntExtra("point", -1)); 
			tvTopRight.setText(getString(R.string.game_txSpeed) + getIntent().getIntExtra("speed", -1)+"\t"+
					getString(R.string.game_txHard) + getIntent().getIntExtra("hard", 0));
			
			tvGameProgress.setText(getIntent().getIntExtra("guess", -1)
					+ "/" + getIntent().getIntExtra("total", -1));
				
			sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
			sbHard.setProgress(getIntent().getIntExtra("hard", 0));
			// меняем текст кнопки выхода
			btExit.setText(R.string.freePlayBtFinish);
			
			BC.setPartsCur(getIntent().getIntExtra("RecCheckCur", 0));
			BC.setPartsNum(getIntent().getIntExtra("RecCheckNum", 0));
			p_tvRecInf.setText(getString(R.string.freePlayStringLR)+" "+getIntent().getIntExtra("CurRecVal", -1));
			
			// set scale Visible
			 sbSpeed.setVisibility(View.GONE);
			 sbHard.setVisibility(View.GONE);
			 tvSpeed.setVisibility(View.GONE);
			 tvHard.setVisibility(View.GONE);
			
			bgIdn = R.drawable.bgmth;
			thbIdn = R.drawable.np4;
			break;
			// The bars are made visible here, but onClick, called at the end of onStart, hides
			// them again for every mode.
			case 2:
				sbSpeed.setVisibility(View.VISIBLE);
				sbHard.setVisibility(View.VISIBLE);
				tvSpeed.setVisibility(View.GONE);
				tvHard.setVisibility(View.GONE);				
				break;
			case 14:
				//задать общую для всех,настройку скорости
				tvTopCenter.setText(getString(R.string.game_bonus) + " " + getIntent().getStringExtra("LvlBonus"));
				tvTopRight.setText(getString(R.string.game_score) + " " + getIntent().getStringExtra("TotalScore"));
				sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
				sbHard.setProgress(getIntent().getIntExtra("hard", 0));
				tvGameProgress.setText(getIntent().getStringExtra("gameProgress"));

				// set scale Visible
				sbSpeed.setVisibility(View.GONE);
				sbHard.setVisibility(View.GONE);
				tvSpeed.setVisibility(View.VISIBLE);
				tvHard.setVisibility(View.VISIBLE);
				bgIdn = R.drawable.bgmth;
				thbIdn = R.drawable.np4;
				break;
			case 11:
				//задать общую для всех,настройку скорости
				tvTopCenter.setText(getString(R.string.game_bonus) + " " + getIntent().getStringExtra("LvlBonus"));
				tvTopRight.setText(getString(R.string.game_score) + " " + getIntent().getStringExtra("TotalScore"));
				sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
				sbHard.setProgress(getIntent().getIntExtra("hard", 0));
				tvGameProgress.setText(getIntent().getStringExtra("gameProgress"));

				// set scale Visible
				sbSpeed.setVisibility(View.GONE);
				sbHard.setVisibility(View.GONE);
				tvSpeed.setVisibility(View.VISIBLE);
				tvHard.setVisibility(View.VISIBLE);
				bgIdn = R.drawable.bgtrn;
				thbIdn = R.drawable.np1;
				break;

			case 12:
				tvTopCenter.setText(getString(R.string.game_bonus) + " "
						+ getIntent().getStringExtra("LvlBonus"));
				tvTopRight.setText(getString(R.string.game_score) + " "
						+ getIntent().getStringExtra("TotalScore"));
				sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
				sbHard.setProgress(getIntent().getIntExtra("hard", 0));
				tvGameProgress.setText(getIntent().getStringExtra(
						"gameProgress"));

				// set scale Visible
				sbSpeed.setVisibility(View.GONE);
				sbHard.setVisibility(View.GONE);
				tvSpeed.setVisibility(View.VISIBLE);
				tvHard.setVisibility(View.VISIBLE);

				bgIdn = R.drawable.bgbar;
				thbIdn = R.drawable.np2;
				break;

			case 13:
				tvTopCenter.setText(getString(R.string.game_bonus) + " "
						+ getIntent().getStringExtra("LvlBonus"));
				tvTopRight.setText(getString(R.string.game_score) + " "
						+ getIntent().getStringExtra("TotalScore"));
				sbSpeed.setProgress(getIntent().getIntExtra("speed", 0));
				sbHard.setProgress(getIntent().getIntExtra("hard", 0));
				tvGameProgress.setText(getIntent().getStringExtra(
						"gameProgress"));

				// set scale Visible
				sbSpeed.setVisibility(View.GONE);
				sbHard.setVisibility(View.GONE);
				tvSpeed.setVisibility(View.VISIBLE);
				tvHard.setVisibility(View.VISIBLE);

				bgIdn = R.drawable.bgair;
				thbIdn = R.drawable.np3;
				break;
			}
		}

		// Инициализируем спрайты
		backGround = new svaSimpleSprite(getResources(), bgIdn);
		// Both axes use ScaleFactorY so the picture keeps its aspect; the wider result is shifted
		// left by its overflow divided by 2.2, e.g. width 1500 on a 1280 wide screen gives x =
		// -100.
		backGround.resize(svaSettings.ScaleFactorY, svaSettings.ScaleFactorY);
		backGround.setX(-((backGround.getWidth() - svaSettings.CurrentXRes) / 2.2f));
		backGround.refreshAll();

		PeaPointerR = new svaSimpleSprite(getResources(), R.drawable.right);
		PeaPointerW = new svaSimpleSprite(getResources(), R.drawable.wrong);
		peaPointerRM = new svaSimpleSprite(getResources(), R.drawable.rm);

		// The verdict marks are drawn at 1.5 times the vertical scale factor.
		PeaPointerR.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);
		PeaPointerW.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);
		peaPointerRM.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);

		PeaPointerR.refreshAll();
		PeaPointerW.refreshAll();
		peaPointerRM.refreshAll();

		
		SpriteBt_Play = new svaSimpleSprite(getResources(),
				R.drawable.play);
		SpriteBt_Play.refreshAll();
		
		// Number labels for the three thimbles; onClick puts them on the start places and hides
		// them in most modes.
		Nm1 = new svaSimpleSprite(getResources(), R.drawable.line1);
		Nm2 = new svaSimpleSprite(getResources(), R.drawable.line2);
		Nm3 = new svaSimpleSprite(getResources(), R.drawable.line3);

		Nm1.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);
		Nm2.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);
		Nm3.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);

		
		PeaPointer = new svaSimpleSprite(getResources(), R.drawable.pointer);
		PeaPointer.resize(1.5 * svaSettings.ScaleFactorY, 1.5
				* svaSettings.ScaleFactorY);
		PeaPointer.refreshAll();

		// Расставляем накладние с горохом
		thimble1 = new svaSimpleSprite(getResources(), thbIdn);
		thimble2 = new svaSimpleSprite(getResources(), thbIdn);
		thimble3 = new svaSimpleSprite(getResources(), thbIdn);

		// Thimbles use 1.4 times the vertical scale factor, a little smaller than the marks.
		thimble1.resize(1.4 * svaSettings.ScaleFactorY, 1.4
				* svaSettings.ScaleFactorY);
		thimble2.resize(1.4 * svaSettings.ScaleFactorY, 1.4
				* svaSettings.ScaleFactorY);
		thimble3.resize(1.4 * svaSettings.ScaleFactorY, 1.4
				* svaSettings.ScaleFactorY);

		mathText = new svaText();
		answ1 = new svaText();
		answ2 = new svaText();
		answ3 = new svaText();
		// Two layers are created and used: 0 for the background, 1 for everything else.
		mainScene = new svaScene(0, 0, 2);

		// Установка на слой 0
		mainScene.setCurLay(0);
		// The background is the only item on layer 0.
		mainScene.addItem(backGround);
		// Установка на слой 1
		mainScene.setCurLay(1);
		mainScene.addItem(thimble1);
		mainScene.addItem(thimble2);
		mainScene.addItem(thimble3);
		mainScene.addItem(Nm1);
		mainScene.addItem(Nm2);
		mainScene.addItem(Nm3);

		mainScene.addItem(SpriteBt_Play);

		// The math texts join the scene only in modes 14 and 24; other modes still set their
		// visibility in onClick, but they are never drawn there.
		if (getIntent().getIntExtra("callerId", 0) == 14
				|| getIntent().getIntExtra("callerId", 0) == 24) {
			mainScene.addItem(mathText);
			mainScene.addItem(answ1);
			mainScene.addItem(answ2);
			mainScene.addItem(answ3);
		}
		mainScene.addItem(peaPointerRM);
		mainScene.addItem(PeaPointer);
		mainScene.addItem(PeaPointerR);
		mainScene.addItem(PeaPointerW);

		// Nothing is drawn until the play sprite is tapped in onTouch.
		mainScene.setToDraw(false);

		// The touch listener on the surface is what drives the whole pick logic in onTouch.
		sf = new svaSurfaceView(gameAnimLayout.getContext(), mainScene);
		sf.setOnTouchListener(this);

		// Starts the round at once; this also plays the click sound when sound is on.
		onClick(btStart);
	}

	/**
	 * Mirrors the moved bar into its value label; a SeekBar with any other id is ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		if (id == R.id.seekBarHard) {
			tvHardValue.setText(String.valueOf(sbHard.getProgress()));
		} else if (id == R.id.seekBarSpeed) {
			tvSpeedValue.setText(String.valueOf(sbSpeed.getProgress()));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Plays the click sound, then either leaves with RESULT_CANCELED or prepares a full round:
	 * swap table, start places, arc paths, label and pointer positions, mode-specific hiding, and
	 * the new surface view in the layout.
	 */
	@Override
	public void onClick(View v) {
		if (sound.equals("on") || sound.equals("Вкл")
				|| sound.equals("Ўкл")) {
			sp.play(soundIdbtClick, 1, 1, 0, 0, 1);
		}

		int id = v.getId();
		// RESULT_CANCELED keeps a plain exit apart from the 1 and -1 that actSelectWR sets.
		if (id == R.id.btGameExit) {
			setResult(RESULT_CANCELED);

			finish();
		} else if (id == R.id.btGameStart) {
			// The hard bar is the number of swaps; initGameWay and buildPointPath need it at most
			// 34 so a zero column remains to end each path.
			stepNumber = sbHard.getProgress();
			// A round started again after the screen returns counts its picks from none.
			lineNm = 0;
			initGameWay(stepNumber, thibleNumber);
			// Positions are appended to startThiblesPos on each call; only its first three entries
			// are read.
			culcThibleStartPos(thibleNumber);

			// Each sprite's path cursor goes back to the first point before its new path is set.
			thimble1.setCarrentPointPathPos(0);
			thimble2.setCarrentPointPathPos(0);
			thimble3.setCarrentPointPathPos(0);

			// The angle step is pi / |max - progress + 8|; with max 10 and progress 4 that is
			// pi/14, about 16 points per swap, so a higher speed progress gives fewer points per
			// swap. Arcs rise or dip by h/9.
			thimble1.setSpriteWay(buildPointPath(0, h / 9, Math.PI
					/ Math.abs(sbSpeed.getMax() - sbSpeed.getProgress() + 8)));
			thimble2.setSpriteWay(buildPointPath(1, h / 9, Math.PI
					/ Math.abs(sbSpeed.getMax() - sbSpeed.getProgress() + 8)));
			thimble3.setSpriteWay(buildPointPath(2, h / 9, Math.PI
					/ Math.abs(sbSpeed.getMax() - sbSpeed.getProgress() + 8)));

			// The labels sit on the start places, matching the places each thimble starts on.
			Nm1.setXY(startThiblesPos.get(0));
			Nm2.setXY(startThiblesPos.get(1));
			Nm3.setXY(startThiblesPos.get(2));

			// The pointer sits above the middle thimble, the one pearlNumber 2 names.
			PeaPointer.setXY(startThiblesPos.get(1).x + 0.2f * PeaPointer.getWidth(),
					startThiblesPos.get(1).y - 1.2f * PeaPointer.getHeight());

			// Per mode: pea search hides the number labels, order mode hides the pea pointer, math
			// mode prepares the sum and answers.
			switch (getIntent().getIntExtra("callerId", 0)) {
			case 12:
				Nm1.setVisible(false);
				Nm2.setVisible(false);
				Nm3.setVisible(false);
				break;
			case 13:
				PeaPointer.setVisible(false);
				break;
			case 11:
				Nm1.setVisible(false);
				Nm2.setVisible(false);
				Nm3.setVisible(false);
				break;
			case 22:
				Nm1.setVisible(false);
				Nm2.setVisible(false);
				Nm3.setVisible(false);
				break;
			case 23:
				PeaPointer.setVisible(false);
				break;
			case 14:
				MathGameUISettings();
				break;
			case 24:
				MathGameUISettings();
				break;
			}

			// Верхние 4/7 экрана
			SpriteBt_Play.setXY((float)w-SpriteBt_Play.getWidth(), (0.5714286f*h - SpriteBt_Play.getHeight()) / 2);

			// Centers the mark across 1.03 times the screen width, a little right of the middle.
			float xposP=(w*1.03f - PeaPointerR.getWidth())/2;
			
			PeaPointerR.setXY(xposP, (0.5714286f*h - PeaPointerR.getHeight()) / 2);
			PeaPointerW.setXY((w*1.03f - PeaPointerW.getWidth())/2, (0.5714286f*h - PeaPointerW.getHeight()) / 2);
			peaPointerRM.setXY(startThiblesPos.get(0));

			// Verdict marks stay hidden until actSelectWR shows one.
			PeaPointerR.setVisible(false);
			PeaPointerW.setVisible(false);

			peaPointerRM.setVisible(false);

			mathText.setVisible(false);

			answ1.setVisible(false);
			answ2.setVisible(false);
			answ3.setVisible(false);

			// Bars are hidden for every mode here, including mode 2, while the speed and hard
			// labels are shown.
			sbSpeed.setVisibility(View.GONE);
			sbHard.setVisibility(View.GONE);
			tvSpeed.setVisibility(View.VISIBLE);
			tvHard.setVisibility(View.VISIBLE);
			
			// Each onStart builds a new surface view and scene, so the view of an earlier start is
			// replaced by it.
			gameAnimLayout.removeAllViews();
			gameAnimLayout.addView(sf);
			// The start button stays hidden, so a new round only comes from onStart.
			btStart.setVisibility(View.GONE);
			// The pick checks in onTouch all wait until thimble1 no longer reports toDraw, which
			// is set true here.
			thimble1.setToDraw(true);
			thimble2.setToDraw(true);
			thimble3.setToDraw(true);
			
			//BackCounter set Visible
			if (getIntent().getIntExtra("callerId", 0) > 20) {
				loadResultBlock();
			}

		}

	}

	/**
	 * Prepares the math mode: a random sum in mathText, its value under one of three answers and
	 * nearby wrong values under the others, all sharing mathText's paint and placed above the
	 * thimbles. It reads startThiblesPos and PeaPointer's height, so it must run after
	 * culcThibleStartPos and the pointer's resize.
	 */
	private void MathGameUISettings() {
		Nm1.setVisible(false);
		Nm2.setVisible(false);
		Nm3.setVisible(false);
		// изменить шрифт
		mathText.setRandomTextColor();
		mathText.setFontSize(Math.round(35f * svaSettings.ScaleFactorY));
		mathText.setFontWidth(Math.round(2f * svaSettings.ScaleFactorY));
		mathText.setDrawKey(0);

		answ1.setPaint(mathText.getPaint());
		answ2.setPaint(mathText.getPaint());
		answ3.setPaint(mathText.getPaint());
		answ1.setDrawKey(0);
		answ2.setDrawKey(0);
		answ3.setDrawKey(0);

		// Пишем пример и ответы
		int testRes = mathText.setMathTest(1);

		// Index of the right answer: Math.round over 0 to 2 gives 0 and 2 a quarter of the time
		// each and 1 half the time. onTouch later adds to this value to track progress.
		answNm = (byte) Math.round(Math.random() * 2);
		switch (answNm) {
		case 0:
			// Wrong values here are 1 to 5 below and 1 to 4 above the result.
			answ1.setTextString(String.valueOf(testRes));
			answ2.setTextString(String.valueOf(testRes
					- Math.round(Math.random() * 4) - 1));
			answ3.setTextString(String.valueOf(testRes
					+ Math.round(Math.random() * 3) + 1));
			break;
		case 1:
			// Wrong values here are 1 to 5 above and 1 to 2 above the result.
			answ2.setTextString(String.valueOf(testRes));
			answ1.setTextString(String.valueOf(testRes
					+ Math.round(Math.random() * 4) + 1));
			answ3.setTextString(String.valueOf(testRes
					+ Math.round(Math.random() * 1) + 1));
			break;
		case 2:
			// Wrong values here are 1 to 4 below and 1 to 6 below the result.
			answ3.setTextString(String.valueOf(testRes));
			answ2.setTextString(String.valueOf(testRes
					- Math.round(Math.random() * 3) - 1));
			answ1.setTextString(String.valueOf(testRes
					- Math.round(Math.random() * 5) - 1));
			break;
		}

		// The sum is centered over the middle thimble, one pointer height above it; answ1 ends at
		// the left place, answ2 is shifted left by a quarter of its width, answ3 right by half of
		// answ2's width.
		mathText.setXY((startThiblesPos.get(1).x - (mathText.getSvaTextWight()/2)), startThiblesPos.get(1).y
				- PeaPointer.getHeight());
		answ1.setXY(
				startThiblesPos.get(0).x - answ1.getSvaTextWight(),
				startThiblesPos.get(0).y - PeaPointer.getHeight());
		answ2.setXY(startThiblesPos.get(1).x - answ2.getSvaTextWight()/4,
				startThiblesPos.get(1).y - PeaPointer.getHeight());
		answ3.setXY(startThiblesPos.get(2).x+ answ2.getSvaTextWight()/2,
				startThiblesPos.get(2).y
						- PeaPointer.getHeight());

	}

	/**
	 * Builds the point path of the thimble in row thN: for each swap step it adds a half-ellipse
	 * from its place to its next place, centered between them with half-width a and height b. E.g.
	 * places x 420 and 780 give a = 180; t = -pi gives x 420, t = -pi/2 gives x 600 at y shifted
	 * by b, t = 0 gives 780.
	 */
	private ArrayList<Point> buildPointPath(int thN, int uDVal, Double shag) {
		ArrayList<Point> fullPWay = new ArrayList<Point>();
		PointF p = new PointF();
		PointF p2 = new PointF();

		// Random first bend side for this thimble; it flips after every step, including steps
		// where the thimble stays.
		int upDown = (int) Math.round(Math.random()); // 0-вниз; 1-вверь
		// Позиции теперь определяются по точкам, взяты начальная позиция i, и
		// конечная i+1
		int il = 0;
		// Stops at the first 0 in the row, so the row must hold a zero after its last step.
		while (gameWay[thN][il + 1] != 0) {
			// Places are 1-based, hence the -1 to index startThiblesPos.
			p = startThiblesPos.get(gameWay[thN][il] - 1);
			p2 = startThiblesPos.get(gameWay[thN][il + 1] - 1);
			// Начало и конец оси Х
			float a = (p2.x - p.x) / 2;
			// Начало и конец оси Y!!! Важно!
			float b = 0;
			// When a is 0 the thimble stays put, so b stays 0 and all points of that step sit on
			// its place.
			if (a != 0) {
				// upDown 0 gives b = +uDVal; sin(t) is negative between -pi and 0, so y shrinks
				// and the arc runs above on screen. upDown 1 gives -uDVal and an arc below. Only
				// p.y is used, so both places share one row.
				b = uDVal - uDVal * 2 * upDown;
			}
			// меняем досту положение
			upDown = Math.abs(upDown - 1);

			// Данный цикл строит путик
			for (float t = -3.1415927f; t <= 0 + shag; t += shag) {
				// The limit 0 + shag lets the float sum still reach about t = 0 despite rounding,
				// so the last point can lie one step past the target place.
				Point wP = new Point();
				wP.x = (int) Math.round(p.x + a + a * Math.cos(t));
				wP.y = (int) Math.round(p.y + b * Math.sin(t));
				fullPWay.add(wP);
			}
			il++;
		}

		return fullPWay;
	}

	/**
	 * Fills thN places along one row. With integer math and w = 1260, h = 700, thN = 3: x = 180*i
	 * + 420 gives 420, 600, 780, and y = 100 + 50 = 150.
	 */
	private void culcThibleStartPos(int thN) {
		// Позиция
		for (int i = 0; i < thN; i++) {
			PointF startPos = new PointF();
			startPos.x = w / 7 * i + (7 - thN) * w / 12;
			startPos.y = h / 7 + h / 7 / 2;
			startThiblesPos.add(startPos);
		}

	}

	/**
	 * Fills columns 1 to stepsCount of gameWay: each step picks two distinct places and swaps the
	 * thimbles on them, copying the others. E.g. from [1,2,3], swapping 1 and 3 gives [3,2,1],
	 * then swapping 2 and 3 gives [2,3,1]; the column after is zeroed.
	 */
	private void initGameWay(int stepsCount, int thibleCount) {
		Double thStart = 0.0;
		Double thEnd = 0.0;
		int i;
		int j;
		for (i = 1; i <= stepsCount; i++) {
			// Math.ceil of random times the count gives a place from 1 to thibleCount.
			thStart = Math.ceil(Math.random() * thibleCount);
			thEnd = thStart;
			// Draws again until the second place differs, so thibleCount must be at least 2 or
			// this never ends.
			while (thEnd.intValue() == thStart.intValue()) {
				thEnd = Math.ceil(Math.random() * thibleCount);
			}
			for (j = 1; j <= thibleCount; j++) {
				if (gameWay[j - 1][i - 1] == thStart.intValue()) {
					gameWay[j - 1][i] = thEnd.intValue();
				} else if (gameWay[j - 1][i - 1] == thEnd.intValue()) {
					gameWay[j - 1][i] = thStart.intValue();
				} else {
					gameWay[j - 1][i] = gameWay[j - 1][i - 1];
				}

			}
		}
		// Here i equals stepsCount + 1; clearing from it erases the rest of a longer earlier
		// round, so paths end at the right step.
		for (j = i; j < gameWay[1].length; j++) {
			gameWay[0][j] = 0;
			gameWay[1][j] = 0;
			gameWay[2][j] = 0;
		}

	}

	/**
	 * 1 means right and 2 means wrong; any other value sets no result. Every call ends the
	 * activity.
	 */
	private void actSelectWR(int result) {
		switch (result) {
		case 1: // Действие для правельного шага
			PeaPointerR.setVisible(true);

			if (sound.equals("on") || sound.equals("Вкл")
					|| sound.equals("Ўкл")) {
				sp.play(soundIdWin, 1, 1, 0, 0, 1);
			}

			// Callers get 1 for a right pick and -1 for a wrong one.
			setResult(1);
			break;

		case 2: // Действие для неправельного шага
			PeaPointerW.setVisible(true);

			if (sound.equals("on") || sound.equals("Вкл")
					|| sound.equals("Ўкл")) {
				sp.play(soundIdFail, 0.7f, 0.7f, 0, 0, 1);
			}

			setResult(-1);
			break;
		}
		finish();
	}

	/**
	 * Judges every touch event at its position, since no action filter is applied; returning false
	 * leaves the event unclaimed by the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 0 means no thimble was hit by this event.
		byte tnimbleSelectedNm = 0;
		// -----------------------------Проверка на нажатие Play Button-------
		if (SpriteBt_Play.isSelected(event.getX(), event.getY())) {
			mainScene.setToDraw(true);
			Nm1.setVisible(false);
			Nm2.setVisible(false);
			Nm3.setVisible(false);
			PeaPointer.setVisible(false);
			SpriteBt_Play.setVisible(false);

			PeaPointerR.setToDraw(false);
			PeaPointerW.setToDraw(false);
			peaPointerRM.setToDraw(false);

			mathText.setToDraw(false);
			answ1.setToDraw(false);
			answ2.setToDraw(false);
			answ3.setToDraw(false);
			mathText.setDrawKey(100);
			answ1.setDrawKey(90100);
			answ2.setDrawKey(90100);
			answ3.setDrawKey(90100);
		}

		// ----------------------MathGame Logic (14, 24)---------------------------
		if ((getIntent().getIntExtra("callerId", 0) == 14 || getIntent()
				.getIntExtra("callerId", 0) == 24) && !thimble1.isToDraw()) {
			// answNm holds state: 0 to 2 before any right tap, 7 after the right answer, 70 to 72
			// after the pea thimble, 77 when both are done. E.g. with 1: answ2 gives 7, then the
			// pea thimble gives 77; or the thimble gives 71, then answ2 gives 77.
			if (answNm != 7) {
				if (answ1.isSelected(event.getX(), event.getY())) {
					// Adding 7 to 0 or 70 reaches 7 or 77; answ2 and answ3 add 6 and 5 from 1 and
					// 2 for the same result.
					if (answNm == 0 || answNm == 70) {
						answNm = (byte) (answNm + 7);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else {
						actSelectWR(2);
					}
				}
				if (answ2.isSelected(event.getX(), event.getY())) {
					if (answNm == 1 || answNm == 71) {
						answNm = (byte) (answNm + 6);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else {
						actSelectWR(2);
					}
				}
				if (answ3.isSelected(event.getX(), event.getY())) {
					if (answNm == 2 || answNm == 72) {
						answNm = (byte) (answNm + 5);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else {
						actSelectWR(2);
					}
				}
			}

			// Below 70 the pea thimble has not been picked yet, so a second thimble tap is not
			// counted twice.
			if (answNm < 70) {
				switch (pearlNumber) {
				case 1:
					if (thimble1.isSelected(event.getX(), event.getY())) {
						answNm = (byte) (answNm + 70);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else if (thimble2.isSelected(event.getX(), event.getY())
							| thimble3.isSelected(event.getX(), event.getY())) {
						actSelectWR(2);
					}
					break;
				case 2:
					if (thimble2.isSelected(event.getX(), event.getY())) {
						answNm = (byte) (answNm + 70);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else if (thimble1.isSelected(event.getX(), event.getY())
							| thimble3.isSelected(event.getX(), event.getY())) {
						actSelectWR(2);
					}
					break;
				case 3:
					if (thimble3.isSelected(event.getX(), event.getY())) {
						answNm = (byte) (answNm + 70);
						peaPointerRM.setXY(
								(event.getX() - peaPointerRM.getWidth()),
								(event.getY() - peaPointerRM.getHeight()));
						peaPointerRM.setVisible(true);
					} else if (thimble1.isSelected(event.getX(), event.getY())
							| thimble2.isSelected(event.getX(), event.getY())) {
						actSelectWR(2);
					}
					break;
				}

			}

			// Both right taps are done, so the round is won.
			if (answNm == 77) {
				actSelectWR(1);
			}

		}

		// ----------------------Выбор накладних по порядку (13, 23)---------------------------
		if ((getIntent().getIntExtra("callerId", 0) == 13 || getIntent()
				.getIntExtra("callerId", 0) == 23) && !thimble1.isToDraw()) {
			// -----------------------------Проверка на нажатие Play Button-------
			if (SpriteBt_Play.isSelected(event.getX(), event.getY())) {
				mainScene.setToDraw(true);
				Nm1.setVisible(false);
				Nm2.setVisible(false);
				Nm3.setVisible(false);
			}
			// Where thimbles overlap, a later check overwrites the earlier one, so the higher
			// number wins.
			if (thimble1.isSelected(event.getX(), event.getY())) {
				tnimbleSelectedNm = 1;
				Nm1.setXY((event.getX() - Nm1.getWidth()),
						(event.getY() - Nm1.getHeight()));
				Nm1.setVisible(true);
			}
			if (thimble2.isSelected(event.getX(), event.getY())) {
				tnimbleSelectedNm = 2;
				Nm2.setXY((event.getX() - Nm2.getWidth()),
						(event.getY() - Nm2.getHeight()));
				Nm2.setVisible(true);
			}
			if (thimble3.isSelected(event.getX(), event.getY())) {
				tnimbleSelectedNm = 3;
				Nm3.setXY((event.getX() - Nm3.getWidth()),
						(event.getY() - Nm3.getHeight()));
				Nm3.setVisible(true);
			}

			// Each tap must name the next thimble by its starting number. E.g. with lineNm 0,
			// thimble1 gives 1 - 0 = 1 and lineNm 1; thimble3 next gives 2, a wrong pick. Reaching
			// thibleNumber (3) wins.
			if ((tnimbleSelectedNm - lineNm) == 1) {
				// Проверить сам шаг и плюсовать счётчик; если = 3, действие
				// Right;
				lineNm++;
				if (lineNm == thibleNumber) {
					// Действие для правельного шага
					actSelectWR(1);
				}
			} else if (tnimbleSelectedNm != 0) {
				// Действие для неправельного шага
				actSelectWR(2);
			}

		}

		// ----------------------Поиск камня (11, 12, 22)---------------------------
		if ((getIntent().getIntExtra("callerId", 0) == 12 || getIntent()
				.getIntExtra("callerId", 0) == 11 || getIntent().getIntExtra(
				"callerId", 0) == 22)
				&& !thimble1.isToDraw()) {

			// Pea search: the thimble named by pearlNumber wins; a tap on either other thimble
			// loses; a tap elsewhere does nothing.
			switch (pearlNumber) {
			case 1:
				if (thimble1.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble2.isSelected(event.getX(), event.getY())
						| thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			case 2:
				if (thimble2.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble1.isSelected(event.getX(), event.getY())
						| thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			case 3:
				if (thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble1.isSelected(event.getX(), event.getY())
						| thimble2.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			}

		}
		// ----------------------Поиск камня (2)-------------------------
		if (getIntent().getIntExtra("callerId", 0) == 2 && !thimble1.isToDraw()) {

			// Mode 2 uses the same rule as the pea search above.
			switch (pearlNumber) {
			case 1:
				if (thimble1.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble2.isSelected(event.getX(), event.getY())
						| thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			case 2:
				if (thimble2.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble1.isSelected(event.getX(), event.getY())
						| thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			case 3:
				if (thimble3.isSelected(event.getX(), event.getY())) {
					actSelectWR(1);
				} else if (thimble1.isSelected(event.getX(), event.getY())
						| thimble2.isSelected(event.getX(), event.getY())) {
					actSelectWR(2);
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Reads the Sound string from the Records preferences into sound; on an exception it shows a
	 * toast and returns false, leaving sound unchanged.
	 */
	private boolean loadSoundStatus() {
		//вернули  информацию о  работе  звука
		boolean ret = true;
		
		try {
			if (getSharedPreferences("Records", MODE_PRIVATE).getString("Sound",
					"") != "") {
				sPref = getSharedPreferences("Records", MODE_PRIVATE);
				sound = sPref.getString("Sound", "");
			}
		} catch (Exception e) {
			Toast.makeText(this, "Ошибка при загрузке: " + e.toString(),
					Toast.LENGTH_LONG).show();
			ret=false;
		}
				
		return ret;
		
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

	}

	@Override
	protected void onDestroy() {
		// The pool and its samples were loaded in onCreate.
		sp.release();
		super.onDestroy();
	}

	/**
	 * Shows the record counter and its label and hides the start button, speed and hard values,
	 * labels and bars.
	 */
	private void loadResultBlock() {

		//отображать блок результата
		
		//BackCounter set Visible
		BC.setVisibility(View.VISIBLE);
		p_tvRecInf.setVisibility(View.VISIBLE);
		btStart.setVisibility(View.GONE);
		tvSpeedValue.setVisibility(View.GONE);
		tvHardValue.setVisibility(View.GONE);
		tvSpeed.setVisibility(View.GONE);
		tvHard.setVisibility(View.GONE);
		sbSpeed.setVisibility(View.GONE);
		sbHard.setVisibility(View.GONE);
		
		
	}

}
