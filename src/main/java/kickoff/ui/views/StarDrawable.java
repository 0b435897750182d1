/*
 * Draws a five-axis rating chart: a translucent circle filling the canvas width, a filled and
 * outlined pentagon whose vertices lie closer to or farther from the center according to each
 * rating, and a label near each axis. The constructor maps the ratings and prepares four paints,
 * and draw() derives every size from the canvas width, so the same instance scales to whatever
 * canvas it is drawn on.
 */
package kickoff.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kickoff.util.Settings;

/**
 * Both arrays must hold at least five entries, because draw() reads indices 0 to 4 of each. Index
 * 0 is the top axis, and the rest go clockwise.
 */
public class StarDrawable extends Drawable {

	/**
	 * Ratings after mapping into the range 0.3 to 1.0, each used as a fraction of the inner
	 * radius.
	 */
	private float[] ratings;
	private String[] texts;
	
	private Paint borderPaint;
	private Paint innerPaint;
	private Paint circlePaint;
	private Paint textPaint;
	
	/**
	 * draw() recomputes the border stroke width from the canvas, so this field is not read.
	 */
	private int strokeWidth;
	
	/**
	 * Draws a five-axis rating shape inside a circle, with a label at each axis
	 * @param states the array with 5 ratings, expected between 0 and 1
	 */
	public StarDrawable(float[] states, String[] texts) {
		super();
		//normalize state
		this.ratings = new float[states.length];
		for (int i = 0; i != states.length; i++) {
			// A state of 0 becomes 0.3 and a state of 1 becomes 1.0, so even an empty rating keeps
			// its vertex away from the center.
			this.ratings[i] = 0.3F + 0.7F*states[i];
		}
		this.texts = texts;
		
		//PAINT
		//fill of the rating shape
		this.innerPaint = new Paint();
		this.innerPaint.setColor(0xFF39BBEC);
		this.innerPaint.setAntiAlias(true);
		this.innerPaint.setStyle(Style.FILL);
		//draw the borders
		this.borderPaint = new Paint();
		this.borderPaint.setColor(Color.BLACK);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setStyle(Style.STROKE);
		//draw the outer circle
		this.circlePaint = new Paint();
		this.circlePaint.setColor(0x88FFFFFF);
		this.circlePaint.setAntiAlias(true);
		this.circlePaint.setStyle(Style.FILL);
		//draw the text
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Style.STROKE);
		this.textPaint.setTextAlign(Align.CENTER);
		this.textPaint.setTypeface(Settings.museo700);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Only the width is read, so the chart is laid out for a square canvas; on a taller one
		// the extra height stays empty below it.
		int radius = (int)(0.5F*canvas.getWidth());
		
		// The center sits at (radius, radius), so one value serves as both the x and y coordinate.
		int centerOuter = radius;
		
		// Largest distance a vertex can reach; with a 200 px wide canvas the radius is 100 and
		// this is 70, so a state of 0 puts its vertex 21 px from the center and a state of 1 puts
		// it 70 px away.
		int centerInner = (int)(0.7F*centerOuter);
		
		// Integer division: a radius of 100 gives a stroke of 5 px.
		borderPaint.setStrokeWidth(radius/18);
		
		// Scales text so that a radius of 88 gives size 14; a radius of 100 gives about 15.9.
		this.textPaint.setTextSize(radius/88F*14);
		
		
		double[] angle = new double[6];
		double[] angleRad = new double[6];
		
		// Pentagon vertices are 72 degrees apart, so sines of 18, 36, 54 and 72 degrees give every
		// vertex offset from the center.
		angle[0]= 0;
		angle[1]= 18;
		angle[2]= 72/2;
		angle[3]= 54;
		angle[4]= 72;
		angle[5]= 90;
		
		for (int i = 0; i < angleRad.length; i++) {
			angleRad[i] =  Math.toRadians(angle[i]);
		}
		
		//top
		Point top = new Point(centerOuter,(int)(centerOuter-ratings[0]*centerInner));
		// top right vertex
		double x0 = centerOuter+(ratings[1]*centerInner)*Math.sin(angleRad[4]);
		// A vertex 72 degrees clockwise from the top lies sin 72 to the right and sin 18 above the
		// center.
		double y0 = centerOuter-(ratings[1]*centerInner)*Math.sin(angleRad[1]);
		
