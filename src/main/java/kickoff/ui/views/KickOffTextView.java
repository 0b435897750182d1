/*
 * Text view that applies an app font and optional upper-casing from XML, and offers setters that
 * localize, format or color text. The attribute constructors read textKey, fontName and upperCase,
 * then set localized text and the typeface. upperCase is applied afterwards by setText and
 * setTextChecked, and setters that take a color call setTextColor after setting the text.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kickoff.ui.R;
import kickoff.util.Formatter;
import kickoff.util.Settings;

public class KickOffTextView extends AppCompatTextView {
    private String font;
    private boolean upperCase;
    
    public Object data;
    
	public KickOffTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In edit mode the attributes are skipped, so no font is applied and no localization
        // lookup is made.
        if (!isInEditMode()) {
            parseAttributeSet(context, attrs);
        }
	}
	
	public KickOffTextView(Context context, AttributeSet attr)
	{
        super(context,  attr);

        if (!isInEditMode()) {
            parseAttributeSet(context, attr);
        }
	}
	
	private void parseAttributeSet(Context context, AttributeSet attrs) {
    	String text = null;

		TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
		
		// Captured before the attributes are read, so inline XML text can be upper-cased when no
		// textKey is given.
		CharSequence currentText = getText();

		try {
			text = t.getString(R.styleable.Custom_textKey);
			font = t.getString(R.styleable.Custom_fontName);
			upperCase = t.getBoolean(R.styleable.Custom_upperCase, false);
			
		} finally {
			t.recycle();			
		}

		if(text != null)
		{
			// A textKey wins over inline text and is looked up in Settings.localization.
			setText(upperCase ? Settings.localization.get(text).toUpperCase(): Settings.localization.get(text));
		} 
		else if(upperCase && currentText != null)
		{
			setText(currentText.toString().toUpperCase());
		}

		setTypeface(resolveFont());
	}
    
    public KickOffTextView(Context context)
    {
        super(context);
        // font is still null here, so resolveFont returns museo700.
        setTypeface(resolveFont());
    }
    
    public Typeface resolveFont() 
    {
    	Typeface ret;

    	// museo names must match exactly while others match by prefix, so "hvdBold" picks
    	// hvdComicSerifPro and an unknown name falls back to museo700.
    	if(font == null || font.equals("museo700"))
    	{
    		ret = Settings.museo700;
    	}
    	else if(font.equals("museo900"))
    	{
			ret = Settings.museo900;
    	}
		else if(font.startsWith("hvd"))
		{
			ret = Settings.hvdComicSerifPro;
		}	
    	else if(font.startsWith("astro"))
    	{
    		ret = Settings.astronau;
    	}
    	else
    	{
    		ret = Settings.museo700; // DEFAULT
    	}
    	
		return ret;
    }
    
    public void setText(String text)
    {
    	// With upperCase on, null text is dereferenced; with it off, null goes straight to the
    	// base setter.
    	super.setText(upperCase ? text.toUpperCase() : text);
    }
    
    public void setTextChecked(String text)
    {
    	// only updates the text when it actually changed
    	if(text == null)
    		return;
    	
    	if(upperCase)
    		text = text.toUpperCase();
    	
    	if(text.equals(getText()))
    		return;
    	
    	// Goes to the base setter because the text is already upper-cased when needed.
    	super.setText(text);
    }
    
    
    public void setColoredText(String text, int color)
    {
    	setText(text);
    	setTextColor(color);
    }
    
    public void setLocalizedText(String text, Object ... args)
    {
    	// The localized result goes through setText, so upperCase still applies.
    	setText(Settings.localization.get(text, args));
    }
    public void setLocalizedText(int color, String text, Object ... args)
    {
    	setText(Settings.localization.get(text, args));
    	setTextColor(color);
    }
    
    
    public void setUpperCaseText(String text)
    {
    	// Upper-cases whatever the upperCase flag says.
    	setText(text.toUpperCase());
    }
    
    public void setUpperCaseText(String text, int color)
    {
    	setText(text.toUpperCase());
    	setTextColor(color);
    }
    
    public void setLocalizedUpperCaseText(String text, Object ... args)
    {
    	setUpperCaseText(Settings.localization.get(text, args));
    }
    
    public void setLocalizedUpperCaseText(int color, String text, Object ... args)
    {
    	setUpperCaseText(Settings.localization.get(text, args));
    	setTextColor(color);
    }
    
    
    public void numberFormat(double amount)
    {
    	setText(Formatter.numberFormat(amount));
    }
    
    public void numberFormat(double amount, int color)
    {
    	numberFormat(amount);
    	setTextColor(color);
    }
    
    public void format(long timestamp, String format, boolean toLocal)
    {
    	setText(Formatter.format(timestamp, format, toLocal));
    }
    
    public void format(long timestamp, String format, boolean toLocal, int color)
    {
    	format(timestamp, format, toLocal);
    	setTextColor(color);
    }
}
