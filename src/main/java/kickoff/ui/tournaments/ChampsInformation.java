/*
 * A layout that, each time it is attached to a window, fills its champsBg child image with the
 * champsinfo drawable fetched through DrawableCacher.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

public class ChampsInformation extends RelativeLayout {

	public ChampsInformation(Context context) {
		super(context);
	}

	public ChampsInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChampsInformation(Context context, AttributeSet attrs, int defStyleAttr) { 
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs at attach time, once children are inflated; the layout must contain an ImageView
		// with id champsBg.
		ImageView bg = (ImageView)findViewById(R.id.champsBg);
		bg.setImageDrawable(DrawableCacher.getBitmapDrawable(getContext(), R.drawable.champsinfo));
	}
	
}
