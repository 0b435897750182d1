/*
 * Relative layout that sizes itself to the largest box of a fixed width:height ratio that fits in
 * the space it is offered. The ratio defaults to 4:3 and can be set by layout attributes.
 * onMeasure then passes both dimensions to the children as exact specs.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;

public class FixedAspectRatioView extends RelativeLayout {

	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);

	        // Adjust width as necessary
	        int iFitHeight = mAspectRatioHeight * width / mAspectRatioWidth;
	        if (iFitHeight > height) {
	            // too high
	            width = mAspectRatioWidth * height / mAspectRatioHeight;
	        }
	        else
	        {
	            // the full width fits, so shrink the height
	            height = iFitHeight;
	        }

	         

	        // Both sizes are forced to EXACTLY, so the children are measured against this box and
	        // not the parent's original spec.
	        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
	                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

	    }
	 
	  private int mAspectRatioWidth;
	    private int mAspectRatioHeight;

	       public FixedAspectRatioView(Context context) {
	        super(context);
	        mAspectRatioWidth = 4;
	        mAspectRatioHeight = 3;
	    }

	   public FixedAspectRatioView(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       Init(context, attrs);
	    }
	    
	    public FixedAspectRatioView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        Init(context, attrs);
	    }

	    private void Init(Context context, AttributeSet attrs)
	    {
	    	// Attributes left out of the XML fall back to 4 and 3, the same ratio the one-argument
	    	// constructor sets.
	    	TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
	  	
            mAspectRatioWidth = styledAttrs.getInt(R.styleable.Custom_aspectRatioWidth, 4);
            mAspectRatioHeight = styledAttrs.getInt(R.styleable.Custom_aspectRatioHeight, 3);
            
        // Hands the TypedArray back for reuse; both values are read before this point.
        styledAttrs.recycle();
	    }
	    
}
