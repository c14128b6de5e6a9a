/*
 * Drives the round screen the way a player would, through Robolectric with a bitmap surface
 * shadow: each test opens the training screen at a level, clicks Play, and builds the round from
 * the intent that click started. Once the surface is created at the view's size, touches land on
 * sprite and text centres, and the test reads the result code the round finishes with. Levels 12,
 * 13 and 14 run the find-the-pea, in-order and sum-plus-pea rules. The final tests check the reset
 * after Exit and what the record counter draws.
 */
package by.brironor.peatracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import by.brironor.SurfaceViewAnimation.svaSimpleSprite;
import by.brironor.SurfaceViewAnimation.svaText;
import by.brironor.thimbles.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
public class SingleGameActivityTest {

	private TrainingInfoActivity training;
	private ActivityController<SingleGameActivity> controller;
	private SingleGameActivity round;
	private Intent played;

	/**
	 * The surface is torn down only when a test built a round; the counter test builds its own
	 * activity and leaves round null.
	 */
	@After
	public void tearDown() {
		if (round != null) {
			surface().destroy();
		}
	}

	/** The training screen's Play starts the round; the surface comes up as on a device. */
	private void startRound(int level) {
		training = Robolectric.buildActivity(TrainingInfoActivity.class,
				new Intent().putExtra("callerId", level)).setup().get();
		training.findViewById(R.id.freeGame_btPlay).performClick();
		played = shadowOf(training).getNextStartedActivity();
		controller = Robolectric.buildActivity(SingleGameActivity.class, played).setup();
		round = controller.get();
		showSurface();
	}

	private void showSurface() {
		// The surface is created only once layout has given the view a width, and at exactly that
		// size.
		Host.await(() -> round.sf.getWidth() > 0);
		surface().create(round.sf.getWidth(), round.sf.getHeight());
		// the drawer's first, forced update puts the thimbles on their start slots
		Host.await(() -> round.thimble2.getX() > 0);
	}

	private BitmapSurfaceShadow surface() {
		return (BitmapSurfaceShadow) Shadow.extract(round.sf);
	}

	private void touch(svaSimpleSprite s) {
		Host.touch(round.sf, s.getX() + s.getWidth() / 2f, s.getY() + s.getHeight() / 2f);
	}

	private void touch(svaText t) {
		// The touch point is halfway across the text and half its height above its y, so the
		// text's y is taken as its lower edge.
		Host.touch(round.sf, t.getX() + t.getSvaTextWight() / 2f, t.getY() - t.getSvaTextHeight() / 2f);
	}

	private void shuffle() {
		touch(round.SpriteBt_Play);
		// Returns only once thimble1's isToDraw turns false, so the touches that follow hit the
		// thimbles' final places.
		Host.await(() -> !round.thimble1.isToDraw());
	}

	private int result() {
		// A round still running fails here, before a stale result code could be read.
		assertTrue(round.isFinishing());
		return shadowOf(round).getResultCode();
	}

	@Test
	public void findThePea() {
		startRound(12);
		assertEquals(22, round.getIntent().getIntExtra("callerId", 0));
		assertTrue(round.PeaPointer.isVisible());
		// The pea pointer's x falls inside thimble2, so level 12 hides the pea under the middle
		// thimble.
		assertTrue(round.thimble2.isSelected(round.PeaPointer.getX(), round.thimble2.getY()));
		shuffle();
		touch(round.thimble2);
		assertEquals(1, result());
	}

	@Test
	public void anotherThimbleLoses() {
		startRound(12);
		shuffle();
		touch(round.thimble3);
		assertEquals(-1, result());
	}

	@Test
	public void thimblesInOrder() {
		startRound(13);
		shuffle();
		// Level 13 wins only after thimbles 1, 2 and 3 are picked in that order; the first two
		// picks leave the round open.
		touch(round.thimble1);
		touch(round.thimble2);
		assertTrue(!round.isFinishing());
		touch(round.thimble3);
		assertEquals(1, result());
	}

	@Test
	public void thimblesOutOfOrderLose() {
		startRound(13);
		shuffle();
		// A pick that breaks the order ends the round at once with -1.
		touch(round.thimble2);
		assertEquals(-1, result());
	}

