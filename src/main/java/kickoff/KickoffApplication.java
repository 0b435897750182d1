/*
 * Application subclass on the multidex base class; its startup only runs the base class's
 * onCreate.
 */
package kickoff;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.Tracker;

public class KickoffApplication extends MultiDexApplication {
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
