/*
 * Checks the training screen on level 12, where the heading reads "Speed training.": the screen
 * shows the stored points and an ad view, and sends the slider values and the record counters in
 * each round intent. Round results go back to it through the activity shadow. After every fifth
 * round it stores a better score in the "Records" preferences and posts it to a local leaderboard
 * server, which the tests start and read through Host.
 */
package by.brironor.peatracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import by.brironor.thimbles.R;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingInfoActivityTest {

	private SharedPreferences prefs;
	private TrainingInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		// The server is up before the screen is built, so any request the screen sends has a
		// server to answer it.
		Host.startServer();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Records", Context.MODE_PRIVATE);
		// The nick and NickLoc are saved before setup so they are in place when the screen starts;
		// the board entries below are then keyed "Ann".
		prefs.edit().putString("Nick", "Ann").putInt("NickLoc", 1).commit();
		screen = Robolectric.buildActivity(TrainingInfoActivity.class,
				new Intent().putExtra("callerId", 12)).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
		Host.clearSetting();
	}

	private Intent play() {
		screen.findViewById(R.id.freeGame_btPlay).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void roundsAreCountedAndEveryFifthSetsAndSendsANewRecord() throws Exception {
		assertEquals("Speed training. ", ((TextView) screen.findViewById(R.id.freeGame_tvHead)).getText().toString());
		assertEquals(0, prefs.getInt("SpeedPoint", -1));
		assertTrue(((TextView) screen.findViewById(R.id.freeGame_tvResult)).getText().toString().contains("Points: 0"));
		RelativeLayout ads = screen.findViewById(R.id.admob_relativeLayoutFree);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		((SeekBar) screen.findViewById(R.id.fg_seekBarSpeed)).setProgress(9);
		((SeekBar) screen.findViewById(R.id.fg_seekBarHard)).setProgress(9);
		// The slider is 0-based and the label adds one, so progress 9 shows "10".
		assertEquals("10", ((TextView) screen.findViewById(R.id.fg_tvValHard)).getText().toString());

		Intent round = play();
		assertEquals(SingleGameActivity.class.getName(), round.getComponent().getClassName());
		assertEquals(22, round.getIntExtra("callerId", 0));
		assertEquals(10, round.getIntExtra("hard", 0));
		assertEquals(10, round.getIntExtra("speed", 0));
		assertEquals(5, round.getIntExtra("RecCheckNum", 0));
		assertEquals(0, round.getIntExtra("CurRecVal", -1));

		for (int i = 1; i <= 5; i++) {
			// Round 3 loses, so the set of five ends with 4 wins.
			shadowOf(screen).receiveResult(round, i == 3 ? -1 : 1, null);
			round = shadowOf(screen).getNextStartedActivity();
			assertEquals(i, round.getIntExtra("total", 0));
			// RecCheckCur counts rounds modulo 5 and wraps to 0 after the fifth, when the record
			// check runs.
			assertEquals(i % 5, round.getIntExtra("RecCheckCur", -1));
		}
		assertEquals(4, round.getIntExtra("guess", 0));
		// 4 of 5 at speed and hardness 10 gives 1 point, which beats the stored 0
		assertEquals(1, prefs.getInt("SpeedPoint", -1));
		assertEquals(1, round.getIntExtra("CurRecVal", -1));
		// The board is read again until Ann's new score shows, because the upload finishes after
		// the fifth result.
		Host.await(() -> {
			try {
				return Host.board("speed").equals("Ann=1;");
			} catch (Exception e) {
				// The lambda may not throw a checked exception, so a failed read fails the test as
				// an AssertionError.
				throw new AssertionError(e);
			}
		});

		// Result 0 ends the series: the next Play restarts at total 0 and the header shows the
		// stored point.
		shadowOf(screen).receiveResult(round, 0, null);
		assertEquals(0, play().getIntExtra("total", -1));
		assertTrue(((TextView) screen.findViewById(R.id.freeGame_tvResult)).getText().toString().contains("Points: 1"));
	}

	@Test
	public void seeSaveAndBack() throws Exception {
		screen.findViewById(R.id.freegame_btSee).performClick();
		Intent see = shadowOf(screen).getNextStartedActivity();
		assertEquals(SingleLeaderbordActivity.class.getName(), see.getComponent().getClassName());
		assertEquals("speed", see.getStringExtra("game"));

		prefs.edit().putInt("SpeedPoint", 7).commit();
		Host.runTask(() -> screen.findViewById(R.id.freegame_btSave).performClick());
		// Save posts the stored SpeedPoint (7) under the saved nick.
		assertEquals("Ann=7;", Host.board("speed"));

		screen.findViewById(R.id.freeGame_btBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
