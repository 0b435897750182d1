package kickoff.util.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.tournament.TournamentSubInfo;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

/**
 * Inner menu with one row per tournament: its image left of its name. Rows use the same layout
 * as InnerMenuListAdapter.
 */
public class TournamentInnerMenuAdapter extends BaseAdapter {

	private final Context context;
	private final TournamentSubInfo[] items;

	public TournamentInnerMenuAdapter(Context context, TournamentSubInfo[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public TournamentSubInfo getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and then reused. Only its text and image are rebound.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.innermenu_listitem, parent, false);

		TournamentSubInfo item = items[position];
		KickOffTextView tv = (KickOffTextView) convertView.findViewById(R.id.inner_menu_list_item);
		tv.setText(item.name);

		// The image is sized to twice the text height and keeps its aspect ratio. 0 shows none.
		Drawable image = null;
		if (item.imageResource != 0) {
			image = context.getResources().getDrawable(item.imageResource).mutate();
			int h = (int) (tv.getTextSize() * 2);
			int iw = image.getIntrinsicWidth();
			int ih = image.getIntrinsicHeight();
			int w = iw > 0 && ih > 0 ? h * iw / ih : h;
			image.setBounds(0, 0, w, h);
			tv.setCompoundDrawablePadding(h / 3);
		}
		tv.setCompoundDrawables(image, null, null, null);

		return convertView;
	}
}
