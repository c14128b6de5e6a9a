package by.brironor.SurfaceViewAnimation;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A point of the scene, the base of sprites and texts. visible says whether it is drawn, toDraw
 * whether it still has something to update, and the draw key whether a text is shown.
 */
public class svaPoint extends svaBasic {

	protected float x;
	protected float y;

	protected boolean visible = true;
	private volatile boolean toDraw = false;
	private int drawKey = 0;

	public svaPoint(float x, float y) {
		this.x = x;
		this.y = y;
		this.type = TYPE_POINT;
	}

	/**
	 * A plain point does not move.
	 */
	void update() {
	}

	public void draw(Canvas canvas, Paint p) {
		if (visible) {
			canvas.drawPoint(x, y, p);
		}
	}

	/**
	 * A touch selects a point when it falls on the point itself.
	 */
	public boolean isSelected(float x, float y) {
		return Math.round(x) == Math.round(this.x) && Math.round(y) == Math.round(this.y);
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isToDraw() {
		return toDraw;
	}

	public void setToDraw(boolean toDraw) {
		this.toDraw = toDraw;
	}

	public int getDrawKey() {
		return drawKey;
	}

	public void setDrawKey(int drawKey) {
		this.drawKey = drawKey;
	}
}
