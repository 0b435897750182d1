/*
 * Lays out one grid cell for each entry in Formations.formations. Each cell shows the formation's
 * label in two text views and a short add caption. Formations the player already owns have their
 * add area hidden. For the rest, the add container and the button share one listener that opens
 * the staff popup for that formation. Views are looked up once per cell and kept in a holder
 * stored as the view's tag.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class FormationAddGridAdapter extends BaseAdapter
{
	private Context context;
	private Player player;
	
	public FormationAddGridAdapter(Context context, Player player)
	{
		this.context = context;
		this.player = player;
	}

	@Override
	public int getCount() 
	{
		return Formations.formations.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Items are read directly from Formations.formations by position, so no item object or id
		// is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FormationGridHolder holder;

		if( convertView == null)
		{
			convertView = ViewGroup.inflate(context, R.layout.formation_add_cell, null);
			holder = new FormationGridHolder();
			holder.addButton = convertView.findViewById(R.id.addButton);
			holder.addedFormation = (TextView) convertView.findViewById(R.id.addedFormation);
			holder.waitingFormation = (TextView) convertView.findViewById(R.id.waitingFormation);
			holder.addContainer = convertView.findViewById(R.id.addContainer);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled cell already carries the holder set when it was first inflated.
			holder = (FormationGridHolder) convertView.getTag();
		}
		
		final Formation formation = Formations.formations[position];
		
		String caption = Settings.localization.get("button.add");
		
		// A caption longer than three characters is cut to its first three characters plus a dot,
		// so a 10-character caption becomes 4 characters.
		if( caption.length() > 3 )
			caption = caption.substring(0, 3)+".";
		
		((KickoffButton)holder.addButton).setText(caption);
		holder.addedFormation.setText(formation.getLongLabel());
		holder.waitingFormation.setText(formation.getLongLabel());
		
		if( player.hasFormation(formation.getId()) )
		{
			// A recycled cell can keep the listener from its previous formation, but that listener
			// cannot be reached here because the whole add area is gone.
			holder.addContainer.setVisibility(View.GONE);
		}
		else
		{
			holder.addContainer.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context is cast to Activity, so the adapter must be built with an
					// Activity context.
					Globals.openStaffPopup((Activity)context, player, formation.getId());
					
				}
			};
			
			holder.addContainer.setOnClickListener(listener);
			holder.addButton.setOnClickListener(listener);
		}
		
		return convertView;
	}
	
	static class FormationGridHolder
	{
		View addContainer, addButton;
		TextView addedFormation, waitingFormation;
	}

}
