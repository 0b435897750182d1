/*
 * Lays out a money amount and a token amount in a row, each as a text label followed by an icon
 * view. setPrice creates each label and icon pair the first time its amount is positive, and after
 * that it only replaces the text. The colour and size setters restyle the labels that already
 * exist and store the value so that labels created later match. Child ids are fixed: money label 1
 * and icon 2, token label 3 and icon 4. The token label is placed right of id 2 with a margin.
 */
package kickoff.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Settings;

public class PriceView extends RelativeLayout {
    private TextView mon;
    private TextView tok;
    /**
     * Last amounts passed to setPrice, compared there to skip redundant work; both start at 0.
     */
    private long money;
    private long tokens;
    private int textColor = Color.BLACK;
    /**
     * Size in density-independent units; it is multiplied by display density each time it is
     * applied.
     */
    private float textSize = 16;

    /**
     * Five dp converted to pixels when the view is built; it spaces icons and the two price
     * groups.
     */
    private int padding = (int)(5f * getResources().getDisplayMetrics().density);

    public PriceView(Context context) {
        super(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        textColor = color;
        int count = getChildCount();
        for (int i=0; i!=count; ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                TextView text = (TextView)view;
                text.setTextColor(color);
            }
        }
    }

    /**
     * Treats size as dp and converts it to pixels for each existing label.
     */
    public void setTextSize(int size) {
        textSize = size;
        int count = getChildCount();
        for (int i=0; i!=count; ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                TextView text = (TextView)view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getResources().getDisplayMetrics().density);
            }
        }
    }

    /**
     * Applies size directly as pixels and stores size divided by density, so labels created later,
     * which multiply by density again, end up with the same pixel size.
     */
    public void setTextSizeDP(float size) {
        textSize = size / getResources().getDisplayMetrics().density;
        int count = getChildCount();
        for (int i=0; i!=count; ++i) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                TextView text = (TextView)view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    public void setPrice(long money, long tokens) {
        setPrice(money, tokens, 30, 0);
    }

    /**
     * Returns early when both amounts are unchanged. An amount of 0 or less neither creates nor
     * updates its label, so a label created earlier keeps its previous text.
     */
    public void setPrice(long money, long tokens, int imgsize, int digits) {
        if (this.money == money && this.tokens == tokens)
            return;
        this.money = money;
        this.tokens = tokens;

        int left = 0;
        if (money > 0) {
            mon = priceMoney(money, left, 0, mon, imgsize, digits);
        }
        if (tokens > 0) {
            // Gap of two paddings between the money icon and the token label.
            left += padding*2;
            // Passing id 2 makes the token label id 3 and anchors it to the right of view 2, the
            // money icon.
            tok = priceToken(tokens, left, 2, tok, imgsize, digits);
        }
    }

    /**
     * On the first call this builds the label and icon and adds both to the layout; later calls
     * only reformat the text.
     */
    private TextView priceMoney(long money, int left, int id, TextView tw, int imgsize, int digits) {
        if (tw == null) {
            tw = new TextView(getContext());

            tw.setTypeface(Settings.museo700);
            String text = Formatter.format(money, "", false);

            tw.setText(text);
            tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
            tw.setTextColor(textColor);
            // The label takes id+1 and its icon id+2, so the two groups' ids (1-2 and 3-4) never
            // collide.
            int textviewId = id+1;
            tw.setId(textviewId);

            int width = LayoutParams.WRAP_CONTENT;
            // When digits is set, a zero-padded copy is measured only to fix the label's width:
            // digits 4 and text "75" measure "0075", then add 5dp. The label itself still shows
            // "75", centred, so amounts of different length take equal width.
            if (digits > 0) {
                while (text.length() < digits) {
                    text = "0" + text;
                }
                Rect bounds = new Rect();
                Paint textPaint = tw.getPaint();
                textPaint.getTextBounds(text.toString(),0,text.length(),bounds);
                width = bounds.width() + (int)(5 * getResources().getDisplayMetrics().density);
                tw.setGravity(Gravity.CENTER);
            }
            RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lm.addRule(CENTER_VERTICAL);
            // Only a group with a positive id is chained to an earlier view with a left margin;
            // the money group, id 0, sits at the start.
            if (id > 0) {
                lm.addRule(RelativeLayout.RIGHT_OF, id);
                lm.setMargins(left, 0, 0, 0);
            }
            tw.setLayoutParams(lm);
            addView(tw);

            View coin = new View(getContext());
            coin.setId(textviewId+1);
            coin.setBackgroundDrawable(DrawableCacher.getMoney(coin.getContext()));
            // The icon keeps the drawable's aspect ratio at height imgsize: a 40x20 drawable at
            // imgsize 30 becomes 60x30.
            float ratio = coin.getBackground().getIntrinsicWidth()/(float)coin.getBackground().getIntrinsicHeight();
            lm = new RelativeLayout.LayoutParams((int)(imgsize * ratio), imgsize);
            lm.setMargins(padding/2, 0, 0, 0);
            lm.addRule(CENTER_VERTICAL);
            lm.addRule(RelativeLayout.RIGHT_OF, textviewId);
            coin.setLayoutParams(lm);
            addView(coin);

        } else {
            tw.setText(Formatter.format(money, "", false));
        }

        return tw;
    }


    private TextView priceToken(long tokens, int left, int id, TextView tw, int imgsize, int digits) {
        if (tw == null) {
            tw = new TextView(getContext());

            tw.setTypeface(Settings.museo700);
            String text = Formatter.format(tokens, "", false);

            tw.setText(text);
            tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * getResources().getDisplayMetrics().density);
            tw.setTextColor(textColor);
            int textviewId = id+1;
            tw.setId(textviewId);

            int width = LayoutParams.WRAP_CONTENT;
            if (digits > 0) {
                while (text.length() < digits) {
                    text = "0" + text;
                }
                Rect bounds = new Rect();
                Paint textPaint = tw.getPaint();
                textPaint.getTextBounds(text.toString(),0,text.length(),bounds);
                width = bounds.width() + (int)(5 * getResources().getDisplayMetrics().density);
                tw.setGravity(Gravity.CENTER);
            }
            RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lm.addRule(CENTER_VERTICAL);
            if (id > 0) {
                lm.addRule(RelativeLayout.RIGHT_OF, id);
                lm.setMargins(left, 0, 0, 0);
            }
            tw.setLayoutParams(lm);
            addView(tw);

            View coin = new View(getContext());
            coin.setId(textviewId+1);
            
            
           
            BitmapDrawable bmpDraw = DrawableCacher.getToken(coin.getContext());
            coin.setBackgroundDrawable(bmpDraw);
            // When the token drawable is null, the icon falls back to an imgsize square with no
            // background.
            if (bmpDraw!= null){
            float ratio = coin.getBackground().getIntrinsicWidth()/(float)coin.getBackground().getIntrinsicHeight();
            lm = new RelativeLayout.LayoutParams((int)(imgsize * ratio), imgsize);
            }
            else{
            	lm = new RelativeLayout.LayoutParams(imgsize, imgsize);
            }
            lm.setMargins(padding/2, 0, 0, 0);
            lm.addRule(CENTER_VERTICAL);
            lm.addRule(RelativeLayout.RIGHT_OF, textviewId);
            coin.setLayoutParams(lm);
            addView(coin);

        } else {
            tw.setText(Formatter.format(tokens, "", false));
        }

        return tw;
    }


}
