/*
 * Opens the menu with the app's launch intent and clicks each of its five entries in turn,
 * checking which screen each click starts.
 */
package by.brironor.peatracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.brironor.thimbles.R;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void launcherOpensEachScreenWithTheExtrasItReads() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		ListView list = menu.getListView();
		assertEquals(5, list.getAdapter().getCount());

		Class<?>[] screens = { InfoActivity.class, TrainingInfoActivity.class,
				TrainingInfoActivity.class, TrainingInfoActivity.class, MultyLeaderboardActivity.class };
		// null marks the entries that start no level; the other entries give the text that each
		// level's head must begin with.
		String[] levels = { null, "Speed", "Line", "Math", null };
		for (int i = 0; i < screens.length; i++) {
			// performItemClick reaches onListItemClick, and the intent it started is read back
			// from the activity's shadow.
			list.performItemClick(null, i, i);
			Intent in = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			if (levels[i] != null) {
				// Positions 1 to 3 must carry callerId 12 to 14, and TrainingInfoActivity, opened
				// with that intent, must show the matching level.
				assertEquals(11 + i, in.getIntExtra("callerId", 0));
				TrainingInfoActivity level = Robolectric.buildActivity(TrainingInfoActivity.class, in)
						.setup().get();
				TextView head = level.findViewById(R.id.freeGame_tvHead);
				assertTrue(head.getText().toString().startsWith(levels[i]));
			}
		}
	}
}
