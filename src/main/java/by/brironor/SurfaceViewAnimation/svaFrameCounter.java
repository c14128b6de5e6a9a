/*
 * Publishes the frames counted since the previous run as realFrameRate, then restarts the count.
 */
package by.brironor.SurfaceViewAnimation;

import java.util.TimerTask;

public class svaFrameCounter extends TimerTask {

	@Override
	public void run() {
		svaSettings.realFrameRate = svaSettings.frameCounter;
        svaSettings.frameCounter = 0;
	}

}
