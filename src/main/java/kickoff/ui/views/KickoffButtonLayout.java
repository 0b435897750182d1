/*
 * Builds a button from inflated children: a text view, an optional icon with two background strips
 * behind it, and a shadow view, all found by id. The child views are looked up in init on inflate
 * or attach. Text or text size set before then is kept pending with dirty flags and applied later
 * by adjust. adjust asks adjustContent to position the text and icon, and uses the width it
 * returns as this view's layout width. Touch hides the shadow on press and restores it on release,
 * then re-centres the text vertically. The background must be a GradientDrawable for the colour
 * methods.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.Settings;

public class KickoffButtonLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
    private View iconBgLeft;
    private View iconBgRight;
    private View shadow;
    private TextView txt;
    private View icon;
    private String pendingText;

    private int iconWidth;
    private int iconHeight;
    private boolean resizable;

    private int padding;
    private int iconResource;
    private int textSize;

    /**
     * When false, the next onDraw runs adjust once and sets it back to true. Setters clear it so
     * that the width is recomputed after the new content is drawn.
     */
    private boolean omitAdjust=false;
    private int color= 0xFFFBB040;
    private static final String NAME = "KickoffButton";
    /**
     * Stays false until all child lookups succeed, so init is retried on later calls.
     */
    private boolean inited;
    /**
     * Set when text or text size arrives before the text view is found. adjust applies the pending
     * value once the view exists.
     */
    private boolean textDirty;
    private boolean textSizeDirty;

    public KickoffButtonLayout(Context context) {
        super(context);

        setOnTouchListener(this);
        setOnClickListener(this);

        // The color is applied only when the background is a GradientDrawable.
        if(getBackground() instanceof GradientDrawable) {
            setColor(color);
        }
    }

    public KickoffButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributeSet(context, attrs);

        TypedArray ta= context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
        float density=getResources().getDisplayMetrics().density;

        // The default padding is 15dp, for example 30 px at density 2.
        float paddingValue= 15* density;
        try {
            padding =  (int)ta.getDimension(R.styleable.Custom_buttonPadding, paddingValue);
            iconResource= ta.getResourceId(R.styleable.Custom_iconRes, 0);
            textSize= (int)ta.getDimension(R.styleable.Custom_textSize, 0);
        } finally {
            ta.recycle();
        }

        // This only stores the value in the field that adjustContent uses for margins. It does not
        // set the view's own padding.
        setPadding(padding);

        if(iconResource!=0) {
            // Runs before the children are inflated. setIcon with a non-null view does not touch
            // the icon strips, and its adjust call returns early while txt is null.
            setIconResource(iconResource);
        }
        if(textSize!=0) {
            // textSize is an int, so the pixel overload is chosen. Before inflation, this only
            // marks the size as pending.
            setTextSize(textSize);
        }

        setOnTouchListener(this);
        setOnClickListener(this);

        // Requires the background from XML to be a GradientDrawable.
        setColor(color);
    }

    public KickoffButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributeSet(context, attrs);
        init();

        setOnTouchListener(this);
        setOnClickListener(this);
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta= context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);
        try {
            resizable= ta.getBoolean(R.styleable.Custom_resizable, true);
        } finally {
            ta.recycle();
        }
    }

    private void init() {
        if(inited) {
            return;
        }

        try {
            iconBgLeft =findViewById(R.id.iconBgLeft);
            iconBgRight =findViewById(R.id.iconBgRight);
            shadow=findViewById(R.id.shadow);
            txt= (TextView)findViewById(R.id.txt);
            txt.setTypeface(Settings.museo700);
            // Set after the lookups so a failed lookup, whose exception is swallowed, is retried
            // on the next call.
            inited=true;
        } catch (Exception e) {

        }
    }

     @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            init();
        } catch (Exception e) {

        }
    }

     @Override
     protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            init();
        } catch (Exception e){

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!omitAdjust) {
            adjust();
            omitAdjust=true;
        }
    }

    @Override
    public void onClick(View view) {
        // Restores the shadow that ACTION_DOWN hid.
        shadow.setVisibility(View.VISIBLE);
    }

     @Override
     public boolean onTouch(View view, MotionEvent motionEvent) {
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                shadow.setVisibility(View.VISIBLE);
                adjustContent();
                break;
            case MotionEvent.ACTION_DOWN:
                shadow.setVisibility(View.INVISIBLE);
                adjustContent();
                break;
        }
        // Returns false so the event still reaches click handling and onClick runs.
        return false;
    }

     public void setShadowVisibility(int visibility) {
        shadow.setVisibility(visibility);
    }

    public void setPadding(int padding) {
        this.padding =padding;
    }

    public void setPadding(float density2d) {
        // Converts dp to pixels and stores the result. For example, 10 at density 1.5 gives 15.
        this.padding = (int)(density2d * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color= color;
        ((GradientDrawable)getBackground()).setColor(color);
    }

    public void setTextSize(float size) {
        // Treats size as dp. For example, 14 at density 2 gives 28 px.
        setTextSize((int) (size * getResources().getDisplayMetrics().density));
    }

    public void setTextSizeDP(float size) {
        // Truncates and passes the value to the pixel overload unscaled, so 14.7 becomes 14 px.
        setTextSize((int) size);
    }

    public void setTextSize(int size) {
        this.textSize= size;
        if(this.txt!=null) {
            omitAdjust=false;
            textSizeDirty=false;
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            adjust();
        } else {
            textSizeDirty=true;
        }
    }

    public String getText() {
        return txt.getText().toString();
    }

    public void setText(CharSequence text) {
        setText(text, true);
    }

    public void setText(CharSequence text, Boolean shouldResize) {
        // The text is always stored as pending, so adjust can re-apply it if the text view appears
        // later.
        this.pendingText=text.toString();
        this.resizable=shouldResize;
        if(txt!=null) {
            omitAdjust=false;
            textDirty=false;
            txt.setText(text);
            adjust();
        } else {
            textDirty=true;
        }
    }

    public void setLocalizedText(String id, Object... params) {
        setText(Settings.localization.get(id, params));
    }

    public void setTextColor(int color) {
        txt.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(!super.isEnabled()) {
            ((GradientDrawable)getBackground()).setColor(0xFFCDCECF);
            txt.setTextColor(0xFF868788);
        } else {
            setColor(color);
            txt.setTextColor(0xFF000000);
        }
    }

    public void setIconResource(int id) {
        View iv= new View(getContext());
        iv.setBackgroundResource(id);
        setIcon(iv);
    }

    public View getIcon() {
        return icon;
    }

    public void setIcon(View view) {
        omitAdjust=false;
        // Removes the previous icon so only one icon is attached at a time.
        if(icon!=null) {
            if(icon.getParent()!= null) {
                ((ViewGroup)icon.getParent()).removeView(icon);
            }
        }
        icon=view;
        if(view==null) {
            // Clearing the icon requires the strips to be resolved already, because they are used
            // directly here.
            iconBgLeft.setVisibility(View.INVISIBLE);
            iconBgRight.setVisibility(View.INVISIBLE);
        } else {
            // Uses a 1×1 placeholder size. adjustContent later sets the real height and width.
            RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(1, 1);

            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            float density= getResources().getDisplayMetrics().density;

            lp.setMargins(padding/2, 0, 0, (int)(2*density));

            view.setLayoutParams(lp);
            addView(view);
        }
        adjust();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        Log.i(NAME, "requestLayout");
    }

    /**
     * Positions the text and icon and returns the width the button needs. The text is centred
     * vertically above the shadow. For example, a height of 100, text height 40 and a visible 4dp
     * shadow at density 2 give a top margin of (100-40-8)/2 = 26.
     */
    public int adjustContent()  {
        Log.i(NAME, "adjustContent");
        int height= getHeight();

        int txtHeight = txt.getHeight();
        float density=getResources().getDisplayMetrics().density;
        int shadowHeight= shadow.getVisibility()==View.INVISIBLE? 0: (int)(4*density);

        int textWidth;
        Rect bounds = new Rect();
        TextPaint tp= txt.getPaint();

        tp.getTextBounds(txt.getText().toString(), 0, txt.getText().length(), bounds);

        textWidth = bounds.width();

        RelativeLayout.LayoutParams lp;
        int width=0;

        lp = (RelativeLayout.LayoutParams) txt.getLayoutParams();

        if (icon == null) {
            iconBgLeft.setVisibility(View.INVISIBLE);
            iconBgRight.setVisibility(View.INVISIBLE);

            lp.setMargins(padding, (height - txtHeight - shadowHeight) / 2, 0, 0);
            // Without an icon, the width is the text plus padding on both sides. For example, text
            // 120 with padding 30 gives 180.
            width= textWidth+padding+padding;
        } else {
            iconBgLeft.setVisibility(View.VISIBLE);
            iconBgRight.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) icon.getLayoutParams();

            // The icon height is the button height minus the padding, and its width keeps the
            // background's aspect ratio. For example, height 100 and padding 30 give 70; a 48×32
            // intrinsic background then gives a width of 70×48/32 = 105.
            iconLp.height = height - padding;
            if(icon.getBackground()!=null) {
                iconLp.width = (int) ((float) iconLp.height * icon.getBackground().getIntrinsicWidth() / icon.getBackground().getIntrinsicHeight());
                width= iconLp.width;
            } else {
                iconLp.width= RelativeLayout.LayoutParams.WRAP_CONTENT;
                // Before the icon has been measured, this may be 0.
                width= icon.getMeasuredWidth();
            }

            iconLp.setMargins(padding / 2, (padding - shadowHeight) / 2, 0, 0);
            icon.requestLayout();

            lp = (RelativeLayout.LayoutParams) iconBgLeft.getLayoutParams();
            // The left strip covers the icon plus its left margin and 1 more pixel. In the
            // example, 105 + 15 + 1 = 121.
            lp.width = width + padding/2+1;
            iconBgLeft.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) iconBgRight.getLayoutParams();
            lp.setMargins(iconBgLeft.getLayoutParams().width, 0, 0, 0);
            iconBgRight.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) txt.getLayoutParams();
            // The text starts after both strips plus half the padding. The returned width adds the
            // full padding after the text.
            lp.setMargins(iconBgLeft.getLayoutParams().width + iconBgRight.getWidth() + padding/2, (height - txtHeight - shadowHeight) / 2, 0, 0);
            width= textWidth+(lp.leftMargin+padding);
        }

        txt.requestLayout();

        return width;
    }

    public void adjust() {
        if(txt==null) {
            return;
        }

        // Applies pending text and size here, because they could not be set while the text view
        // was unresolved.
        if(textDirty) {
            textDirty=false;
            txt.setText(pendingText);
        }

        if(textSizeDirty) {
            textSizeDirty=false;
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        Log.i(NAME, "adjust");

        ViewGroup.LayoutParams lp= getLayoutParams();
        if(lp==null) {
            // A view with no layout params yet gets LinearLayout params. adjustContent also runs
            // here, and its width is replaced on the next line.
            lp= new LinearLayout.LayoutParams(adjustContent(), LayoutParams.WRAP_CONTENT);
        }

        lp.width = adjustContent();

        setLayoutParams(lp);
        requestLayout();
    }
}
