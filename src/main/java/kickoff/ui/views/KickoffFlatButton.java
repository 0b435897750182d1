/*
 * A transparent, unpadded AppCompatButton drawn by a ContractButtonDrawable that setContract
 * builds; the pressed state is passed on to that drawable so it redraws.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class KickoffFlatButton extends AppCompatButton {

	private int contract;
	private int width;
	private int height;

	public KickoffFlatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	public KickoffFlatButton(Context context) {
		super(context);
	    init();
	}

	private static final String LABEL = "KickoffButton";

	private void init() {
		super.setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);
	}


    /**
     * Each call replaces the background with a new drawable that starts unpressed; the stored
     * width, height and contract are passed in.
     */
    public void setContract(int contract, int width, int height) {
        this.contract = contract;
        this.width = width;
        this.height = height;
 		setBackgroundDrawable(new ContractButtonDrawable(width, height, contract, false));
	}

	/**
	 * Passes the pressed state on to a ContractButtonDrawable background and redraws it.
	 */
	@Override
	public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Drawable d = getBackground();
        if (d instanceof ContractButtonDrawable) {
            ((ContractButtonDrawable)getBackground()).setPressed(pressed);
        }
		// Runs for any background type, not only ContractButtonDrawable.
		d.invalidateSelf();
	}

}
