/*
 * Shows an array of friends, one FriendsRowView per entry, and reuses recycled rows.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.ui.views.FriendsRowView;

public class FriendsListAdapter extends ArrayAdapter<FriendData>
{

    public FriendsListAdapter(Context context, FriendData[] friendDatas)
    {
        // A null array is replaced with an empty one, so the list simply shows no rows.
        super(context, 0, friendDatas == null ? new FriendData[0] : friendDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendData data = getItem(position);
        FriendsRowView row = (FriendsRowView) convertView;

        if (row == null)
            row = (FriendsRowView) ViewGroup.inflate(getContext(), R.layout.friends_list_row, null);

        row.setFriendData(data);

        return row;
    }
}
