/*
 * A badge view, inflated from a layout, that shows a trait's localized name, a sized background
 * image and the trait's icon. onFinishInflate looks up the badge child and calls populate; config
 * stores the trait and sizes and calls populate again. Because populate returns early while no
 * trait is set, inflation alone shows nothing until config runs. setHighlighted swaps the badge
 * background between the normal and highlighted images at the configured size.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.model.player.Trait;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.ViewHelper;

public class TraitBadgeView extends RelativeLayout
{
    private Trait trait;
    private int resourceId;
    private int width;
    private int height;
    private int iconWidth;
    private int iconHeight;
    private View badge;

    public TraitBadgeView(Context context)
    {
        super(context);
    }

    public TraitBadgeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // badge has to be found before populate or setHighlighted resize it or set its background.
        badge = findViewById(R.id.badge);

        populate();
    }

    public void config(Trait trait, int width, int height, int drawable, int iconWidth, int iconHeight)
    {
        this.trait = trait;
        this.width = width;
        this.height = height;
        this.resourceId = drawable;
        this.iconHeight = iconHeight;
        this.iconWidth = iconWidth;

        populate();
    }

    private void populate()
    {
        // Before config there is no trait and the sizes are still 0, so nothing is drawn.
        if(trait == null)
        {
            return;
        }

        ((KickOffTextView)findViewById(R.id.traitName)).setLocalizedText(trait.getTitle());

        ViewHelper.updateViewLayout(badge, width, height);
        DrawableCacher.setTrait(badge, R.drawable.trait_icon_bg, width, height);

        View icon = findViewById(R.id.icon);

        // The icon is pushed down by an offset of 34% of the badge height, so a 100 px badge gives
        // 34 px.
        ViewHelper.updateViewLayout(icon, iconWidth, iconHeight, 0, (int)(height * 0.34), 0, 0);
        DrawableCacher.setTrait(icon, trait.getAddTraitIconResource(), iconWidth, iconHeight);
    }

    /**
     * Uses the width and height from config, so it should follow config. The icon is left
     * untouched.
     */
    public void setHighlighted(boolean flag)
    {
        if(flag)
        {
            ViewHelper.setBackground(badge, DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.trait_icon_bg_h, width, height));
        }
        else
        {
            ViewHelper.setBackground(badge, DrawableCacher.getResizedBitmapDrawable(getContext(), R.drawable.trait_icon_bg, width, height));
        }
    }

    public Trait getTrait()
    {
        return trait;
    }

    /**
     * Returns the drawable id passed to config; this class never draws with it.
     */
    public int getResourceId()
    {
        return resourceId;
    }
}
