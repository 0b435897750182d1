/*
 * Shows a logo built from four stacked layer views inside a ScalableLayout. Each setLogo variant
 * loads all four drawables through DrawableCacher as squares of the welcomeItemSize dimension.
 * Layers logo1 and logo2 take a color, while logo0 and logo3 are loaded without one. setColors
 * later retints those two layers in place without reloading images.
 */
package kickoff.ui.welcome.logo;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class LogoItem extends RelativeLayout {

    public LogoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LogoItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LogoItem(Context context) {
        super(context);

    }

    public void setLogo(int bottomLogo, int leftRedLayer, int leftWhiteLayer, int leftEyeWhiteLayer) {
        ScalableLayout scalableLayout = findViewById(R.id.logoItem);
        // The dimension is in pixels and the cast truncates it; the same value is used for width
        // and height, giving a square.
        int v = (int) (getResources().getDimension(R.dimen.welcomeItemSize));

        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo0), bottomLogo, v, v);
        // Without explicit colors, layers 1 and 2 use fixed entries 17 and 16 of
        // Globals.KickoffColors.
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo1), leftRedLayer, v, v, Globals.KickoffColors[17]);
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo2), leftWhiteLayer, v, v, Globals.KickoffColors[16]);
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo3), leftEyeWhiteLayer, v, v);

    }

    /**
     * Same loading as above, but the caller picks both tints, as TatooPager does with fixed color
     * ints.
     */
    public void setLogo(int bottomLogo, int leftRedLayer, int leftWhiteLayer, int leftEyeWhiteLayer, int leftRedLayerColor, int leftWhiteLayerColor) {
        ScalableLayout scalableLayout = findViewById(R.id.logoItem);
        int v = (int) (getResources().getDimension(R.dimen.welcomeItemSize));

        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo0), bottomLogo, v, v);
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo1), leftRedLayer, v, v, leftRedLayerColor);
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo2), leftWhiteLayer, v, v, leftWhiteLayerColor);
        DrawableCacher.setResizedDrawable(scalableLayout.findViewById(R.id.logo3), leftEyeWhiteLayer, v, v);

    }


    /**
     * Tints each layer's background drawable; any missing layout, layer or background is skipped,
     * so the call can do nothing.
     */
    public void setColors(int col1, int col2) {
        ScalableLayout scalableLayout = findViewById(R.id.logoItem);
        if (scalableLayout != null) {
            View layer;
            Drawable d;
            layer = scalableLayout.findViewById(R.id.logo1);
            if (layer != null) {
                d = layer.getBackground();
                if (d != null) {
                    // mutate gives this drawable its own state, so the filter does not spread to
                    // other drawables loaded from the same resource.
                    d.mutate();
                    // SRC_ATOP paints the color only where the layer is opaque, keeping its shape.
                    d.setColorFilter(col1, PorterDuff.Mode.SRC_ATOP);
                }
            }

            layer = scalableLayout.findViewById(R.id.logo2);
            if (layer != null) {
                d = layer.getBackground();
                if (d != null) {
                    d.mutate();
                    d.setColorFilter(col2, PorterDuff.Mode.SRC_ATOP);
                }
            }


        }

    }
}
