/*
 * Shows one position label as text, with a background, enabled state and text color chosen by
 * config or configCurrentPosition. Settings are stored first and applied by populate only once the
 * view is attached and a position string is set, so configuring before attachment waits until
 * onAttachedToWindow.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import kickoff.ui.R;

/**
 * Display a specific position with different text and background
 *
 */
public class PositionView extends KickOffTextView {
	private String positionString;
	private int bgResource;
	private boolean enable;
	private int textColor;
	private boolean inited = false;

	public PositionView(Context context) {
		super(context);
	}

	public PositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PositionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		inited = true;
		populate();
	}

	private void populate () {
		if (inited && positionString != null) {
			setText(positionString);
			setBackgroundResource(bgResource);
			setEnabled(enable);
			setTag(positionString);
			setTextColor(textColor);
		}
	}
	
	public void config (boolean enable, String positionString) {
		this.enable = enable;
		// Enabled positions use position_bg and disabled ones position_exist_bg; the text is white
		// either way.
		this.bgResource = enable ? R.drawable.position_bg : R.drawable.position_exist_bg;
		this.positionString = positionString;
		this.textColor = 0xffffffff;
		populate();
	}

	/**
	 * The current position is shown disabled, with black text on position_current_bg.
	 */
	public void configCurrentPosition (String positionString) {
		this.enable = false;
		this.bgResource = R.drawable.position_current_bg;
		this.positionString = positionString;
		this.textColor = 0xff000000;
		populate();
	}
}