	@Test
	public void aRoundLeftAndReturnedToStartsAgainOnScreen() {
		startRound(13);
		shuffle();
		touch(round.thimble1);
		// the user leaves mid-round; the surface goes with the screen, then both come back
		surface().destroy();
		// After the full restart the layout must hold the same surface view as its only child, not
		// a second copy.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, round.gameAnimLayout.getChildCount());
		assertSame(round.sf, round.gameAnimLayout.getChildAt(0));
		showSurface();
		shuffle();
		// the new round counts its picks from none
		touch(round.thimble1);
		assertTrue(!round.isFinishing());
	}

	private svaText answer(boolean right) {
		// The sum reads like "a+b=?". The operator is searched for from index 1 so that a leading
		// minus on a counts as a sign: "-3-5" gives op 2, a -3, b 5, value "-8".
		String sum = round.mathText.getTextString().replace("=?", "");
		int plus = sum.indexOf('+', 1);
		int op = plus > 0 ? plus : sum.indexOf('-', 1);
		int a = Integer.parseInt(sum.substring(0, op));
		int b = Integer.parseInt(sum.substring(op + 1));
		String value = String.valueOf(plus > 0 ? a + b : a - b);
		for (svaText t : new svaText[] { round.answ1, round.answ2, round.answ3 }) {
			// With right true this returns the first text equal to the value; with false, the
			// first one that differs.
			if (t.getTextString().equals(value) == right) {
				return t;
			}
		}
		throw new AssertionError("no such answer");
	}

	@Test
	public void mathAnswerThenPea() {
		startRound(14);
		shuffle();
		// the sum shows first, the answers after it
		Host.await(() -> round.answ1.isVisible());
		touch(answer(true));
		assertTrue(!round.isFinishing());
		touch(round.thimble2);
		assertEquals(1, result());
	}

	@Test
	public void mathPeaThenAnswer() {
		startRound(14);
		shuffle();
		Host.await(() -> round.answ1.isVisible());
		touch(round.thimble2);
		touch(answer(true));
		assertEquals(1, result());
	}

	@Test
	public void mathWrongAnswerLoses() {
		startRound(14);
		shuffle();
		Host.await(() -> round.answ1.isVisible());
		touch(answer(false));
		assertEquals(-1, result());
	}

	@Test
	public void exitCancelsTheRoundAndTheTrainingScreenResets() {
		startRound(12);
		// The first win makes the training screen start the next round with total 1.
		shadowOf(training).receiveResult(played, 1, null);
		Intent next = shadowOf(training).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("total", -1));

		round.findViewById(R.id.btGameExit).performClick();
		assertEquals(Activity.RESULT_CANCELED, result());
		// The cancel is handed back to the training screen, and its next Play starts again from
		// total 0.
		shadowOf(training).receiveResult(next, result(), null);
		training.findViewById(R.id.freeGame_btPlay).performClick();
		assertEquals(0, shadowOf(training).getNextStartedActivity().getIntExtra("total", -1));
	}

	@Test
	public void recordCounterShowsThePartsLeft() {
		training = Robolectric.buildActivity(TrainingInfoActivity.class,
				new Intent().putExtra("callerId", 12)).setup().get();
		training.findViewById(R.id.freeGame_btPlay).performClick();
		// Two wins make the third round's intent, which shows the record counter.
		for (int i = 0; i < 2; i++) {
			shadowOf(training).receiveResult(shadowOf(training).getNextStartedActivity(), 1, null);
		}
		Intent third = shadowOf(training).getNextStartedActivity();
		SingleGameActivity game = Robolectric.buildActivity(SingleGameActivity.class, third).setup().get();
		assertEquals(View.VISIBLE, game.BC.getVisibility());
		int side = game.BC.getWidth();
		assertTrue(side > 0 && side == game.BC.getHeight());

		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		game.BC.draw(new Canvas(b));
		// the circle, the parts left as a red number, and the line turned 2/5 of the way round:
		// right of the centre only
		assertEquals(Color.parseColor("#bbf73e"), b.getPixel(3, side / 2));
		int rightLine = 0, leftLine = 0, number = 0;
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				if (b.getPixel(x, y) == Color.RED) number++;
				if (b.getPixel(x, y) == Color.WHITE) {
					// The gap of a few pixels either side of the centre column leaves out the
					// line's own width where it starts.
					if (x > side / 2 + 1) rightLine++;
					if (x < side / 2 - 2) leftLine++;
				}
			}
		}
		assertTrue(number > 0 && rightLine > 0);
		assertEquals(0, leftLine);
	}
}
