/*
 * Renders one frame per timer run onto the surface. Every layer's objects are drawn with that
 * layer's paint, and text objects are shown or hidden by whether their draw key lies in 0..90000.
 * After drawing, the scene advances when flagged, and the canvas is posted in finally whenever it
 * was locked.
 */
package by.brironor.SurfaceViewAnimation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.TimerTask;

public class svaDrawerTask extends TimerTask {
	
	final String LOG_TAG = "myLogs";
	svaScene scene;
	
	SurfaceHolder holder;
	Canvas canvas;
	svaLayer layer;
	Paint mainPaint;
	byte switcher;
	int k;
	
	svaDrawerTask(SurfaceHolder h, svaScene s, byte ind) {
		holder = h;
		mainPaint = new Paint();
		scene = s;
		switcher = ind;
	}
	
	@Override
	public void run() {
        try {
        	canvas = null;
    		canvas = holder.lockCanvas();
    		for (int l = 0; l < scene.getLayCount(); l++) {
    			layer = scene.getLayerByNum(l);
    			if (layer != null) {
	    			mainPaint = layer.p;
	    			for (svaBasic tmp : layer.data) {
	    				// text objects are shown only while their draw key is in range
	    				if ((((svaPoint) tmp).getDrawKey()>=0) && (((svaPoint) tmp).getDrawKey()<=90000)) {
	    					if (!(((svaPoint) tmp).isVisible()) && (tmp.type == svaBasic.TYPE_TEXT))				
	    						((svaPoint) tmp).setVisible(true);
	    				}
	    				else {
	    					if (((svaPoint) tmp).isVisible() && (tmp.type == svaBasic.TYPE_TEXT))				
	    						((svaPoint) tmp).setVisible(false);
	    				}
	    				tmp.draw(canvas, mainPaint);
	    			}
    			}
    		}
       	    // A switcher below 1 forces updates until it reaches 1, e.g. ind 0 gives one forced
       	    // update and then clears the scene's draw flag.
       	    if (scene.isToDraw() || switcher < 1) {
       	    	scene.update();
       	    	svaSettings.newFrame();
       	    	if (switcher < 1) {
       	    		switcher++;
       	    		scene.setToDraw(false);
       	    	}
       	    }
       	} catch (Exception e) {
       		// Catching here keeps an exception from cancelling the Timer, so later frames still
       		// run.
       		Log.e(LOG_TAG, "frame failed", e);
       	} finally {
       		if (canvas!=null) holder.unlockCanvasAndPost(canvas); 
       	}
		
	}
	

}
