package by.brironor.peatracer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import by.brironor.thimbles.R;

/**
 * The app's start: the nickname, the three training levels and all leaderboards.
 */
public class MenuActivity extends ListActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] items = { getString(R.string.menu_nick), getString(R.string.menu1_2_gameSpeed),
				getString(R.string.menu1_3_gameLine), getString(R.string.menu1_4_gameMath),
				getString(R.string.menu_leaderboards) };
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent in;
		if (position == 0) {
			in = new Intent(this, InfoActivity.class);
		} else if (position == 4) {
			in = new Intent(this, MultyLeaderboardActivity.class);
		} else {
			// Entries 1, 2 and 3 are the Speed, Line and Math levels, callerId 12, 13 and 14.
			in = new Intent(this, TrainingInfoActivity.class);
			in.putExtra("callerId", 11 + position);
		}
		startActivity(in);
	}
}
