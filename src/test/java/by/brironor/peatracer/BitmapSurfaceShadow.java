package by.brironor.peatracer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part for a SurfaceView: its holder hands out a Canvas over a Bitmap, one user at a
 * time, and create() calls the callbacks as a device does once the surface exists.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public Bitmap create(int width, int height) {
		holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
		return holder.bitmap;
	}

	public void destroy() {
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceDestroyed(holder);
		}
	}

	public static class Holder extends FakeSurfaceHolder {
		public Bitmap bitmap;
		private final ReentrantLock lock = new ReentrantLock();

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	}
}
