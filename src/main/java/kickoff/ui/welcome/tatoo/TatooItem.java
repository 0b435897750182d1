/*
 * Shows one tattoo image inside a ScalableLayout. setTatoo loads a square drawable at three
 * quarters of welcomeItemSize. setColor mutates and tints its background with SRC_ATOP, so other
 * drawables from the same resource keep their color, and does nothing if a view or background is
 * missing.
 */
package kickoff.ui.welcome.tatoo;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.DrawableCacher;

public class TatooItem extends RelativeLayout {

	public TatooItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TatooItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TatooItem(Context context) {
		super(context);

	}

	public void setTatoo(int tatoo) {
		ScalableLayout scalableLayout = findViewById(R.id.tatooItem);
		// A 200 px item size gives a 150 px tattoo; the cast drops any fraction.
		int v = (int) (getResources().getDimension(R.dimen.welcomeItemSize) * 0.75F );
		DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.tatoo), tatoo, v, v);

		}


	public void setColor(int color) {
		ScalableLayout scalableLayout = findViewById(R.id.tatooItem);
		if (scalableLayout != null) {
			View tatoo = scalableLayout.findViewById(R.id.tatoo);
			if (tatoo != null) {
				Drawable icon = tatoo.getBackground();
				if (icon != null) {
					icon.mutate();
					icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
	}


}
