package by.brironor.SurfaceViewAnimation;

import android.graphics.Point;
import android.view.Display;

/**
 * Settings shared by the engine: the art's own resolution, the resolution in use and the scale
 * between them, and the frame timing.
 */
public class svaSettings {

	/** Milliseconds between two frames. */
	public static int frameInterval = 25;
	/** Frames drawn since svaFrameCounter last ran, and the count it took then. */
	public static volatile int frameCounter = 0;
	public static volatile int realFrameRate = 0;

	/** Current height over the art's own; the game scales both axes by it. */
	public static float ScaleFactorY = 1f;
	public static int CurrentXRes;

	private static int defaultYRes = 1;

	public static void setDefaultRes(int width, int height) {
		defaultYRes = height;
	}

	/**
	 * The game uses widthPart of the display's width and heightPart of its height.
	 */
	public static void GenerateSettings(Display display, float widthPart, float heightPart) {
		Point size = new Point();
		display.getSize(size);
		GenerateSettings(Math.round(size.x * widthPart), Math.round(size.y * heightPart));
	}

	public static void GenerateSettings(int width, int height) {
		CurrentXRes = width;
		ScaleFactorY = (float) height / defaultYRes;
	}

	public static void newFrame() {
		frameCounter++;
	}
}
