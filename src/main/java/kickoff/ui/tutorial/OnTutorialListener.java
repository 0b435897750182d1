/*
 * Callbacks a tutorial overlay uses to read the host fragment's bounds and readiness, each step's
 * balloon and arrow placement, target view and texts, and to report the tutorial's end.
 */
package kickoff.ui.tutorial;

import android.view.View;

public interface OnTutorialListener {

    boolean checkReady();
    int getFragmentHeight();
    int getFragmentWidth();
    int getFragmentTop();
    int getFragmentLeft();

    int getStepBalloonTop(int step);
    int getStepBalloonLeft(int step);
    int getStepArrowDir(int step);
    int getStepArrowTop(int step);
    int getStepArrowLeft(int step);
    View getStepTarget(int step);
    String getStepHeader(int step);
    String getStepDetail(int step);

    void onTutorialEnded();
}
