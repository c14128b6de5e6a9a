/*
 * Draws a square circular countdown: a circle outline, a line bitmap swept around the centre in
 * proportion to PartsCur out of PartsNum, and the remaining count PartsNum-PartsCur in red.
 * onMeasure sets the size and centre that the first onDraw uses to scale the bitmap, and the
 * setters store values without requesting a redraw.
 */
package by.brironor.Elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import by.brironor.thimbles.R;

public class BackCounter extends View {
	private Bitmap line1;
	private Matrix lineMatrix = new Matrix();
	
	private boolean callDrawFirst = true; // check if onDraw called first time.
	private Point rSize = new Point(); //Size of Round things.
	private Point rCenter = new Point(); //centre coordinates.
	public float rTurnDeg = 0;//turn degree.
	
	private int PartsNum = 1, PartsCur = 1;//Number of parts from total. And number of part current.
	private Paint mRPaint = new Paint(); // Paint
	
    public BackCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
        mRPaint.setColor(Color.CYAN);
    }

	/**
	 * Forces a square of the smaller measured side, e.g. 300x200 gives 200x200 with centre
	 * (100,100).
	 */
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//Размер будет квадрат
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		if (height<width){
			setMeasuredDimension(height, height);
			rSize.set(height, height);
			rCenter.set(height/2, height/2);
		}
		else{
			setMeasuredDimension(width, width);
			rSize.set(width, width);
			rCenter.set(width/2, width/2);
		}
			
	}
	

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	// The bitmap is scaled once, from the size known at the first draw, and later size changes
    	// do not rescale it.
    	if (callDrawFirst) {
    		initOnDraw(canvas);//Проинициализируем Все по первому вызову
    		callDrawFirst = false;
    	}
        
        // postRotate accumulates, so without the reset each draw would start from the previous
        // frame's angle.
        lineMatrix.reset();//Обнулим, так как позиция линий каждый раз изменяется.
        
        //Проинициализируем Пэйнты:
        mRPaint.setAntiAlias(true);
        // Paint settings are reapplied on each draw because the text step below switches the same
        // paint to fill and red.
        mRPaint.setStyle(Paint.Style.STROKE);
        mRPaint.setStrokeWidth(2);
        mRPaint.setColor(Color.parseColor("#bbf73e"));
        
        //Нарисуем Круг.
        canvas.drawCircle(rCenter.x, rCenter.y, rSize.x/2 - 3, mRPaint);
        
        //Вертим Линию.
        for (int i=0; i<(360/PartsNum)*PartsCur; i++){
        	// Each pass adds one degree, leaving copies from 1 to (360/PartsNum)*PartsCur degrees;
        	// PartsNum 4 with PartsCur 1 gives 90, and integer division makes PartsNum 7 stop at
        	// 357. The pivot matches the view centre because the bitmap is scaled to rSize.
        	lineMatrix.postRotate(1, line1.getWidth()/2, line1.getHeight()/2);
	        canvas.drawBitmap(line1, lineMatrix, mRPaint);
        }

        //Нарисуем Кол-во элементов:
        mRPaint.setStyle(Paint.Style.FILL);
        mRPaint.setStrokeWidth(2);
        mRPaint.setColor(Color.RED);
        mRPaint.setTextSize(rSize.x*1);
        // The text is as tall as the view and placed 22% across and 84% down; it shows 3 for
        // PartsNum 4 and PartsCur 1.
        canvas.drawText(String.valueOf(PartsNum-PartsCur), rSize.x*0.22f, rSize.y*0.84f, mRPaint);
 }
    
	protected void initOnDraw(Canvas canvas) {
        line1 = setBmSize(BitmapFactory.decodeResource(getResources(), R.drawable.line), rSize.x, rSize.y);
	}
    
    //==================Utillity methods================================================
	
    protected Bitmap setBmSize(Bitmap b, int newW, int newH) {
      // Scales each axis on its own, so a 100x50 bitmap resized to 200x200 uses factors 2 and 4,
      // with filtering on.
      int width = b.getWidth();
      int height = b.getHeight();
      // calculate the scale
      float scaleWidth = ((float) newW) / width;
      float scaleHeight = ((float) newH) / height;
      // createa matrix for the manipulation
      Matrix matrix = new Matrix();
      // resize the bit map
      matrix.postScale(scaleWidth, scaleHeight);
      // recreate the new Bitmap
      return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
    }

    
    //===========================GETTERS AND SETTERS =======================================
    public Point getRSize() {
		return rSize;
	}

	public Integer getRSizeW() {
		return rSize.x;
	}
	
	public Integer getRSizeH() {
		return rSize.y;
	}

	public void setRSize(int wx, int hy) {
		this.rSize.x = wx;
		this.rSize.y = hy;
	}
  
	public Paint getmPaint() {
		return mRPaint;
	}
	
	public void setmPaint(Paint mPaint) {
		this.mRPaint = mPaint;
	}

	public int getPartsNum() {
		return PartsNum;
	}

	public void setPartsNum(int partsNum) {
		this.PartsNum = partsNum;
	}

	public int getPartsCur() {
		return PartsCur;
	}

	public void setPartsCur(int partsCur) {
		this.PartsCur = partsCur;
	}
}
