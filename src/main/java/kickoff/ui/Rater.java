package kickoff.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root view of R.layout.rater, the rating prompt. RaterDialogFragment wires its buttons.
 */
public class Rater extends RelativeLayout {

	public Rater(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Rater(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rater(Context context) {
		super(context);
	}
}
