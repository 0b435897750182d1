/*
 * Compound view that ties three ColorPicker controls to a logo preview and a tattoo preview, and
 * records each choice in Globals. Child views are looked up in onAttachedToWindow, so setColors
 * and setLogo rely on attachment having happened; before it the fields are null. Picker 0 drives
 * the tattoo tint, and pickers 1 and 2 together drive the logo's two tintable layers. Each choice
 * is saved twice, as a logo color index and a jersey color index.
 */
package kickoff.ui.welcome.logo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.ui.R;
import kickoff.ui.welcome.color.ColorPicker;
import kickoff.ui.welcome.color.OnColorPickedListener;
import kickoff.ui.welcome.tatoo.TatooItem;
import kickoff.util.Globals;

public class LogoColor extends RelativeLayout {
    private LogoItem logoItem;
    private TatooItem tatooItem;
    private ColorPicker logoColor0, logoColor1, logoColor2;

    public LogoColor(Context context) {
        super(context);

    }


    public LogoColor(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logoItem = (LogoItem) findViewById(R.id.coloredLogo);
        tatooItem = (TatooItem) findViewById(R.id.coloredTatoo);

        logoColor0 = findViewById(R.id.logoColor0);
        logoColor1 = findViewById(R.id.logoColor1);
        logoColor2 = findViewById(R.id.logoColor2);

        // The color index is saved to Globals even when the tattoo is left untinted.
        logoColor0.setColorPickedEventListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked() {

                //tat 5 et 10 are already colored
                if (Globals.tatooIndex != 5 && Globals.tatooIndex != 10) {
                    tatooItem.setColor(logoColor0.getSelectedColor());
                }
                Globals.logoColor0Index = logoColor0.getSelectedColorIndex();
                Globals.jerseyColor0Index = logoColor0.getSelectedColorIndex();


            }
        });
        logoColor1.setColorPickedEventListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked() {

                // Both layers are reapplied from both pickers' current selections, so changing one
                // color keeps the other layer's tint.
                logoItem.setColors(logoColor1.getSelectedColor(), logoColor2.getSelectedColor());
                Globals.logoColor1Index = logoColor1.getSelectedColorIndex();
                Globals.jerseyColor1Index = logoColor1.getSelectedColorIndex();
            }
        });
        logoColor2.setColorPickedEventListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked() {

                logoItem.setColors(logoColor1.getSelectedColor(), logoColor2.getSelectedColor());
                Globals.logoColor2Index = logoColor2.getSelectedColorIndex();
                Globals.jerseyColor2Index = logoColor2.getSelectedColorIndex();
            }
        });

    }

    /**
     * col0 tints the tattoo only when coloredTatoo is true, but all three pickers are set in every
     * case so they show the given colors.
     */
    public void setColors(int col0, int col1, int col2, boolean coloredTatoo) {

        logoItem.setColors(col1, col2);
        if (coloredTatoo) {
            tatooItem.setColor(col0);

        }
        logoColor0.setSelectedColor(col0);
        logoColor1.setSelectedColor(col1);
        logoColor2.setSelectedColor(col2);

    }


    /**
     * The four layer ids follow the same order as a four-entry block of Globals.logoResources;
     * tatoo is a single drawable id.
     */
    public void setLogo(int logo0, int logo1, int logo2, int logo3, int tatoo) {

        logoItem.setLogo(logo0, logo1, logo2, logo3);

        tatooItem.setTatoo(tatoo);

    }

}
