package kickoff.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kickoff.ui.R;
import kickoff.util.DrawableCacher;

/**
 * An ImageView that can show a resized logo and tint its drawable.
 */
public class KickoffImageView extends AppCompatImageView {


	public KickoffImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KickoffImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KickoffImageView(Context context) {
		super(context);
	}

	public void setLogo(int resourceId) {
		// The logo is a square at 75% of welcomeItemSize, e.g. 120 px gives 90 px.
		int size = (int) (getResources().getDimension(R.dimen.welcomeItemSize) * 0.75f);
		DrawableCacher.setResizedDrawable(this, resourceId, size, size);
	}

	private boolean mBlockLayout;

	/**
	 * Tints the current drawable.
	 * @param color The color to be tinted to
	 */
	public void setColor(int color) {
		// With no drawable there is nothing to tint.
		if (getDrawable() == null) {
			return;
		}
		getDrawable().mutate(); //this is like making a deep copy so we don't tinte the original image
		// SRC_ATOP keeps the drawable's alpha, so the color covers only its visible pixels.
		getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);		
	}
	
}
