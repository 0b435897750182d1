/*
 * Paints the view's whole area with a vertical gradient that is translucent white at the top and
 * bottom and translucent dark in the middle. The gradient is rebuilt on each draw, so it always
 * spans the current height.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RowBgView extends View{
	

	 public RowBgView(Context context) {
		    super(context);
	 }
	    public RowBgView(Context context, AttributeSet attrs) {
	    	super(context, attrs);
	 }


		  protected void onAttachedToWindow() {
		    super.onAttachedToWindow();
		 }
		  
		  
		protected void onDraw(Canvas canvas) {
		    super.onDraw(canvas);   
		    // Stops at 0, 0.5 and 1 map the three ARGB colours from y = 0 to the view's height.
		    LinearGradient lG = new LinearGradient(0, 0,0, getHeight(), new int[] { 0x30FFFFFF,
					0x40000000,0x30FFFFFF}, new float[] { 0, 0.5f,1.0f},
					Shader.TileMode.MIRROR);
	    	   
	        Paint myPaint = new Paint();
	        myPaint.setShader(lG);
	        canvas.drawPaint(myPaint);
		 }

}
