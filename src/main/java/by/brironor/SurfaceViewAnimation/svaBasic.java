package by.brironor.SurfaceViewAnimation;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base for scene objects. The type field holds one of the TYPE_ constants, and the drawer checks
 * it for TYPE_TEXT.
 */
public abstract class svaBasic {
	
	/**
	 * List of types
	 */
	public static final int TYPE_POINT = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_POLYLINE = 3;
	public static final int TYPE_RECT = 4;
	public static final int TYPE_CIRCLE = 5;
	public static final int TYPE_SIMPLESPRITE = 6;
	public static final int TYPE_TEXT = 7;
	
	/**
	 * Field that contain type
	 */
	public int type;
	
	/**
	 * Each object has its own paint, but draw is given the layer's paint separately.
	 */
	protected Paint paint;
	
	public void setPaint(Paint p){
		this.paint = p;
	}
	
	public Paint getPaint(){
		return this.paint;
	}	
	
	/**
	 * Update object coordinates
	 */
	abstract void update();
	
	/**
	 * draw on canvas
	 * @param canvas canvas
	 * @param p paint
	 */
	abstract void draw(Canvas canvas, Paint p);
	
	/**
	 * check if coordinate in vicinity from object
	 * @param x coordinate of touch point
	 * @param y coordinate of touch point
	 * @return return true if is matched
	 */
	abstract boolean isSelected(float x, float y);
	
	
}
