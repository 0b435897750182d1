/*
 * Inflates the stadiums layout unless checkRestart returns true, in which case it returns no view.
 * It does no further setup, and on detach it hands the root view to DrawableCacher to recycle its
 * bitmaps.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kickoff.util.DrawableCacher;

public class MyStadiums extends KoFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (checkRestart()) return null;

        rootView = inflater.inflate(R.layout.my_stadiums, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DrawableCacher.recycleBitmaps(rootView);
    }

}
