/*
 * Fixed list of 12 disabled rows comparing two clubs. Row 0 is a header, row 11 a footer, and rows
 * 1 to 10 are ClubCompareRow views told their own position. getView reuses a recycled view only
 * when it is of the class that row needs, and otherwise inflates a new one.
 */
package kickoff.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import kickoff.model.club.Club;
import kickoff.ui.R;
import kickoff.ui.views.ClubCompareFooterView;
import kickoff.ui.views.ClubCompareHeaderView;
import kickoff.ui.views.ClubCompareRow;

public class CompareListAdapter extends BaseAdapter implements ListAdapter {
    private Club club1;
    private Club club2;

    public CompareListAdapter(Club club1, Club club2) {
        this.club1 = club1;
        this.club2 = club2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row returns false, so no row can be selected or clicked.
        return false;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // The rows carry no data objects; each view reads the two clubs directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            switch (position) {
                case 0:
                    v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_header, null);
                    ((ClubCompareHeaderView) v).setClubs(club1, club2);
                    break;
                case 11:
                    v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_footer, null);
                    ((ClubCompareFooterView) v).setClubs(club1, club2);
                    break;
                default:
                    v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_row, null);
                    ((ClubCompareRow) v).setClubs(club1, club2, position);
                    break;
            }
        } else {
            // With the default single view type, the ListView can pass back a view of another
            // kind, for example the header for a middle row. The instanceof checks replace it
            // before casting.
            switch (position) {
                case 0:
                    if (!(v instanceof ClubCompareHeaderView)) {
                        v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_header, null);
                    }
                    ((ClubCompareHeaderView) v).setClubs(club1, club2);
                    break;
                case 11:
                    if (!(v instanceof ClubCompareFooterView)) {
                        v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_footer, null);
                    }
                    ((ClubCompareFooterView) v).setClubs(club1, club2);
                    break;
                default:
                    if (!(v instanceof ClubCompareRow)) {
                        v = ViewGroup.inflate(parent.getContext(), R.layout.club_compare_row, null);
                    }
                    ((ClubCompareRow) v).setClubs(club1, club2, position);
                    break;
            }
        }
        return v;
    }

}
