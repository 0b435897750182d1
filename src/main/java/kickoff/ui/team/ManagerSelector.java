/*
 * Fills a manager row from a Manager: the image loaded from the static server, the name in white
 * upper case, and the overall rating. setManager reads the row's ViewHolder from the view tag, so
 * a ViewHolder built for this view must be stored with setTag before it is called.
 */
package kickoff.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.manager.Manager;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;

public class ManagerSelector extends RelativeLayout {
	private static final String LABEL = "ManagerSelector";

	private Manager manager;
	private ViewHolder holder;
	
	public ManagerSelector(Context context)
	{
		super(context);
	}
	
	public ManagerSelector(Context context, AttributeSet attributeSet)
	{
		super(context,attributeSet);
	}
	
	/**
	 * Throws if the tag is not a ViewHolder or if manager is null.
	 */
	public void setManager(Manager manager)
	{
		this.manager = manager;
		holder = (ViewHolder) this.getTag();
		
		setImage();
		setName();
		
		holder.overall.setUpperCaseText(""+manager.getOverall());
	}
	
	private void setImage()
	{
		holder.image.setBackgroundColor(0x19000000);
		ImageLoader.getInstance().displayImage(Settings.staticUrl+"/managers/" + manager.getImage2(),holder.image);
	}
	
	private void setName()
	{
		holder.name.setVisibility(View.VISIBLE);
		holder.name.setUpperCaseText(manager.getName(), Color.WHITE);
	}
	
	public Manager getManager()
	{
		return manager;
	}

	/**
	 * Caches the four child views found once in the given parent.
	 */
	public static class ViewHolder {
		ImageView image;
		View backView;
		KickOffTextView overall, name;
		public ViewHolder(ManagerSelector parent) {
			image = (ImageView) parent.findViewById(R.id.team_management_player_list_item_selector_img);
			backView = parent.findViewById(R.id.team_management_player_list_item_selector_back);
			overall = (KickOffTextView) parent.findViewById(R.id.team_management_player_list_item_selector_overall);
			name = (KickOffTextView) parent.findViewById(R.id.team_management_player_list_item_selector_name);
		}
	}
}
