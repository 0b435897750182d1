/*
 * Row for inviting a friend into a friends league: a check box whose state is copied into the
 * row's friend data and reported to an optional observer. The listeners are wired when the row
 * attaches to a window, and after that a tap anywhere on the row toggles the box.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import kickoff.model.club.FriendData;
import kickoff.ui.R;
import kickoff.ui.views.InviteFriendRowView;

public class FLeagueInviteRow extends InviteFriendRowView {
		
	/**
	 * Optional; when null, check changes are stored in friendData but not reported.
	 */
	private CheckObserver observer;
	
	public FLeagueInviteRow(Context context) {
		super(context);
	}
	
	public FLeagueInviteRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 friendData.checked = isChecked;
				 if (observer != null) observer.checked(friendData);
			 }
		});
		
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When the state flips, setChecked fires the change listener above, so a tap on
				// the row also reaches the observer.
				checkBox.setChecked(!checkBox.isChecked());
				friendData.checked = checkBox.isChecked();
			}
		});
		
		populate();
	}

	public interface CheckObserver {
		public void checked(FriendData friendData);
	}

	public void setObserver(CheckObserver observer) {
		this.observer = observer;
	}
	
	
}
