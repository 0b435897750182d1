/*
 * Draws a radio button as a color swatch: a frame whose color shows selection, filled with the
 * button's palette color.
 */
package kickoff.ui.welcome.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import kickoff.ui.R;
import kickoff.util.Globals;

public class ColorButton extends RadioButton
{
	/**
	 * Index into Globals.KickoffColors; 0 until a picker assigns it, and it must stay within that
	 * array's bounds.
	 */
	private int colorIndex = 0;

	public ColorButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ColorButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorButton(Context context)
	{
		super(context);
	}

	/**
	 * Replaces the standard radio drawing, since super.onDraw is not called; the frame color
	 * follows isSelected, not the checked state.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		if(isSelected())
			paint.setColor(0xFFFBB040);
		else
			paint.setColor(Color.BLACK);

		float border = getResources().getDimension(R.dimen.welcomeColorButtonBorder);

		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

		paint.setColor(Globals.KickoffColors[getColorIndex()]);

		// Inset by border on each side, so only a border-wide strip of the first fill stays
		// visible as the frame.
		canvas.drawRect(border, border, getWidth()-border, getHeight()-border, paint);
	}

	public int getColorIndex()
	{
		return colorIndex;
	}

	public void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	public int getColor()
	{
		return Globals.KickoffColors[colorIndex];
	}
}
