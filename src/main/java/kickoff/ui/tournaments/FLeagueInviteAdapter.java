/*
 * Feeds friend rows to the invite dialog's list and keeps one chosen friend. Rows report check
 * changes back through checked, and the dialog reads the choice with getCheckedFriend.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.util.adapter.InviteFriendListAdapter;

public class FLeagueInviteAdapter extends InviteFriendListAdapter implements FLeagueInviteRow.CheckObserver {

    private FriendData checkedFriend;

    public FLeagueInviteAdapter(final Context ctx, final ArrayList<FriendData> fb) {
        super(ctx, fb, null);
    }

    @Override
    public View getView(final int index, final View convertView, final ViewGroup parent) {
        FriendData entry = getItem(index);
        // Recycled rows are reused, and a new row is inflated only when there is none to reuse.
        FLeagueInviteRow row = (FLeagueInviteRow)convertView;
        if(row == null) {
            row = (FLeagueInviteRow) ViewGroup.inflate(getContext(), R.layout.fl_invite_row, null);
        }

        // Binding an entry that is already checked restores it as the chosen friend.
        if(entry.checked) checkedFriend = entry;
        row.setData(entry);
        row.setObserver(this);

        return row;
    }

    @Override
    public void checked(FriendData friendData) {
        // Unchecking the checked friend clears the choice.
        if (friendData.checked) {
            // Checking a new friend unchecks the one chosen before, and notifyDataSetChanged
            // redraws the rows so the old check disappears.
            if(checkedFriend != null && checkedFriend != friendData) {
                checkedFriend.checked = false;
            }
            checkedFriend = friendData;
            this.notifyDataSetChanged();
        } else if (checkedFriend == friendData) {
            checkedFriend = null;
        }
    }

    public FriendData getCheckedFriend() {
        return checkedFriend;
    }
}
