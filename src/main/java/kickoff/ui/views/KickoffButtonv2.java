/*
 * A custom button that lays out a label, a shadow and an icon background, all found by id among
 * its inflated children, plus an optional icon view added in code at the top right. Text and text
 * size set before the label is found are stored and marked dirty; adjust applies them once init
 * has located the label. adjust then asks adjustContent to position the label, icon and icon
 * background and to return the content width, which becomes this view's layout width. Touches hide
 * the shadow while pressed and show it again on release, and each change re-runs adjustContent.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class KickoffButtonv2 extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

	private static final String NAME = "KickoffButtonv2";

	private View iconBg;
	private View icon;
	private View shadow;
	private int padding;
	private TextView txt;

	/**
	 * Set before the lookups in init, so a lookup that fails is not retried on later calls.
	 */
	private boolean inited;

	private String text;
	/**
	 * textDirty and textSizeDirty mark values stored while txt was still null; omitAdjust is true
	 * only while adjust runs.
	 */
	private boolean textDirty, textSizeDirty, omitAdjust;

	private int iconResource;

	private int textSize;

	public KickoffButtonv2(Context context) {
		super(context);
	}

	/**
	 * Fill color kept so that setEnabled(true) can restore it after the disabled color.
	 */
	private int color = 0xfffbb040;

	public KickoffButtonv2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The array is recycled in finally, so it is released even if a read throws.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
		final float dip = getResources().getDisplayMetrics().density;
		try {
			// Default padding is 15 dp in pixels, e.g. 45 px at density 3.
			padding = (int) a.getDimension(R.styleable.Custom_buttonPadding, dip * 15);
			iconResource = a.getResourceId(R.styleable.Custom_iconRes, 0);
			// A size of 0 means the attribute was absent, and the check below then skips
			// setTextSize.
			textSize = (int) (a.getDimension(R.styleable.Custom_textSize, 0));
		} finally {
			a.recycle();
		}
		setPadding(padding);

		if (iconResource != 0) {
			// iconResource is non-zero here, so setIcon takes its non-null branch; its adjust call
			// returns at once because txt is not found yet.
			setIconResource(iconResource);
		}
		if (textSize != 0) {
			// textSize is an int already in pixels, so the int overload is chosen; with txt still
			// null it only marks the size dirty.
			setTextSize(textSize);
		}
		setOnTouchListener(this);
		setOnClickListener(this);
		// setColor casts the background to GradientDrawable, so this view's background must be
		// one.
		setColor(color);
	}

	/**
	 * Runs from both onFinishInflate and onAttachedToWindow, and the inited flag lets only the
	 * first call do work. An exception from a lookup or from the typeface call is swallowed, and
	 * any field not yet assigned stays null.
	 */
	private void init() {
		if (inited) {
			return;
		}
		try {
			inited = true;
			this.iconBg = this.findViewById(R.id.iconBg);
			this.shadow = this.findViewById(R.id.shadow);
			this.txt = ((TextView) findViewById(R.id.txt));
			this.txt.setTypeface(Settings.museo700);
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			init();
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			init();
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every draw re-runs adjust, which recomputes the content width and requests layout; the
		// flag skips this only while adjust itself is running.
		if (!omitAdjust) {
			adjust();
		}
	}

	@Override
	public void onClick(View v) {
		shadow.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing hides the shadow, so adjustContent uses shift 0 and the label sits lower;
		// release, cancel or outside shows the shadow and lifts it by 4 dp. Returning false leaves
		// the event to the view's own handling, so onClick still fires.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			shadow.setVisibility(View.INVISIBLE);
			adjustContent();
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			shadow.setVisibility(View.VISIBLE);
			adjustContent();
			break;
		}
		return false;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * Treats the value as dp, e.g. 10f at density 2 gives 20 px. Neither overload re-runs adjust,
	 * so the new padding takes effect on the next adjust.
	 */
	public void setPadding(float padding) {
		this.padding = (int) (getResources().getDisplayMetrics().density * padding);
	}

	public void setColor(int color) {
		this.color = color;
		final GradientDrawable dr = (GradientDrawable) getBackground();
		dr.setColor(color);
	}

	/**
	 * Scales dp to px; setTextSizeDP below passes its value through unscaled.
	 */
	public void setTextSize(float textSize) {
		setTextSize((int) (textSize * getResources().getDisplayMetrics().density));

	}
	public void setTextSizeDP(float textSize) {
		setTextSize((int) (textSize));

	}

	/**
	 * If the label exists, the size is applied and the width recomputed; otherwise adjust applies
	 * it later through textSizeDirty.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		if (txt != null) {
			this.textSizeDirty = false;
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			adjust();
		} else {
			this.textSizeDirty = true;
		}
	}

	public String getText() {
		return txt.getText().toString();
	}

	/**
	 * text must not be null because toString is called on it before the label check.
	 */
	public void setText(CharSequence text) {
		this.text = text.toString();
		if (txt != null) {
			this.textDirty = false;
			txt.setText(text);
			adjust();
		} else {
			this.textDirty = true;
		}
	}

	public void setTextColor(int color) {
		txt.setTextColor(color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The result is read back from isEnabled. Disabling swaps the background and label to
		// fixed colors but keeps the color field for re-enabling.
		if (!isEnabled()) {
			((GradientDrawable) getBackground()).setColor(0xffcdcecf);
			txt.setTextColor(0xff868788);
		} else {
			setColor(color);
			txt.setTextColor(0xff000000);
		}
	}

	public void setIconResource(int resId) {
		// Shows the resource as the background of a plain View, which adjustContent then sizes
		// from the drawable's intrinsic aspect ratio.
		final View tmp = new View(this.getContext());
		tmp.setBackgroundResource(resId);
		setIcon(tmp);
	}

	public View getIcon() {
		return icon;
	}

	public void setIcon(View icon) {

		// Detaches the previous icon from its parent before the new one is added.
		if (this.icon != null) {
			if (this.icon.getParent() != null) {
				((ViewGroup) this.icon.getParent()).removeView(this.icon);
			}
		}

		this.icon = icon;
		if (this.icon == null) {
			this.iconBg.setVisibility(View.INVISIBLE);
		} else {

			// A 1x1 placeholder anchored to the top right; adjustContent overwrites the width and
			// height once this view has a height.
			RelativeLayout.LayoutParams tmpParams = new LayoutParams(1, 1);
			tmpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			tmpParams.setMargins(0, 0, padding / 2,
					(int) (getResources().getDisplayMetrics().density * 2));
			this.icon.setLayoutParams(tmpParams);
			this.addView(this.icon);
		}
		adjust();

	}

	/**
	 * Returns the content width in px: the text bounds plus padding on both sides when there is no
	 * icon, otherwise the text plus the icon block plus padding. Example: padding 30, h 90 and an
	 * icon drawable with intrinsic size 40x20 give icon height 60 and width 120, iconBg width
	 * 120+15+1=136, label right margin 136+15=151, and with a text width of 100 the result is
	 * 100+151+30=281.
	 */
	public int adjustContent() {
		int width = 0;
		final int h = getHeight();
		final int txtHeight = txt.getHeight();
		int shift;
		// While the shadow is visible, the label and icon are lifted by 4 dp, e.g. 8 px at density
		// 2.
		if (shadow.getVisibility() == View.INVISIBLE)
		 {
			shift = 0;
		} else {
			shift = (int) (4 * getResources().getDisplayMetrics().density);// adjusting
																	// shadow
		}
		final Rect bounds = new Rect();
		// Measures the ink bounds of the current text with the label's paint, not the TextView's
		// own width.
		txt.getPaint().getTextBounds(txt.getText().toString(), 0, txt.getText().length(), bounds);
		final int textWidth = bounds.width();
		final RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) txt.getLayoutParams();
		if (icon == null) {

			iconBg.setVisibility(View.INVISIBLE);
				txtParams.setMargins(0, (h - txtHeight - shift) / 2, this.padding, 0);
			width = textWidth + padding + padding;
		} else {
			iconBg.setVisibility(View.VISIBLE);
			final RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();

			tmpParams.height = h - padding;
			if (this.icon.getBackground() != null) {
				// Keeps the drawable's aspect ratio at the new height.
				tmpParams.width = (int) ((float) tmpParams.height * icon.getBackground().getIntrinsicWidth() / icon.getBackground().getIntrinsicHeight());
				width = tmpParams.width;
			} else {
				tmpParams.width = LayoutParams.WRAP_CONTENT;
				// With no background, the last measured width is used, which is 0 before the icon
				// has been measured.
				width = icon.getMeasuredWidth();
			}
			tmpParams.setMargins(0, (padding - shift) / 2, padding / 2, 0);
			icon.requestLayout();

			final LayoutParams iconBgParams = (RelativeLayout.LayoutParams) iconBg.getLayoutParams();

			iconBgParams.width = width + padding / 2 + 1;

			iconBg.setLayoutParams(iconBgParams);

			width = iconBgParams.width + padding / 2;

			// The right margin reserves room for the icon block, so the text sits to the left of
			// it.
			txtParams.setMargins(0, (h - txtHeight - shift) / 2, width, 0);
			width = textWidth + width + padding;

		}
		txt.requestLayout();
		return width;
	}

	/**
	 * Returns at once until init has found txt. Pending text and size are applied first because
	 * adjustContent measures the label's current text and paint. The returned width is written
	 * into this view's own layout params, which must already exist.
	 */
	public void adjust() {
		if (txt == null) {
			return;
		}

		omitAdjust = true;
		if (this.textDirty) {
			this.textDirty = false;
			txt.setText(this.text);
		}
		if (this.textSizeDirty) {
			this.textSizeDirty = false;
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		getLayoutParams().width = adjustContent();
		requestLayout();
		omitAdjust = false;
	}
}
