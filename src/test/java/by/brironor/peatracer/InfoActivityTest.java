/*
 * Checks the nickname screen against a local leaderboard server reached through the HTTP proxy
 * setting. A free nick is saved and closes the screen, and a taken one raises a toast. If the
 * server can't be reached, the nick is saved locally, and closing the screen during the check
 * drops its dialog. Nicks are kept in the Records preferences under Nick and NickLoc.
 */
package by.brironor.peatracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import by.brironor.thimbles.R;

import java.net.ServerSocket;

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
public class InfoActivityTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server on a free port.
		Host.startServer();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Records", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		Host.stopServer();
		// Clearing the proxy setting keeps it out of later test classes.
		Host.clearSetting();
	}

	private InfoActivity open() {
		return Robolectric.buildActivity(InfoActivity.class).setup().get();
	}

	private String nick(InfoActivity info) {
		return ((EditText) info.findViewById(R.id.tvInfo_nick)).getText().toString();
	}

	private void ok(InfoActivity info, String nick) {
		((EditText) info.findViewById(R.id.tvInfo_nick)).setText(nick);
		info.findViewById(R.id.btInfo_ok).performClick();
	}

	@Test
	public void freeDefaultNickIsSavedAndTheScreenCloses() {
		InfoActivity info = open();
		String nick = nick(info);
		assertTrue(nick, nick.matches("Player\\d{4}"));
		info.findViewById(R.id.btInfo_ok).performClick();
		Host.await(info::isFinishing);
		assertEquals(nick, prefs.getString("Nick", ""));
		// -2 is the default when nothing is stored, so it tells a missing key from a stored value;
		// 1 is what a nick the server accepted leaves.
		assertEquals(1, prefs.getInt("NickLoc", -2));
	}

	@Test
	public void takenNickToastsAndStays() {
		InfoActivity first = open();
		ok(first, "Ann");
		Host.await(first::isFinishing);

		InfoActivity second = open();
		ok(second, "Ann");
		String taken = second.getString(R.string.nick_exist);
		Host.await(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void unreachableServerSavesTheNickLocally() {
		// With the server stopped, nothing answers on the proxy port, and the nick is stored with
		// NickLoc 0.
		Host.stopServer();
		InfoActivity info = open();
		ok(info, "Bob");
		Host.await(info::isFinishing);
		assertEquals("Bob", prefs.getString("Nick", ""));
		assertEquals(0, prefs.getInt("NickLoc", -2));
	}

	@Test
	public void closedWhileCheckingClosesItsDialog() throws Exception {
		ServerSocket silent = Host.silentServer();
		try {
			ActivityController<InfoActivity> screen = Robolectric.buildActivity(InfoActivity.class).setup();
			screen.get().findViewById(R.id.btInfo_ok).performClick();
			// The check is still held by the silent server when the screen is destroyed, and its
			// dialog must be gone by then.
			screen.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Failing the held request and waiting for its task keeps that task from finishing
			// during a later test.
			Host.close(silent, 1);
		}
	}

	@Test
	public void nickHeldByAnotherPlayerIsOfferedAgain() {
		// NickLoc -1 marks a nick held by another player; on opening, the screen must put it back
		// in the field and toast nick_exist.
		prefs.edit().putString("Nick", "Cid").putInt("NickLoc", -1).commit();
		InfoActivity info = open();
		assertEquals("Cid", nick(info));
		assertEquals(info.getString(R.string.nick_exist), ShadowToast.getTextOfLatestToast());
	}
}
