/*
 * Lets the user pick one palette color from a scrolling row of swatch buttons inside the
 * colorGroup radio group. When attached, each button learns its palette index from its position in
 * items. Clicks then mark exactly one button selected through View.setSelected, and the getters
 * find the choice by scanning for that flag. The listener is told only that a pick happened and
 * must read the color back.
 */
package kickoff.ui.welcome.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import kickoff.ui.R;

public class ColorPicker extends HorizontalScrollView implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Array position is the palette index; each id must name a ColorButton inside colorGroup, or
     * the casts and later calls fail.
     */
    private int[] items = new int[]
    {
        R.id.color0,
        R.id.color1,
        R.id.color2,
        R.id.color3,
        R.id.color4,
        R.id.color5,
        R.id.color6,
        R.id.color7,
        R.id.color8,
        R.id.color9,
        R.id.color10,
        R.id.color11,
        R.id.color12,
        R.id.color13,
        R.id.color14,
        R.id.color15,
        R.id.color16,
        R.id.color17,
    };

	private OnColorPickedListener colorPickedListener = null;

    public ColorPicker(Context context)
    {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        RadioGroup rg = (RadioGroup)findViewById(R.id.colorGroup);
        rg.setOnCheckedChangeListener(this);

        // Runs on every attach, so the index mapping is rebuilt each time; invalidate redraws each
        // swatch with its new color.
        for(int i=0; i<items.length; i++)
        {
            ColorButton rb = (ColorButton)rg.findViewById(items[i]);
            rb.setColorIndex(i);
            rb.setOnClickListener(this);
            rb.invalidate();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        for(int i=0; i<items.length; i++)
        {
            ColorButton rb = (ColorButton)group.findViewById(items[i]);

            if(checkedId == i)
            {
            	rb.setSelected(true);
            	rb.invalidate();
            }
            else
            {
            	rb.setSelected(false);
            	rb.invalidate();
            }
        }
    }

	/**
	 * Clears every other swatch so only the tapped one stays selected, and notifies the listener
	 * only after the flags are set, so getSelectedColor already returns the new choice.
	 */
	@Override
	public void onClick(View view)
	{
		RadioGroup group = (RadioGroup)findViewById(R.id.colorGroup);

		for(int i=0; i<items.length; i++)
		{
            ColorButton rb = (ColorButton)group.findViewById(items[i]);

            if(rb == view)
            {
            	rb.setSelected(true);
            	rb.invalidate();
            }
            else
            {
            	rb.setSelected(false);
            	rb.invalidate();
            }
        }

		if(colorPickedListener != null)
			colorPickedListener.onColorPicked();
	}

	/**
	 * Matches by color value rather than by index: every swatch whose color equals the argument is
	 * selected and the rest are cleared, so an unknown color leaves none selected.
	 */
	public void setSelectedColor(int color)
	{
		RadioGroup group = (RadioGroup)findViewById(R.id.colorGroup);

		for(int i=0; i<items.length; i++)
		{
            ColorButton rb = (ColorButton)group.findViewById(items[i]);
            int rgb = rb.getColor();

            if(rgb == color)
            {
            	rb.setSelected(true);
            	rb.invalidate();
            }
            else
            {
            	rb.setSelected(false);
            	rb.invalidate();
            }
        }

	}

	/**
	 * Returns the color of the first selected swatch in items order, or -1 if none is selected.
	 */
	public int getSelectedColor()
	{
		RadioGroup group = (RadioGroup)findViewById(R.id.colorGroup);

		for(int i=0; i<items.length; i++)
		{
            ColorButton rb = (ColorButton)group.findViewById(items[i]);

            if(rb.isSelected())
            	return rb.getColor();
        }

		return -1;
	}

	/**
	 * Same scan as getSelectedColor but returns the position, which equals the palette index set
	 * on attach; -1 when nothing is selected.
	 */
	public int getSelectedColorIndex()
	{
		RadioGroup group = (RadioGroup)findViewById(R.id.colorGroup);

		for(int i=0; i<items.length; i++)
		{
            ColorButton rb = (ColorButton)group.findViewById(items[i]);

            if(rb.isSelected())
            	return i;
        }

		return -1;
	}

	public void setColorPickedEventListener(OnColorPickedListener listener)
	{
		colorPickedListener = listener;
	}

}
