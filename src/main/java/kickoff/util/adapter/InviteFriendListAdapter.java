/*
 * Lists friends to invite with a text filter. getItem and getCount read a separate filtered copy,
 * so the list passed to the base class is never used for display. The full list is only read and
 * its items' checked flags set. Filtering rebuilds the copy, and selectAll sets the flag on every
 * friend and shows them all again.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.ui.views.InviteFriendRowView;
import kickoff.util.Interfaces.InviteFriendsInterface;

public class InviteFriendListAdapter extends ArrayAdapter<FriendData>
{
    /**
     * The caller's own list, returned as is by getAllData.
     */
    protected ArrayList<FriendData> allData;
    protected List<FriendData> filtered;
    protected InviteFriendsInterface uncheckAllFriends;

    public InviteFriendListAdapter(Context context, ArrayList<FriendData> friendListArray, InviteFriendsInterface uncheckAllFriends)
    {
        super(context, 0, friendListArray);
        allData = friendListArray;
        filtered = new ArrayList<FriendData>();
        filtered.addAll(allData);
        this.uncheckAllFriends = uncheckAllFriends;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendData data = getItem(position);
        InviteFriendRowView row = (InviteFriendRowView) convertView;

        if (row == null)
            row = (InviteFriendRowView) ViewGroup.inflate(getContext(), R.layout.invite_friend_row, null);

        // Set on every bind because a recycled row may have been bound elsewhere first.
        row.setUnCheckAllFriends(uncheckAllFriends);
        row.setData(data);

        return row;
    }

    @Override
    public FriendData getItem(int pos)
    {
        return filtered.get(pos);
    }

    @Override
    public int getCount()
    {
        return filtered.size();
    }

    public void filter(String text)
    {
        // Both sides are lowercased in the default locale, so "an" matches "Dan". The text and
        // each friend's name must not be null.
        text = text.toLowerCase();
        filtered.clear();

        // Empty text restores the full list.
        if (text.length() == 0)
            filtered.addAll(allData);
        else
        {
            for (FriendData data : allData)
            {
                if (data.name.toLowerCase(Locale.getDefault()).contains(text))
                    filtered.add(data);
            }
        }

        notifyDataSetChanged();
    }

    public void selectAll(boolean isChecked)
    {
        // Flags every friend, including those hidden by the current filter, and then clears the
        // filter.
        for (FriendData d : allData)
        {
            d.checked = isChecked;
        }
        filtered.clear();
        filtered.addAll(allData);
        notifyDataSetChanged();
    }
    
    public ArrayList<FriendData> getAllData(){
        return allData;
    }
}
