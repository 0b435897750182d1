/*
 * Shows the recent league form of two compared clubs in two FormViews. populate runs from both
 * onAttachedToWindow and setClubs and does nothing until the view is attached and both clubs are
 * set, so the clubs may be set before or after attaching.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kickoff.model.club.Club;
import kickoff.ui.R;

public class ClubCompareFooterView  extends RelativeLayout {

    private Club club1;
    private Club club2;
    private boolean inited = false;

    public ClubCompareFooterView(Context context) {
        super(context);
    }

    public ClubCompareFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inited = true;
        populate();
    }

    public void setClubs(Club club1, Club club2) {
        this.club1 = club1;
        this.club2 = club2;
        populate();
    }

    private void populate() {
        if (!inited || club1 == null || club2 == null) {
            return;
        }
        FormView formView1 = (FormView) findViewById(R.id.form1);
        FormView formView2 = (FormView) findViewById(R.id.form2);
        // A club without a league, or whose league has no form, gets an empty array, so both
        // FormViews are still set.
        String[] form1 = new String[0];
        String[] form2 = new String[0];

        if (club1.getLeague()!=null && club1.getLeague().form != null){
            form1 = club1.getLeague().form;
        }
        if (club2.getLeague()!=null && club2.getLeague().form != null){
            form2 = club2.getLeague().form;
        }
        formView1.setForm(form1);
        formView2.setForm(form2);
    }
}
