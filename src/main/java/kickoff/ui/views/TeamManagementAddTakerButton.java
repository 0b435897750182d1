/*
 * Draws an add button as a plus sign on a rounded, raised block, or as a flat green frame, over
 * the normal button rendering. The shape keeps a 114 by 144 aspect ratio and is centered in the
 * view. showFrame() and showButton() switch between the two looks, and the touch listener switches
 * the button between its raised and pressed looks.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class TeamManagementAddTakerButton extends AppCompatButton implements View.OnTouchListener {

	private static final String LABEL = "TeamManagementAddTakerButton";
	
	/**
	 * Reference size: only the ratio between these two values matters, because drawLayers() scales
	 * them by the largest factor that fits the view.
	 */
	private float widthBase = 114;
	private float heightBase = 144;
	/**
	 * Frame offsets in reference units, scaled by ratio but not by screen density, unlike the
	 * corner radii and the button shadow.
	 */
	private float frameShadow = 4;
	private float borderWidth = 5;
	
	
	private float density;
	
	/**
	 * Touches only move between 0 and 1, so while the frame is shown (-1) pressing changes
	 * nothing.
	 */
	private int state = 0;
	// -1 frame
	// 0 button
	// 1 pressed
	
	public TeamManagementAddTakerButton(Context context) {
		super(context);
		init();
	}
	
	public TeamManagementAddTakerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TeamManagementAddTakerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void showFrame(){
		state = -1;
		invalidate();
	}
	
	public void showButton(){
		state = 0;
		invalidate();
	}
	
	private void init(){
		density = getContext().getResources().getDisplayMetrics().density;
		setOnTouchListener(this);
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		// The normal button rendering is drawn first, so the custom layers end up on top of it.
		super.draw(canvas);
		drawLayers(canvas);
	}
	
	private void drawLayers(Canvas canvas){
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		//largest scale that fits both dimensions
		float ratio = Math.min(width/widthBase, height/heightBase);
		
		int fullWidth = (int)(widthBase*ratio);
		int fullHeight = (int)(heightBase*ratio);
		// At density 2 and ratio 2 the raised shadow strip is 24 px tall.
		int shadow = (int)(6*density*ratio);
				
		int left = (width-fullWidth)/2;
		int top =(height-fullHeight)/2;
		
		
		
		//frame layer drawable
		if(state==-1){
			//frame
			getFrame(left,top,fullWidth,fullHeight,ratio).draw(canvas);
		}else if (state==0){
			//not pressed
			getDrawable(left,top,fullWidth,fullHeight,shadow,ratio).draw(canvas);
		}else{
			// Pressed state: with no shadow the face covers the whole bottom layer, so the button
			// looks pushed down.
			getDrawable(left,top,fullWidth,fullHeight,0,ratio).draw(canvas);
		}
		
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a raised button becomes pressed, so a frame is never replaced by the pressed
			// look.
			if(state==0){
				state = 1;
				invalidate();	
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			// Any release, cancel or outside event restores the raised look, so the button cannot
			// stay drawn as pressed.
			if(state == 1){
				state = 0;
				invalidate();;
			}
			break;

		default:
			break;
		}

		//do not consume the event
		return false;
	}
	
	/**
	 * Layers are drawn in array order, each inside the bounds set here, so later layers cover
	 * earlier ones.
	 */
	private LayerDrawable getDrawable(int left,int top, int width, int height, int shadow,float ratio){
		Drawable[] layers = new Drawable[4];
		
		//round border
		int roundRect = 4;
		int roundRectBig = 10;
		
		//dimensions
		
		float[] R1  = {roundRectBig*density*ratio,roundRectBig*density*ratio,roundRectBig*density*ratio,roundRectBig*density*ratio,
				roundRectBig*density*ratio,roundRectBig*density*ratio,roundRectBig*density*ratio,roundRectBig*density*ratio};
		float[] R2  = {roundRect*density*ratio,roundRect*density*ratio,roundRect*density*ratio,roundRect*density*ratio,
				roundRect*density*ratio,roundRect*density*ratio,roundRect*density*ratio,roundRect*density*ratio};
		
		//bottom layer, visible as shadow
		ShapeDrawable rectDrawable0 = new ShapeDrawable(new RoundRectShape(R1, null, null));
		rectDrawable0.setBounds(new Rect(left,top,left+width,top+height));
		rectDrawable0.getPaint().setColor(0xFFD38E3C);
		layers[0] = rectDrawable0;	
		//button face
		ShapeDrawable rectDrawable1 = new ShapeDrawable(new RoundRectShape(R1, null, null));
		// The face stops shadow pixels short of the full height, leaving the darker bottom layer
		// visible as a strip below it.
		rectDrawable1.setBounds(new Rect(left,top,left+width,top+height-shadow));
		rectDrawable1.getPaint().setColor(0xFFFBB040);
		layers[1] = rectDrawable1;	
		//horizontal
		ShapeDrawable barHor = new ShapeDrawable(new RoundRectShape(R2, null, null));
		int barHorWidth = width/2;
		int barWidth = width/8;
		// Horizontal bar of the plus: half the width long and an eighth of the width thick,
		// centered in the face area (height minus shadow). With width 228 it runs from left + 57
		// to left + 171 and is 28 px thick.
		barHor.setBounds(new Rect(left+width/4,top+(height-barWidth-shadow)/2,left+width/4+barHorWidth,top+(height-barWidth-shadow)/2+barWidth));
		barHor.getPaint().setColor(0xFF603913);
		layers[2] = barHor;
		//vertical
		ShapeDrawable barVerDrawable = new ShapeDrawable(new RoundRectShape(R2, null, null));
		// The vertical bar reuses the horizontal length as its height, so both arms of the plus
		// are equally long.
		barVerDrawable.setBounds(new Rect(left+(width-barWidth)/2,top+(height-barHorWidth-shadow)/2,left+(width-barWidth)/2+barWidth, top+(height-barHorWidth-shadow)/2+barHorWidth));
		barVerDrawable.getPaint().setColor(0xFF603913);
		layers[3] = barVerDrawable;
		
		//combine
		return new LayerDrawable(layers);
	}
	
	/**
	 * With ratio 2 the shadow offset is 8 px and the border is 10 px thick.
	 */
	private LayerDrawable getFrame(int left,int top, int width, int height, float ratio){
		Drawable[] layers = new Drawable[3];
		
		int rectBorders = (int)(frameShadow*ratio);
		int borderSpace = (int)(this.borderWidth*ratio);
		
		//shadow
		ShapeDrawable rectDrawable1 = new ShapeDrawable(new RectShape());
		// The shadow is shifted down and right by the offset, and the outer rectangle stops that
		// far short of the right and bottom, so a translucent dark strip shows on those two sides.
		rectDrawable1.setBounds(new Rect(left+rectBorders,top+rectBorders,left+width,top+height));
		rectDrawable1.getPaint().setColor(0x33000000);
		layers[0] = rectDrawable1;	
		//outer border
		ShapeDrawable rectDrawable0 = new ShapeDrawable(new RectShape());
		rectDrawable0.setBounds(new Rect(left,top,left+width-rectBorders,top+height-rectBorders));
		rectDrawable0.getPaint().setColor(0xFF006838);
		layers[1] = rectDrawable0;	
		//inner area
		ShapeDrawable rectDrawable2 = new ShapeDrawable(new RectShape());
		// The inner green area is inset by the border width on all sides, leaving a darker green
		// border of that thickness.
		rectDrawable2.setBounds(new Rect(left+borderSpace,top+borderSpace,left+width-borderSpace-rectBorders,top+height-borderSpace-rectBorders));
		rectDrawable2.getPaint().setColor(0xFF009444);
		layers[2] = rectDrawable2;
		
		//combine
		return new LayerDrawable(layers);
	}
}
