/*
 * Shows an AnimatedRing with a black text label stacked on it inside a RelativeLayout. The static
 * factories build an instance and replace its layout params with rules and margins. Both
 * constructors store the ring settings and the screen density, then init gives a default size.
 * Neither the ring nor the label exists until setPercentage runs: its first call creates and adds
 * both, and later calls go through animateTo. animateTo uses the ring and label directly, so
 * setPercentage must be called before it.
 */
package kickoff.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.ui.R;
import kickoff.util.TextViewHelper;

public class TextInRing extends RelativeLayout
{
    private AnimatedRing ring;
    private TextView textView;
    private Context   context;

    private int   color;
    private int   fill;
    private int   back;
    private float outerRadius;
    private float innerRadius;
    private float percentage;
    private String percentage_text;
    private float  textSize;
    private float density;

    /**
     * Builds a ring and gives it two layout rules and margins in left, top, right, bottom order.
     * These params replace the default size that init set in the constructor.
     */
    public static TextInRing getRing(Context context, int color, int fill, int back, float innerRadius, float outerRadius, float percentage, String percentage_text, float textsize, int width, int height, int rule1, int rule2, int margin1, int margin2, int margin3, int margin4)
    {
        TextInRing ring;
        ring = new TextInRing(context, color, fill, back, innerRadius, outerRadius, percentage, percentage_text, textsize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(rule1);
        lp.addRule(rule2);
        lp.setMargins(margin1, margin2, margin3, margin4);
        ring.setLayoutParams(lp);

        return ring;
    }

    /**
     * Adds CENTER_IN_PARENT plus one caller rule, and keeps only the top and bottom margins; left
     * and right are forced to 0.
     */
    public static TextInRing getRingHorizontalCentered(Context context, int color, int fill, int back, float innerRadius, float outerRadius, float percentage, String percentage_text, float textsize, int width, int height, int rule2, int margin2, int margin4)
    {
        TextInRing ring;
        ring = new TextInRing(context, color, fill, back, innerRadius, outerRadius, percentage, percentage_text, textsize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(rule2);
        lp.setMargins(0, margin2, 0, margin4);
        ring.setLayoutParams(lp);

        return ring;
    }

    /**
     * Adds CENTER_IN_PARENT plus one caller rule, and keeps only the left and right margins; top
     * and bottom are forced to 0.
     */
    public static TextInRing getRingVerticalCentered(Context context, int color, int fill, int back, float innerRadius, float outerRadius, float percentage, String percentage_text, float textsize, int width, int height, int rule2, int margin1, int margin3)
    {
        TextInRing ring;
        ring = new TextInRing(context, color, fill, back, innerRadius, outerRadius, percentage, percentage_text, textsize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(rule2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(margin1, 0, margin3, 0);
        ring.setLayoutParams(lp);

        return ring;
    }

    /**
     * Only CENTER_IN_PARENT is applied, with no margins, at the given pixel size.
     */
    public static TextInRing getRingCentered(Context context, int color, int fill, int back, float innerRadius, float outerRadius, float percentage, String percentage_text, float textsize, int width, int height)
    {
        TextInRing ring;
        ring = new TextInRing(context, color, fill, back, innerRadius, outerRadius, percentage, percentage_text, textsize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ring.setLayoutParams(lp);

        return ring;
    }

    /**
     * Inflation constructor that reads the ring settings from the Custom styleable. Any colour,
     * dimension or float that is absent reads as 0. An absent percentageText makes getString
     * return null, which setPercentage then treats as empty.
     */
    public TextInRing(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Custom, 0, 0);

        int   color_t           = 0;
        int   fill_t            = 0;
        int   back_t            = 0;
        float outerRadius_t     = 0;
        float innerRadius_t     = 0;
        float percentage_t      = 0;
        String percentage_text_t= "";
        float  textSize_t       = 0;

        try
        {
            color_t = a.getColor(R.styleable.Custom_ringColor, 0);
            fill_t = a.getColor(R.styleable.Custom_fillColor, 0);
            innerRadius_t = a.getDimension(R.styleable.Custom_innerRadius, 0);
            outerRadius_t = a.getDimension(R.styleable.Custom_outerRadius, 0);
            percentage_t = a.getFloat(R.styleable.Custom_percentage, 0);
            percentage_text_t = a.getString(R.styleable.Custom_percentageText);
            back_t = a.getColor(R.styleable.Custom_backColor, 0);
            textSize_t = a.getFloat(R.styleable.Custom_textSize, 0);
        }
        catch (Exception e)
        {
            // attributes that could not be read keep their defaults
        }
        finally
        {
            a.recycle();
        }

        this.context = context;

        this.color           = color_t;
        this.fill            = fill_t;
        this.back            = back_t;
        this.innerRadius     = innerRadius_t;
        this.outerRadius     = outerRadius_t;
        this.percentage      = percentage_t;
        this.percentage_text = percentage_text_t;
        this.textSize        = textSize_t;

        // Density is kept so init can scale outerRadius to pixels; setPercentage and animateTo do
        // not use it.
        this.density = getContext().getResources().getDisplayMetrics().density;
        init();
    }



    public TextInRing(Context context, int color, int fill, int back, float innerRadius, float outerRadius, float percentage, String percentage_text, float textSize)
    {
        super(context);

        this.context = context;

        this.color = color;
        this.fill = fill;
        this.back = back;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.percentage = percentage;
        this.percentage_text = percentage_text;
        this.textSize = textSize;

        this.density = getContext().getResources().getDisplayMetrics().density;
        init();
    }

    /**
     * Gives the view a square default size of density times outerRadius, but only when no params
     * are set yet. For example, outerRadius 50 at density 2 gives 100 by 100 px.
     */
    protected void init()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        if(params == null)
        {
            setLayoutParams(new RelativeLayout.LayoutParams((int) (density * outerRadius), (int) (density * outerRadius)));
        }
    }

    /**
     * value is a whole percent and is turned into a fraction for the ring. For example, 75 becomes
     * 0.75.
     */
    public void setPercentage(int value, String text)
    {
        float targetPercentage = ((float) value) / 100;


        // Once the ring exists, the label and ring are updated in place instead of being rebuilt.
        if(ring != null)
        {
            animateTo(targetPercentage, text);
            return;
        }

        if(textView != null)
        {
            removeView(textView);
        }

        // The ring gets the stored colours and radii, then 0 and the target fraction as its last
        // two arguments.
        ring = new AnimatedRing(context, color, fill, back, innerRadius, outerRadius, 0, targetPercentage);
        addView(ring);

        // With no text given, the label falls back to the raw value; 75 shows as "75".
        if(text == null || text.equals(""))
        {
            text = Integer.toString(value);
        }

        // The label is added after the ring, so RelativeLayout draws it on top of the ring.
        textView = TextViewHelper.getTextView(context, text, Color.BLACK, textSize);
        addView(textView);


    }

    /**
     * Forwards the fraction to the ring and refreshes the label. It needs ring and textView, which
     * only setPercentage creates.
     */
    public void animateTo(float fPercentage, String text)
    {
        ring.animateTo(fPercentage);

        if(text == null || text.equals(""))
        {
            // fPercentage is a fraction, the label shows whole percent
            text = Integer.toString(Math.round(fPercentage * 100));
        }

        // For example, 0.756 with no text rounds 75.6 to 76, so the label reads "76".
        textView.setText(text);
    }
}
