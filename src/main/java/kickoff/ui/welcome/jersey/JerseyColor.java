/*
 * Ties one JerseyItem preview to three ColorPicker views found in this layout. On attach it gives
 * the preview's jersey2, jersey3 and jersey4 views background images sized to welcomeItemSize, and
 * it registers a listener on each picker. Any pick recolours the preview from all three pickers'
 * current colours and saves that picker's index in Globals. setColors pushes colours the other
 * way, into both the preview and the pickers.
 */
package kickoff.ui.welcome.jersey;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.welcome.ScalableLayout;
import kickoff.ui.welcome.color.ColorPicker;
import kickoff.ui.welcome.color.OnColorPickedListener;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class JerseyColor extends RelativeLayout {

    private JerseyItem jerseyItem;
    private ColorPicker jerseyColor0;
    private ColorPicker jerseyColor1;
    private ColorPicker jerseyColor2;

    public JerseyColor( final Context context ) {
        super( context );
    }

    public JerseyColor( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Child lookups happen here rather than in the constructors, so setColors and setJersey
        // need the view attached first; before that the fields are null.
        this.jerseyItem = (JerseyItem) findViewById( R.id.coloredJersey );
        ScalableLayout scalableLayout = (ScalableLayout) jerseyItem.findViewById( R.id.jerseyItem );

        // The backgrounds must be in place before any tint, since JerseyItem.setColors skips a
        // view that has no background.
        int iconWidth = (int) scalableLayout.getContext().getResources().getDimension( R.dimen.welcomeItemSize );
        View jersey2 = scalableLayout.findViewById( R.id.jersey2 );
        Drawable jersey2Drawable = DrawableCacher.getResizedBitmapDrawable( scalableLayout.getContext(), R.drawable.jersey2, iconWidth, iconWidth );
        jersey2.setBackgroundDrawable( jersey2Drawable );

        View jersey3 = scalableLayout.findViewById( R.id.jersey3 );
        Drawable jersey3Drawable = DrawableCacher.getResizedBitmapDrawable( scalableLayout.getContext(), R.drawable.jersey3, iconWidth, iconWidth );
        jersey3.setBackgroundDrawable( jersey3Drawable );

        View jersey4 = scalableLayout.findViewById( R.id.jersey4 );
        Drawable jersey4Drawable = DrawableCacher.getResizedBitmapDrawable( scalableLayout.getContext(), R.drawable.jersey4, iconWidth, iconWidth );
        jersey4.setBackgroundDrawable( jersey4Drawable );

        jerseyColor0 = (ColorPicker) findViewById( R.id.jerseyColor0 );
        jerseyColor1 = (ColorPicker) findViewById( R.id.jerseyColor1 );
        jerseyColor2 = (ColorPicker) findViewById( R.id.jerseyColor2 );

        jerseyColor0.setColorPickedEventListener( new OnColorPickedListener() {

            @Override
            public void onColorPicked() {

                // Each listener reads all three pickers, not just its own, so the preview always
                // shows the full current combination; only the picker that fired has its index
                // saved.
                jerseyItem.setColors( jerseyColor0.getSelectedColor(), jerseyColor1.getSelectedColor(), jerseyColor2.getSelectedColor() );
                Globals.jerseyColor0Index = jerseyColor0.getSelectedColorIndex();

            }
        } );
        jerseyColor1.setColorPickedEventListener( new OnColorPickedListener() {

            @Override
            public void onColorPicked() {

                jerseyItem.setColors( jerseyColor0.getSelectedColor(), jerseyColor1.getSelectedColor(), jerseyColor2.getSelectedColor() );
                Globals.jerseyColor1Index = jerseyColor1.getSelectedColorIndex();

            }
        } );
        jerseyColor2.setColorPickedEventListener( new OnColorPickedListener() {

            @Override
            public void onColorPicked() {

                jerseyItem.setColors( jerseyColor0.getSelectedColor(), jerseyColor1.getSelectedColor(), jerseyColor2.getSelectedColor() );
                Globals.jerseyColor2Index = jerseyColor2.getSelectedColorIndex();

            }
        } );

    }

    /**
     * Tints the preview directly, then moves each picker's selection to match.
     */
    public void setColors( int jerseyColor0, int jerseyColor1, int jerseyColor2 ) {

        this.jerseyItem.setColors( jerseyColor0, jerseyColor1, jerseyColor2 );

        this.jerseyColor0.setSelectedColor( jerseyColor0 );
        this.jerseyColor1.setSelectedColor( jerseyColor1 );
        this.jerseyColor2.setSelectedColor( jerseyColor2 );

    }

    /**
     * Replaces only the jersey0 image, through the JerseyItem overload that takes no colours.
     */
    public void setJersey( int jerseyResource ) {

        this.jerseyItem.setJersey( jerseyResource );

    }

}
