/*
 * Checks record upload and the leaderboard screens against the local server. It covers what
 * sendRecord stores in the Records preferences for each answer, one game's board sorted best
 * first, the board of all games, and dialogs that close with their screens. Each send waits for
 * its background task, so the server already holds the record when the next step reads it.
 */
package by.brironor.peatracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import by.brironor.Elements.CRUDObject;
import by.brironor.thimbles.R;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private Context ctx;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		ctx = RuntimeEnvironment.getApplication();
		prefs = ctx.getSharedPreferences("Records", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		Host.stopServer();
		Host.clearSetting();
	}

	private void send(String name, int record, String game, int nickLoc) {
		// runTask waits until the task that sendRecord starts has finished and its result has
		// reached the main thread.
		Host.runTask(() -> new CRUDObject().sendRecord(name, record, game, ctx, nickLoc));
	}

	@Test
	public void sentRecordReachesTheServerAndTheNickIsStoredByTheAnswer() throws Exception {
		// A first send of a free name stores that name with NickLoc 1.
		send("Ann", 5, "speed", 0);
		assertEquals("Ann=5;", Host.board("speed"));
		assertEquals("Ann", prefs.getString("Nick", ""));
		assertEquals(1, prefs.getInt("NickLoc", -2));

		// -3: the name is another player's
		prefs.edit().clear().commit();
		// A second send of Ann is answered as taken, so NickLoc becomes -1 and the stored 5 is not
		// replaced by 6.
		send("Ann", 6, "speed", 0);
		assertEquals("Ann", prefs.getString("Nick", ""));
		assertEquals(-1, prefs.getInt("NickLoc", -2));
		assertEquals("Ann=5;", Host.board("speed"));

		// -4 (no record stored) and 0 (no name) store nothing
		prefs.edit().clear().commit();
		send("Bob", -1, "line", 0);
		send("", 3, "line", 0);
		assertEquals(-2, prefs.getInt("NickLoc", -2));
		// Host.board returns an empty string when the answer has no success of 1, so no row was
		// stored for line.
		assertEquals("", Host.board("line"));
	}

	@SuppressWarnings("unchecked")
	private String row(ListAdapter adapter, int i) {
		Map<String, String> m = (Map<String, String>) adapter.getItem(i);
		// The keys are spelled as the adapter's maps have them, plase included.
		return m.get("plase") + " " + m.get("name") + " " + m.get("recordvalue");
	}

	@Test
	public void oneGameShowsItsRowsBestFirst() {
		send("Ann", 3, "line", 1);
		send("Bob", 8, "line", 1);
		SingleLeaderbordActivity board = Robolectric.buildActivity(SingleLeaderbordActivity.class,
				new Intent().putExtra("game", "line")).setup().get();
		Host.await(() -> board.getListAdapter() != null);
		assertEquals("Line", ((TextView) board.findViewById(R.id.tvSB_title)).getText().toString());
		assertEquals(2, board.getListAdapter().getCount());
		// Rows are ordered by value, highest first: Bob's 8 is place 1 and Ann's 3 is place 2.
		assertEquals("1 Bob 8", row(board.getListAdapter(), 0));
		assertEquals("2 Ann 3", row(board.getListAdapter(), 1));
		Map<?, ?> best = (Map<?, ?>) board.getListAdapter().getItem(0);
		// created_at must start with a year-month-day date and a space.
		assertTrue(best.get("created_at").toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
	}

	@Test
	public void oneGameWithNoRecordsToasts() {
		SingleLeaderbordActivity board = Robolectric.buildActivity(SingleLeaderbordActivity.class,
				new Intent().putExtra("game", "math")).setup().get();
		// A game with no records shows one connection_fail toast and sets no adapter.
		Host.await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(board.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
		assertNull(board.getListAdapter());
	}

	@Test
	public void boardsClosedWhileLoadingCloseTheirDialogs() throws Exception {
		ServerSocket silent = Host.silentServer();
		try {
			ActivityController<?> one = Robolectric.buildActivity(SingleLeaderbordActivity.class,
					new Intent().putExtra("game", "line")).setup();
			ActivityController<?> all = Robolectric.buildActivity(MultyLeaderboardActivity.class).setup();
			// Both screens are still waiting on the silent server when they are destroyed, and
			// each must have shown its dialog and then closed it.
			one.pause().stop().destroy();
			all.pause().stop().destroy();
			assertEquals(2, ShadowDialog.getShownDialogs().size());
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
		} finally {
			// the late answers reach the closed screens
			Host.close(silent, 2);
		}
	}

	@Test
	public void allLeaderboardsFillOneListPerGame() {
		send("Ann", 4, "speed", 1);
		send("Bob", 2, "speed", 1);
		send("Cid", 9, "line", 1);
		MultyLeaderboardActivity boards = Robolectric.buildActivity(MultyLeaderboardActivity.class).setup().get();
		// Loading has ended once the progress dialog is hidden.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("Speed", ((TextView) boards.findViewById(R.id.tvMB_speedTtitle)).getText().toString());
		assertEquals("Line", ((TextView) boards.findViewById(R.id.tvMB_lineTitle)).getText().toString());
		assertEquals("Math", ((TextView) boards.findViewById(R.id.tvMB_mathTitle)).getText().toString());
		ListAdapter speed = ((ListView) boards.findViewById(R.id.mlb_speedList)).getAdapter();
		assertEquals("1 Ann 4", row(speed, 0));
		assertEquals("2 Bob 2", row(speed, 1));
		ListAdapter line = ((ListView) boards.findViewById(R.id.mlb_lineList)).getAdapter();
		assertEquals(1, line.getCount());
		assertEquals("1 Cid 9", row(line, 0));
		// Math has no records, so its list gets no adapter, and the toast for it is the only toast
		// shown.
		assertNull(((ListView) boards.findViewById(R.id.mlb_mathList)).getAdapter());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(boards.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
	}
}
