package by.brironor.SurfaceViewAnimation;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of a scene: its items, drawn in the order they were added, with the layer's paint.
 */
public class svaLayer {

	Paint p = new Paint();
	List<svaBasic> data = new ArrayList<svaBasic>();
}
