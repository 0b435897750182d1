/*
 * A jersey view built from layered image views inside a ScalableLayout: jersey0 holds the chosen
 * jersey image, while jersey2 and jersey3 carry backgrounds that can be tinted. setJersey loads a
 * resized image into jersey0, and setColors tints the layers with a colour filter.
 */
package kickoff.ui.welcome.jersey;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.util.DrawableCacher;

public class JerseyItem extends RelativeLayout {

    public JerseyItem( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
    }

    public JerseyItem( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    public JerseyItem( final Context context ) {
        super( context );
    }

    /**
     * Loads the image at welcomeItemSize in both dimensions and applies no colours.
     */
    public void setJersey( int drawableResource ) {

        ScalableLayout jerseyItem = (ScalableLayout)findViewById( R.id.jerseyItem );
        int width = (int)getResources().getDimension( R.dimen.welcomeItemSize );
        DrawableCacher.setResizedDrawable( jerseyItem.findViewById( R.id.jersey0 ), drawableResource, width, width );

    }

    /**
     * Passes color0 to the loader as well, then runs setColors so the other layers match.
     */
    public void setJersey( int drawableResource, int color0, int color1, int color2 ) {

        ScalableLayout jerseyItem = (ScalableLayout)findViewById( R.id.jerseyItem );
        int width = (int)getResources().getDimension( R.dimen.welcomeItemSize );
        DrawableCacher.setResizedDrawable( jerseyItem.findViewById( R.id.jersey0 ), drawableResource, width, width, color0 );
        setColors( color0, color1, color2 );

    }

    public void setColors( int jerseyColor0, int jerseyColor1, int jerseyColor2 ) {

        // Each lookup and each background is null-checked, so a missing view or background is
        // skipped instead of throwing.
        ScalableLayout jerseyItem = (ScalableLayout)findViewById( R.id.jerseyItem );

        if(jerseyItem != null) {

            View jersey0 = jerseyItem.findViewById( R.id.jersey0 );
            if(jersey0 != null) {

                Drawable jersey0Background = jersey0.getBackground();

                if(jersey0Background != null) {


                    // mutate gives this drawable its own state, so the filter does not reach other
                    // drawables loaded from the same resource; SRC_ATOP paints the colour only
                    // over the image's opaque pixels, keeping its shape.
                    jersey0Background.mutate();
                    jersey0Background.setColorFilter(jerseyColor0, PorterDuff.Mode.SRC_ATOP);

                }

            }

            View jersey2 = jerseyItem.findViewById( R.id.jersey2 );
            if(jersey2 != null) {

                Drawable jersey2Background = jersey2.getBackground();

                if(jersey2Background != null) {


                    jersey2Background.mutate();
                    // jersey2 takes the third colour and jersey3 the second; jersey4 is never
                    // tinted here.
                    jersey2Background.setColorFilter(jerseyColor2, PorterDuff.Mode.SRC_ATOP);

                }

            }

            View jersey3 = jerseyItem.findViewById( R.id.jersey3 );
            if(jersey3 != null) {

                Drawable jersey3Background = jersey3.getBackground();

                if(jersey3Background != null) {


                    jersey3Background.mutate();
                    jersey3Background.setColorFilter(jerseyColor1, PorterDuff.Mode.SRC_ATOP);

                }

            }

        }

    }


}
