package by.brironor.SurfaceViewAnimation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A bitmap drawn with its top left corner at (x, y). While it is to be drawn, each update moves it
 * to the next point of its path; past the last point it stops and is no longer to be drawn.
 */
public class svaSimpleSprite extends svaPoint {

	private Bitmap source;
	private Bitmap bitmap;
	private double scaleX = 1;
	private double scaleY = 1;

	private ArrayList<Point> spriteWay = new ArrayList<Point>();
	private int carrentPointPathPos = 0;

	public svaSimpleSprite(Resources res, int resId) {
		super(0, 0);
		this.type = TYPE_SIMPLESPRITE;
		source = BitmapFactory.decodeResource(res, resId);
		bitmap = source;
	}

	/**
	 * Scales the image from its own size, so sizes do not add up over several calls.
	 */
	public void resize(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		refreshAll();
	}

	/**
	 * Makes the drawn bitmap anew from the image at the current scale.
	 */
	public void refreshAll() {
		bitmap = Bitmap.createScaledBitmap(source,
				Math.max(1, (int) Math.round(source.getWidth() * scaleX)),
				Math.max(1, (int) Math.round(source.getHeight() * scaleY)), true);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void setXY(PointF p) {
		setXY(p.x, p.y);
	}

	public void setSpriteWay(ArrayList<Point> way) {
		this.spriteWay = way;
	}

	public void setCarrentPointPathPos(int pos) {
		this.carrentPointPathPos = pos;
	}

	void update() {
		if (isToDraw()) {
			if (carrentPointPathPos < spriteWay.size()) {
				Point p = spriteWay.get(carrentPointPathPos++);
				setXY(p.x, p.y);
			} else {
				setToDraw(false);
			}
		}
	}

	public void draw(Canvas canvas, Paint p) {
		if (visible) {
			canvas.drawBitmap(bitmap, x, y, p);
		}
	}

	/**
	 * The touch falls on the rectangle the sprite covers where it stands now.
	 */
	public boolean isSelected(float x, float y) {
		return x >= this.x && x <= this.x + getWidth() && y >= this.y && y <= this.y + getHeight();
	}
}
