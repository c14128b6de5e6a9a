/*
 * Drives the animation engine without a device. It covers sprites walking their paths, their touch
 * rectangles, the drawer task painting a scene's layers into a Bitmap, the surface view resuming
 * its drawing, and texts. A Bitmap-backed holder takes the place of a real surface, so the drawing
 * can be checked pixel by pixel.
 */
package by.brironor.SurfaceViewAnimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import by.brironor.peatracer.BitmapSurfaceShadow;
import by.brironor.peatracer.Host;
import by.brironor.thimbles.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	/**
	 * Every sprite starts out to be drawn, so each update takes the next point of the given path.
	 */
	private svaSimpleSprite sprite(int resId, Point... way) {
		svaSimpleSprite s = new svaSimpleSprite(res, resId);
		s.setSpriteWay(new ArrayList<Point>(Arrays.asList(way)));
		s.setToDraw(true);
		return s;
	}

	private svaDrawerTask drawer(svaScene scene, Bitmap surface) {
		BitmapSurfaceShadow.Holder holder = new BitmapSurfaceShadow.Holder();
		holder.bitmap = surface;
		return new svaDrawerTask(holder, scene, (byte) 0);
	}

	@Test
	public void spriteWalksItsPathAndStopsPastItsEnd() {
		svaSimpleSprite s = sprite(R.drawable.np1, new Point(1, 2), new Point(3, 4));
		// Path (1,2),(3,4): the first update moves to (1,2) and the second to (3,4) but leaves
		// toDraw set, since the end is only found on the third call, which clears it and keeps the
		// last point.
		s.update();
		assertEquals(1f, s.getX(), 0f);
		s.update();
		assertEquals(4f, s.getY(), 0f);
		assertTrue(s.isToDraw());
		s.update();
		assertFalse(s.isToDraw());
		assertEquals(3f, s.getX(), 0f);

		// An empty path ends on the very first update.
		svaSimpleSprite still = sprite(R.drawable.np1);
		still.update();
		assertFalse(still.isToDraw());
	}

	@Test
	public void spriteIsHitOnItsRectangleWhereItStandsNow() {
		svaSimpleSprite s = sprite(R.drawable.np1);
		// resize works from the decoded image, so 1.5 after 2 gives round(28 × 1.5) = 42, not 84.
		s.resize(2, 2);
		s.resize(1.5, 1.5);
		assertEquals(42, s.getWidth());
		s.setXY(10, 20);
		assertTrue(s.isSelected(10, 20));
		// Edges count as hits: x runs from 10 to 10 + 42 = 52, so 9 and 53 miss.
		assertTrue(s.isSelected(52, 20 + s.getHeight()));
		assertFalse(s.isSelected(9, 30));
		assertFalse(s.isSelected(53, 30));
		s.setXY(100, 100);
		assertFalse(s.isSelected(20, 30));
	}

	@Test
	public void drawerDrawsLayersInOrderAndUpdatesOnceUntilTheSceneIsToDraw() {
		svaScene scene = new svaScene(0, 0, 2);
		svaSimpleSprite thimble = sprite(R.drawable.np1, new Point(5, 5), new Point(6, 6));
		scene.setCurLay(1);
		scene.addItem(thimble);
		scene.setCurLay(0);
		scene.addItem(sprite(R.drawable.bgtrn));
		Bitmap surface = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		svaDrawerTask drawer = drawer(scene, surface);
		// The counter is static and shared, so it is reset before this test's frames.
		svaSettings.frameCounter = 0;

		// The first run updates once although the scene is not to draw, and the second run does
		// not move the thimble.
		drawer.run();
		assertEquals(5f, thimble.getX(), 0f);
		drawer.run();
		assertEquals(5f, thimble.getX(), 0f);
		// the thimble, on the upper layer, covers the background
		assertEquals(Color.parseColor("#ff9800"), surface.getPixel(20, 30));
		assertEquals(Color.parseColor("#1b5e20"), surface.getPixel(60, 60));

		scene.setToDraw(true);
		drawer.run();
		assertEquals(6f, thimble.getX(), 0f);

		// The frame counter moves the count into realFrameRate and sets the count back to 0.
		new svaFrameCounter().run();
		assertEquals(2, svaSettings.realFrameRate);
		assertEquals(0, svaSettings.frameCounter);
	}

	@Test
	@Config(shadows = BitmapSurfaceShadow.class)
	public void viewDrawsAgainOnASurfaceMadeAgain() {
		svaScene scene = new svaScene(0, 0, 1);
		svaSimpleSprite thimble = sprite(R.drawable.np1, new Point(5, 5), new Point(6, 6), new Point(7, 7));
		scene.addItem(thimble);
		BitmapSurfaceShadow surface = Shadow.extract(new svaSurfaceView(RuntimeEnvironment.getApplication(), scene));
		// create fires surfaceCreated and surfaceChanged on the view's callbacks, and await runs
		// the main looper until the thimble reaches its first point.
		surface.create(64, 64);
		Host.await(() -> thimble.getX() == 5f);
		// the app goes to the background and comes back
		surface.destroy();
		surface.create(64, 64);
		scene.setToDraw(true);
		Host.await(() -> thimble.getX() == 7f);
		surface.destroy();
	}

	@Test
	public void textShadowHasTheTextsSizeAndWidth() {
		svaText text = new svaText();
		text.setFontSize(20);
		text.setFontWidth(2);
		text.setFontShadow(3);
		text.setTextString("7");
		List<Paint> paints = new ArrayList<Paint>();
		text.draw(new Canvas() {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				paints.add(p);
			}
		}, new Paint());
		// With a shadow set, two texts are drawn, and both paints must carry size 20 and width 2
		// as the text scale X.
		assertEquals(2, paints.size());
		for (Paint p : paints) {
			assertEquals(20f, p.getTextSize(), 0f);
			assertEquals(2f, p.getTextScaleX(), 0f);
		}
	}

	@Test
	public void textIsShownWhileItsDrawKeyIsInRange() {
		svaScene scene = new svaScene(0, 0, 1);
		svaText text = new svaText();
		text.setFontSize(20);
		text.setTextString("7");
		text.setXY(10, 40);
		text.setVisible(false);
		text.setDrawKey(1);
		scene.addItem(text);
		svaDrawerTask drawer = drawer(scene, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

		// With draw key 1, the hidden text is shown after two runs and hidden on the third; while
		// it is shown, (12, 35), above its baseline at y 40, selects it.
		drawer.run();
		drawer.run();
		assertTrue(text.isVisible());
		assertTrue(text.isSelected(12, 35));
		drawer.run();
		assertFalse(text.isVisible());
		assertFalse(text.isSelected(12, 35));

		// With draw key 90001, the text stays hidden for one run and is shown on the next.
		text.setDrawKey(90001);
		drawer.run();
		assertFalse(text.isVisible());
		drawer.run();
		assertTrue(text.isVisible());
	}
}
