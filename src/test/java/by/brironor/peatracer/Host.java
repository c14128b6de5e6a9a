package by.brironor.peatracer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import by.brironor.Elements.JSONParser;

import leaderboard.LeaderboardServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The host's part in the tests: the leaderboard stand-in reached through the proxy setting, the
 * main looper run while the app's background tasks work, and touches.
 */
public class Host {

	private static LeaderboardServer server;

	public static void startServer() throws IOException {
		server = new LeaderboardServer(0);
		pointAt(server.getPort());
	}

	public static void pointAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the app at a server that takes requests and never answers them until it is closed. */
	public static ServerSocket silentServer() throws IOException {
		ServerSocket silent = new ServerSocket(0);
		pointAt(silent.getLocalPort());
		return silent;
	}

	/** Closes a silent server, which fails the requests held on it, and waits for that many tasks. */
	public static void close(ServerSocket silent, int tasks) throws IOException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		silent.close();
		await(() -> pool.getCompletedTaskCount() >= done + tasks);
	}

	/** Stops the stand-in and leaves the setting on its port, where nothing answers now. */
	public static void stopServer() {
		server.stop();
	}

	public static void clearSetting() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper, as a device does, until the condition holds; fails after 15 s. */
	public static void await(BooleanSupplier condition) {
		try {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the action, then waits for the background task it starts to finish and report. */
	public static void runTask(Runnable action) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		action.run();
		await(() -> pool.getCompletedTaskCount() > done);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A game's records on the leaderboard stand-in, best first, as "name=value" rows. */
	public static String board(String game) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("game", game));
		JSONObject json = new JSONParser().makeHttpRequest("http://leaderboard.example/get_all_products.php", "GET", params);
		if (json.getInt("success") != 1) {
			return "";
		}
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < json.getJSONArray("records").length(); i++) {
			JSONObject r = json.getJSONArray("records").getJSONObject(i);
			rows.append(r.getString("name")).append('=').append(r.getString("recordvalue")).append(';');
		}
		return rows.toString();
	}
}
