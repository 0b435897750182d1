/*
 * Paints a bordered panel behind its children: a vertical gradient fills the outline, and a shape
 * inset by borderWidth is filled with bgColor and, unless disabled, a tiled pattern. XML
 * attributes choose the shape. forSideView gives a rectangle whose inner fill runs to the right
 * edge. Otherwise one corner is cut diagonally, top-right with clipTop and bottom-right by
 * default, unless makeSquare is set. setColors replaces the three colors and redraws; paths and
 * paints are rebuilt on every onDraw from the current size.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

public class CreateClubContainerBgView extends RelativeLayout {
	int topColor;
	int bottomColor;
	int bgColor;
	
	/**
	 * gap and bw hold the cut size and diagonal offset from the latest non-side onDraw.
	 */
	protected float gap, bw;
	protected int borderWidth;
	float gapRatio;
	boolean makeSquare, disablePattern, clipTop, forSideView;
	
	private Paint patternPaint;

	public CreateClubContainerBgView(Context c) {
		this(c, null);
	}
	
	public CreateClubContainerBgView(Context c, AttributeSet as) {
		super(c,as);
		TypedArray a = c.getTheme().obtainStyledAttributes(as, R.styleable.Custom, 0, 0);
		try {
			makeSquare     = a.getBoolean(R.styleable.Custom_makeSquare, false);
			disablePattern = a.getBoolean(R.styleable.Custom_disablePattern, false);
			clipTop        = a.getBoolean(R.styleable.Custom_clipTop, false);
			forSideView    = a.getBoolean(R.styleable.Custom_forSideView, false);
			gapRatio       = a.getFloat(R.styleable.Custom_gapRatio, 0.25f);
			// The default is the border dimension converted to pixels and truncated to an int.
			borderWidth    = a.getInt(R.styleable.Custom_borderWidth, (int)getResources().getDimension(R.dimen.border));
			bgColor        = a.getInt(R.styleable.Custom_bgColor, 0xfffaaf40);
			topColor       = a.getInt(R.styleable.Custom_topColor, 0xfffccf8c);
			bottomColor    = a.getInt(R.styleable.Custom_bottomColor, 0xffa57634);
			
		} finally { a.recycle(); }
		
		if (!disablePattern) {
			// The pattern tiles in both directions. If the bitmap is missing, the paint has no shader.
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			BitmapDrawable pattern = DrawableCacher.getBitmapDrawable(c, R.drawable.commentary_bg);
			if (pattern != null) paint.setShader(new BitmapShader(pattern.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			this.patternPaint = paint;
		}
		
		// Child views may draw beyond this view's bounds.
		setClipChildren(false);
	}
	
	public void setColors(int bgColor, int topColor, int bottomColor) {
		this.bgColor     = bgColor;
		this.topColor    = topColor;
		this.bottomColor = bottomColor;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		int w = getWidth();
		
		// The inner fill runs to w with no right inset, so the gradient border shows on the top,
		// left and bottom only.
		if (forSideView) {
			Path line1 = new Path();
			line1.moveTo(0, 0);
			line1.lineTo(w, 0);
			line1.lineTo(w, h);
			line1.lineTo(0, h);
			line1.close();
			
			Paint grad = new Paint();
			// The gradient runs from topColor at y 0 to bottomColor at y h, covering the whole
			// shape.
			grad.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, h, topColor, bottomColor, Shader.TileMode.MIRROR));    		
			canvas.drawPath(line1, grad);
    		
    		Path line2 = new Path();		
    		line2.moveTo(borderWidth, borderWidth);
    		line2.lineTo(w, borderWidth);
    		line2.lineTo(w, h - borderWidth);
    		line2.lineTo(borderWidth, h - borderWidth);
    		line2.close();
    		
    		Paint fill = new Paint();
    		fill.setStyle(Paint.Style.FILL);
    		fill.setColor(bgColor);
    		canvas.drawPath(line2, fill);
			
		} else {			
	    	// Outline
	    	gap = 0.0f;
	    	// The cut is gapRatio of the height, capped at 100: h 200 with ratio 0.25 gives 50,
	    	// while h 600 gives 100.
	    	if (!makeSquare) gap = Math.min(100.0f, h * gapRatio);
	    	
	    	Path line1 = new Path();
	    	line1.moveTo(0, 0);
	    	if (clipTop) {
	    		line1.lineTo(w-gap, 0);
	    		line1.lineTo(w, gap);
	    		line1.lineTo(w, h);	    		
	    	} else {
	    		line1.lineTo(w, 0);
	    		line1.lineTo(w, h-gap);
	    		line1.lineTo(w-gap, h);
	    	}
	    	line1.lineTo(0, h);
	    	line1.close();
	    	
	    	Paint grad = new Paint();
	    	grad.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, h, topColor, bottomColor, Shader.TileMode.MIRROR));	    	
	    	canvas.drawPath(line1, grad);

	    	// Inner
	    	Path line2 = new Path();		
	    	line2.moveTo(borderWidth, borderWidth);
	    	// Both inner diagonal endpoints are moved by borderWidth + bw, so the inner diagonal
	    	// stays parallel to the outer cut; for a border of 4, bw is about 2.83.
	    	bw = borderWidth * 0.70710677f; // Approx. sqrt(0.5)
			if (clipTop) {
				line2.lineTo(w-gap-bw, borderWidth);
				line2.lineTo(w-borderWidth, gap+bw);
				line2.lineTo(w-borderWidth, h-borderWidth);					
	    	} else {
	    		line2.lineTo(w-borderWidth, borderWidth);
	    		line2.lineTo(w-borderWidth, h-gap-bw);
	    		line2.lineTo(w-gap-bw, h-borderWidth);
	    	}
	    	line2.lineTo(borderWidth, h-borderWidth);
	    	line2.close();
	    	
	    	Paint fill = new Paint();
	    	fill.setStyle(Paint.Style.FILL);
	    	fill.setColor(bgColor);
	    	canvas.drawPath(line2, fill);		
	    	
	    	// The pattern is laid over the bgColor fill in the same inner path; patternPaint
	    	// exists only when the pattern is enabled, which this check matches.
	    	if (!disablePattern) canvas.drawPath(line2, patternPaint);
		}
	}
}
