/*
 * Shows one friend as an invite row, binding a FriendData to a checkbox, an image and a name found
 * among the row's children. onAttachedToWindow finds the checkbox and wires both it and the row
 * click to keep friendData.checked in step, then fills the row. setData can come before or after
 * attach, because populate does nothing until both the checkbox and the data exist. Unchecking a
 * row notifies the unCheckAllFriends callback when one is set.
 */
package kickoff.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.util.Interfaces.InviteFriendsInterface;

public class InviteFriendRowView extends RelativeLayout
{

	protected CheckBox checkBox;
	protected FriendData friendData;
	
	public InviteFriendRowView(Context context)
	{
		super(context);
	}

	public InviteFriendRowView(Context context,  AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// Children are looked up here, so the layout with these ids must already be inflated when
		// the row is attached.
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// friendData must be set before the user toggles the box, since it is used here
				// without a null check.
				friendData.checked = isChecked;

				if(!isChecked)
					unCheckAll();
			}

		});
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setChecked also fires the change listener above when the state changes, so an
				// uncheck reaches unCheckAll from both places.
				checkBox.setChecked(!checkBox.isChecked());
				friendData.checked = checkBox.isChecked();
				
				if(!checkBox.isChecked())
					unCheckAll();
			}
		});
		
		populate();
	}
	
	public void setData(FriendData data) 
	{
		this.friendData = data;
		populate();
	}
	
	protected InviteFriendsInterface unCheckAllFriends;
	public void setUnCheckAllFriends(InviteFriendsInterface unCheckAllFriends) {
		this.unCheckAllFriends = unCheckAllFriends;
	}
	
	protected void populate() 
	{
		if(checkBox == null)
			return;
		
		if(friendData == null)
			return;
		
		// When the stored flag differs from the box, this fires the listener as well, so binding
		// an unchecked friend into a checked row calls unCheckAll.
		checkBox.setChecked(friendData.checked);
	
		
		ImageView img = (ImageView)findViewById(R.id.image);
		// Clearing first keeps a reused row from showing the previous friend's picture while the
		// new one loads.
		img.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(friendData.img, img);
		
		TextView text = (TextView)findViewById(R.id.name);
		text.setText(friendData.name);		
	}
	
	private void unCheckAll()
	{
		if(unCheckAllFriends!= null)
			unCheckAllFriends.unCheck();
	}

}