		Point topRight = new Point((int) x0,(int) y0);
		// A vertex 144 degrees from the top lies sin 36 across and sin 54 below the center; the
		// bottom-left vertex mirrors this.
		Point bottomRight = new Point((int) (centerOuter+ratings[2]*centerInner*Math.sin(angleRad[2])),(int) (centerOuter+ratings[2]*centerInner*Math.sin(angleRad[3])));
		Point bottomLeft = new Point((int) (centerOuter-ratings[3]*centerInner*Math.sin(angleRad[2])),(int) (centerOuter+ratings[3]*centerInner*Math.sin(angleRad[3])));
		Point topLeft = new Point((int) (centerOuter-ratings[4]*centerInner*Math.sin(angleRad[4])),(int) (centerOuter-ratings[4]*centerInner*Math.sin(angleRad[1])));
	
		
		//TEXT
				Point TEXTtop = new Point(centerOuter,(int) (centerOuter-0.85*centerOuter));
				//topRight
				Point TEXTtopRight = new Point((int) (centerOuter+0.85*centerOuter*Math.sin(angleRad[4])),(int) (centerOuter-0.85*centerOuter*Math.sin(angleRad[1])));
				//bottomRight
				Point TEXTbottomRight = new Point((int) (centerOuter+0.85*centerOuter*Math.sin(angleRad[2])),(int) (centerOuter+0.85*centerOuter*Math.sin(angleRad[3])));
				//bottomleft
				Point TEXTbottomLeft = new Point((int) (centerOuter-0.85*centerOuter*Math.sin(angleRad[2])),(int) (centerOuter+0.85*centerOuter*Math.sin(angleRad[3])));
				//topleft
				Point TEXTtopLeft = new Point((int) (centerOuter-0.85*centerOuter*Math.sin(angleRad[4])),(int) (centerOuter-0.85*centerOuter*Math.sin(angleRad[1])));
				
		
		//circle
		canvas.drawCircle(centerOuter, centerOuter, centerOuter, this.circlePaint); 
		
		
		//draw

		
		Path path = new Path();
		
		// Traces the five vertices clockwise from the top and closes the shape, so the fill and
		// the outline share one outline.
		path.reset();
		path.moveTo(top.x, top.y);
		path.lineTo(topRight.x, topRight.y);
		path.lineTo(bottomRight.x, bottomRight.y);
		path.lineTo(bottomLeft.x, bottomLeft.y);
		path.lineTo(topLeft.x, topLeft.y);
		path.lineTo(top.x, top.y);
		path.close();
		
		//set inner color
		canvas.drawPath(path,innerPaint);
		
		//draw border
		canvas.drawPath(path,borderPaint);
		
		
		
		//draw text
		canvas.drawText(this.texts[0], TEXTtop.x, TEXTtop.y, textPaint);
		// Labels sit at 0.85 of the radius along the same directions as the vertices, past the
		// vertex's largest reach of 0.7. Each label is centered on x, and its baseline is at y.
		canvas.drawText(this.texts[1], TEXTtopRight.x, TEXTtopRight.y, textPaint);
		canvas.drawText(this.texts[2], TEXTbottomRight.x, TEXTbottomRight.y, textPaint);
		canvas.drawText(this.texts[3], TEXTbottomLeft.x, TEXTbottomLeft.y, textPaint);
		canvas.drawText(this.texts[4], TEXTtopLeft.x, TEXTtopLeft.y, textPaint);
		
		
	}
	
	
	/**
	 * Converts degrees to radians: 180 gives pi.
	 */
	private double convertToPI(double val){
		return val*2*java.lang.Math.PI/360;
	}

	/**
	 * Alpha and color-filter requests have no effect; the paints keep their fixed colors.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	/**
	 * Drawing sizes itself from the canvas width, not from the bounds, so a bounds change needs no
	 * work.
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
	}
	
	@Override
	public int getIntrinsicWidth() {
		return 1;
	}

	@Override
	public int getIntrinsicHeight() {
		return 1;
	}

}
