package by.brironor.SurfaceViewAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

public class svaSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	svaScene scene;
	Canvas canv;
	
	Timer t = new Timer();
	svaDrawerTask drawer;
	
	
	public svaSurfaceView(Context context, svaScene sc) {
		super(context);
		
		this.scene = sc;
		drawer = new svaDrawerTask(getHolder(), scene, (byte) 0);
		
		getHolder().addCallback(this);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The surface can be resized at any time, so the new size goes to both the scene and the
		// global settings.
		scene.setWH(width, height);
		svaSettings.GenerateSettings(width, height);
	}

	
	public void surfaceCreated(SurfaceHolder holder) {
		// The drawer starts at once and repeats every svaSettings.frameInterval milliseconds,
		// measured from each planned start rather than each finish.
		t.scheduleAtFixedRate(drawer, 0, svaSettings.frameInterval);
		canv = getHolder().lockCanvas();
		
		this.scene.setWH(canv.getWidth(), canv.getHeight());
		
		getHolder().unlockCanvasAndPost(canv);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the drawer before the surface goes away. A cancelled Timer or task can't be
		// scheduled again, so fresh ones wait for the next surface; the drawer keeps its switcher.
		t.cancel();
		t = new Timer();
		drawer = new svaDrawerTask(getHolder(), scene, drawer.switcher);
	}
	
	
	public void setScene(svaScene sc) {
		this.scene = sc;
	}
	
	public svaScene getScene() {
		return scene;
	}

}
