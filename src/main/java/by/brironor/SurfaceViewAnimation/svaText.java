/*
 * Holds a piece of text placed on a scene and draws it onto a Canvas, with an optional offset
 * shadow; it can also fill itself with a random arithmetic question. Setting the string measures
 * it, and those stored bounds drive the hit test in isSelected. Font setters create the item's own
 * Paint on first use; until one runs, draw uses the Paint the caller passes in. Hiding and showing
 * work through the sign of the coordinates.
 */
package by.brironor.SurfaceViewAnimation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A text item of scene type TYPE_TEXT, drawn with its baseline at (x, y) and its own Paint once a
 * font setter has run.
 */
public class svaText extends svaPoint{
	
	private int fontColor;
	private int fontSize;
	private int fontWidth;
	/**
	 * Shadow offset in pixels on both axes; zero or less draws no shadow.
	 */
	private int fontShadow = 0;
	private int svaTextWight;
	private int svaTextHeight;
	
	private Paint ShadowPaint;
	
	private String textString;
	
	public svaText() {
		super(0, 0);
		
		this.textString = "";
		
		this.setRandomTextColor();
		
		this.type = TYPE_TEXT;
	}
	
	public svaText(float x, float y, String s) {
		super(x, y);
		this.textString = s;
		this.type = TYPE_TEXT;
	}
	
	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
		
		Rect rect = new Rect();
		
		// Measured with the paint as it is now, so a later font size change leaves the stored
		// width and height stale until the string is set again.
		this.getPaint().getTextBounds(getTextString(), 0, this.getTextString().length(), rect);
		
		setSvaTextWight(rect.width());
		setSvaTextHeight(rect.height());
	}
	
	@Override
	public boolean isSelected(float x, float y){
		boolean result = false;
		if(x>getX() && x<getX()+getSvaTextWight()){
			if(y>getY()-getSvaTextHeight() && y<getY()){
				result = true;
			}
		}
		return result;
	}
	

	public int getFontColor() {
		return fontColor;
	}
	
	public void setFontColor(int fontColor) {
		if(this.paint == null){
			this.paint = new Paint();
		}
		paint.setColor(fontColor);
		this.fontColor = fontColor;
	}
	
	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		if(this.paint == null){
			this.paint = new Paint();
		}
		paint.setTextSize(fontSize);
		this.fontSize = fontSize;
	}
	
	public int getFontWidth() {
		return fontWidth;
	}
	
	public void setFontShadow(int fontShadow) {
		if(this.ShadowPaint == null){
			this.ShadowPaint = new Paint();
		}
		this.fontShadow = fontShadow;
	}
	
	public void setFontShadowColor(int fontShadowColor) {
		if(this.ShadowPaint == null){
			this.ShadowPaint = new Paint();
		}
		ShadowPaint.setColor(fontShadowColor);
	}
	
	public void setFontShadowAlpha(int fontShadowAlpha) {
		if(this.ShadowPaint == null){
			this.ShadowPaint = new Paint();
		}
		ShadowPaint.setAlpha(fontShadowAlpha);
	}

	public void setFontWidth(int fontWidth) {
		if(this.paint == null){
			this.paint = new Paint();
		}
		paint.setTextScaleX(fontWidth);
		this.fontWidth = fontWidth;
	}

	public int getSvaTextWight() {
		return svaTextWight;
	}

	private void setSvaTextWight(int svaTextWight) {
		this.svaTextWight = svaTextWight;
	}

	public int getSvaTextHeight() {
		return svaTextHeight;
	}

	private void setSvaTextHeight(int svaTextHeight) {
		this.svaTextHeight = svaTextHeight;
	}
	
	public void draw(Canvas canvas, Paint paint) {
		if(this.paint == null){
			canvas.drawText(this.textString, this.x, this.y, paint);
		} else {
			// fontShadow is set only by setFontShadow, which also creates ShadowPaint, so this
			// branch always has a shadow paint.
			if(this.fontShadow > 0){
				// The shadow is drawn first so the main text lands on top of it, at the text's size
				// and width.
				ShadowPaint.setTextSize(this.paint.getTextSize());
				ShadowPaint.setTextScaleX(this.paint.getTextScaleX());
				canvas.drawText(this.textString, this.x+this.fontShadow, this.y+this.fontShadow, ShadowPaint);
			}
			canvas.drawText(this.textString, this.x, this.y, this.paint);
		}
		this.setDrawKey(this.getDrawKey()-1);
	}
	
	public void setRandomTextColor() {
		// The casts truncate, so red stays in 200..255 and green and blue in 0..155: random values
		// 0.5, 0.1 and 0.9 give rgb(228, 15, 140).
		int red		= 200 + (int)(Math.random()*56);
		int green	= 0 + (int)(Math.random()*156);
		int blue	= 0 + (int)(Math.random()*156);
		
		int testColor = Color.rgb(red, green, blue);
		
		this.setFontColor(testColor);
	}
	
	public void setXY(float x, float y) {
		super.setY(y);
		super.setX(x);
	}
	
	// hidden text is moved to negative coordinates, shown text back to positive ones
	private void hide(boolean set) {
		if(!set){
			// Math.abs makes repeated hide or show calls leave the position unchanged; only
			// showing also marks the text to be drawn.
			this.setXY(-Math.abs(this.getX()), -Math.abs(this.getY()));
		} else {
			this.setXY(Math.abs(this.getX()), Math.abs(this.getY()));
			this.setToDraw(set);
		}
	}
	
	public void setVisible(boolean set) {
		this.hide(set);
		this.visible = set;
	}
	
	/**
	 * With hardVal 1, both operands are rounded from 49 times a random number, so each lies in
	 * 0..49; 12, 30 and minus give the text 12-30=? and return -18. Any other hardVal leaves the
	 * text empty and returns 0.
	 */
	public int setMathTest(int hardVal) {
		String result = "";
		int res = 0;
		
		int m1 = 0;
		int m2 = 0;
		String operation = "+";
	
		if(hardVal == 1){
			int max = 49;
			m1 = (int)Math.round(max*Math.random());
			m2 = (int)Math.round(max*Math.random());
			
			operation = getRandomOperatoin();
			
			result = String.valueOf(m1) + operation + String.valueOf(m2) + "=?";
		}
		
		if(operation.equals("+")){
			res = m1 + m2;
		} else {
			res = m1 - m2;
		}
		
		this.setTextString(result);
		
		return res;
	}
	
	private String getRandomOperatoin() {
		// Rounding a value in [0, 1) yields 0 below one half and 1 otherwise, so plus and minus
		// come with equal odds.
		int rand = (int)Math.round(Math.random());
		String res = "";
		
		switch (rand) {
		case 0:
			res = "+";
			break;
		case 1:
			res = "-";
			break;
		default:
			res = "error";
			break;
		}
		
		return res;
	}
	
}
