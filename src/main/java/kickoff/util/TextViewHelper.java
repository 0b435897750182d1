/*
 * Builds and styles TextViews for layouts placed in a RelativeLayout. Each getTextView overload
 * creates the view, attaches RelativeLayout.LayoutParams with its own mix of size, rules and
 * margins, then calls the four-argument setText. That method applies the typeface held in
 * Settings, the colour, the text and a size in scale-independent pixels. The View-based setText
 * instead styles an existing TextView found by id.
 */
package kickoff.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewHelper {
    /**
     * Looks the token up in whatever Localization Settings holds at call time, so the text follows
     * the language most recently loaded through Settings.localize.
     */
    public static void setLocalizedText(View parentView, int textViewId, String token) {
        setText(parentView, textViewId, Settings.localization.get(token));
    }

    public static void setText(View parentView, int textViewId, String text) {
        // The id must name a TextView inside parentView; otherwise the cast fails, or the null
        // returned by findViewById makes the next line throw.
        TextView textView = (TextView) parentView.findViewById(textViewId);
        textView.setTypeface(Settings.museo700);
        textView.setText(text);
    }

    /**
     * Fixed-size view with centered text. Both rule arguments go through addRule(int), which sets
     * a verb rule with no anchor view, such as alignment to the parent.
     */
    public static TextView getTextView(Context context, String text, int color, float textSize,
                                       int width, int height,
                                       int relativeAlignTo, int relativeAlignRule,
                                       int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(width, height);
        textParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        textParams.addRule(relativeAlignTo);
        textParams.addRule(relativeAlignRule);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);

        setText(textView, text, color, textSize);

        return textView;
    }

    public static TextView getTextView(Context context, String text, int color, float textSize,
                                       int relativeAlignTo, int relativeAlignRule,
                                       int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        TextView textView = new TextView(context);
        // Wraps its content and keeps the default gravity, unlike the fixed-size overload above.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(relativeAlignTo);
        textParams.addRule(relativeAlignRule);
        textParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        textView.setLayoutParams(textParams);
        setText(textView, text, color, textSize);

        return textView;
    }

    /**
     * Centers the view in its parent and adds one more rule; only horizontal margins are set, so
     * top and bottom stay 0.
     */
    public static TextView getTextView(Context context, String text, int color, float textSize,
                                       int relativeAlignRule, int leftMargin, int rightMargin) {
        TextView textView = new TextView(context);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(relativeAlignRule);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.setMargins(leftMargin, 0, rightMargin, 0);
        textView.setLayoutParams(textParams);

        setText(textView, text, color, textSize);

        return textView;
    }

    public static TextView getTextView(Context context, String text, int color, float textSize,
                                       int layoutWidth,
                                       int relativeAlignTo,
                                       int leftMargin, int rightMargin) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Fixed width but wrapped height, with the text centered inside and the view centered in
        // its parent.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(relativeAlignTo);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.setMargins(leftMargin, 0, rightMargin, 0);
        textView.setLayoutParams(textParams);

        setText(textView, text, color, textSize);

        return textView;
    }

    public static TextView getTextView(Context context, String text, int color, float textSize) {
        TextView textView = new TextView(context);
        // Simplest variant: sized to its content, centered in the parent, with no margins.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(textParams);

        setText(textView, text, color, textSize);

        return textView;
    }


    /**
     * The size is in sp, so it follows the user's font scale setting; the typeface and colour come
     * from the three-argument form.
     */
    public static void setText(TextView textView, String text, int color, float textSize) {
        setText(textView, text, color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Reads the typeface from Settings at call time, then sets the colour and text; every
     * getTextView overload ends up here through the four-argument form.
     */
    public static void setText(TextView textView, String text, int color) {
        textView.setTypeface(Settings.museo700);
        textView.setTextColor(color);
        textView.setText(text);
    }
}
