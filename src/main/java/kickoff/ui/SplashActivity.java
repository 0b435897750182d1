/*
 * Shows a splash screen for two seconds, then starts the screen registered for the gotToMain
 * action and finishes itself. The logo is sized to half the screen in each direction, and the
 * background gradient radius is scaled to the screen height. A separate thread does the waiting so
 * the UI thread stays free, and back presses are ignored in the meantime.
 */
package kickoff.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import kickoff.util.DrawableCacher;
import kickoff.util.ViewHelper;

public class SplashActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ImageView logo = (ImageView)findViewById(R.id.logo);
        ViewGroup.LayoutParams params = logo.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels / 2;
        params.height = getResources().getDisplayMetrics().heightPixels / 2;
		logo.setImageDrawable(DrawableCacher.getBitmapDrawable(this, R.drawable.shlogo));
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.splash_bg);
        GradientDrawable gradientDrawable= (GradientDrawable) layerDrawable.getDrawable(0);
        float dh = getResources().getDisplayMetrics().density;
        // The radius is the screen height in density-independent units: 1920 px at density 3 gives
        // 640.
        gradientDrawable.setGradientRadius(getResources().getDisplayMetrics().heightPixels/dh);
        ViewHelper.setBackground(findViewById(R.id.splash), layerDrawable);
        Thread timer = new Thread()
        {
            public void run ()
            {
                try
                {
                    int timer = 0;
                    // Twenty sleeps of 100 ms make up the two-second wait.
                    while(timer < 2000)
                    {
                        sleep(100);
                        timer += 100;
                    }
                    Intent intent = new Intent("gotToMain");
                    // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and
                    // removes the activities above it; NEW_TASK is needed to start an activity
                    // from this non-UI context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // finish() runs even when the wait is interrupted, and in that case the next
                    // screen is never started.
                    finish();
                }
            }
        };
        timer.start();
    }

    /**
     * Left empty so back cannot close the splash before the timer ends.
     */
    @Override
    public void onBackPressed()
    {}
}
