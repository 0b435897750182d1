/*
 * Shows the club's scout as an image chosen by the scout's base overall rating, plus a confirm
 * button. Releasing the button dismisses this dialog and opens the staff screen through the
 * hosting MainActivity.
 */
package kickoff.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.MyStaffs;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;

public class ScoutPopupDialog extends KoDialog {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scout_popup, container, false);
        setStaffImage(view);
        KickoffButton confirm = (KickoffButton) view.findViewById(R.id.confirmation_button_yes);
        confirm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Masking drops the pointer-index bits, so the comparison sees only the action
                // type.
                action = action&MotionEvent.ACTION_MASK;
                // Release dismisses the dialog and opens the staff screen; a cancelled touch does not. Returning
                // false leaves the button's own touch handling in place.
                if (action==MotionEvent.ACTION_UP) {
                    dismiss();
                    // Passes along the state bundle captured when the view was created.
                    goToShop(savedInstanceState);
                    v.performClick();
                }
                return false;
            }
        });
        return view;
    }

    protected void setStaffImage(View view){
    	int scoutOverall= Globals.data.club.scout.getBaseOverall();
		// Picks one image per five rating points from 55 upward: an overall of 67 gives index 2.
		// The rating must map into the range of Globals.scoutResources.
		int imgPos = (scoutOverall-55)/5;
		View scoutImg=view.findViewById(R.id.scoutImage);
		// The image is scaled to the staff page's card dimensions.
		int w = (int)(scoutImg.getResources().getDimension(R.dimen.staffPage_StaffWidth));
		int h = (int)(scoutImg.getResources().getDimension(R.dimen.staffPage_Height));
		
    	DrawableCacher.setResizedDrawable(scoutImg, Globals.scoutResources[imgPos], w, h);
    }

    private void goToShop(Bundle savedInstanceState) {
        ((MainActivity)getActivity()).openFragment(MyStaffs.class, 0, 0, false, null, true, savedInstanceState);
    }

    protected int bgResource() { return R.id.confirmation_view_back; }
}
