/*
 * Checks which background track a Sound plays for a caller id, and that stop ends the latest
 * player. Each raw track is registered with Robolectric's media player so it can be prepared. A
 * create listener collects every MediaPlayer in creation order, so the asserts can pick the first
 * one and the latest.
 */
package by.brironor.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/**
	 * Builds the android.resource URI of a raw resource in the app's package, which is the data
	 * source each player is expected to be given.
	 */
	private static DataSource track(int resId) {
		return DataSource.toDataSource("android.resource://by.brironor.thimbles/" + resId);
	}

	@Test
	public void playsTheLevelsTrackOnlyWhenSoundIsOnAndStopsTheLatest() {
		Context ctx = RuntimeEnvironment.getApplication();
		// the device's part: the raw tracks can be played
		for (int id : new int[] { R.raw.bgm_trn, R.raw.bgm_bar, R.raw.bgm_air, R.raw.bgm_mth }) {
			ShadowMediaPlayer.addMediaInfo(track(id), new MediaInfo(1000, 0));
		}
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		Sound sound = new Sound(ctx);
		// With false as the third argument, no player may be created at all.
		sound.play(12, true, false);
		assertEquals(0, players.size());

		sound.play(11, false, true);
		// Id 11 must load bgm_trn and id 14 bgm_mth, and the second call must make a new player
		// that is started and looping.
		sound.play(14, true, true);
		assertEquals(2, players.size());
		assertEquals(track(R.raw.bgm_trn), shadowOf(players.get(0)).getDataSource());
		MediaPlayer latest = players.get(1);
		assertEquals(track(R.raw.bgm_mth), shadowOf(latest).getDataSource());
		assertEquals(State.STARTED, shadowOf(latest).getState());
		assertTrue(latest.isLooping());

		sound.stop();
		assertEquals(State.STOPPED, shadowOf(latest).getState());
		// the first player was released when the second one took its place
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}
}
