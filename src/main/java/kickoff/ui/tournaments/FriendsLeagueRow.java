/*
 * One slot in a friends-league club list, showing a joined club, a pending invitation or an empty
 * place. setUp supplies the owner flag, the leave action and the observer. config supplies the
 * club, the rank and whether an empty slot may invite, then redraws. populate runs only after
 * config has been called and the child views have been found in onAttachedToWindow, so the two can
 * happen in either order. Invite and cancel are reported to the observer, and cancel first posts
 * to the service. Leave shows a confirm dialog whose confirm button runs the supplied listener.
 */
package kickoff.ui.tournaments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.club.ClubInfo;
import kickoff.model.club.ClubInfoDetails;
import kickoff.model.club.PendingClubInfo;
import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.GeneralListRowView;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.FriendsLeagueObserver;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class FriendsLeagueRow extends GeneralListRowView {

	/**
	 * Null means the slot is empty; a PendingClubInfo marks a user who was invited but has not
	 * joined.
	 */
	private ClubInfo clubInfo;
	/**
	 * Set by config; before that, populate does nothing.
	 */
	private boolean isConfigurated = false;
	private View logo;
	private ImageView userImage;
	private KickoffButton optionButton;
	private KickOffTextView clubName;
	private KickOffTextView infoText;
	private View container;
	private boolean isOwner = false;
	private View.OnClickListener leaveAction;
	private FriendsLeagueObserver observer;
	private boolean showOption = false;
	private TextView rank;
	/**
	 * Zero-based position. It is displayed as rankValue+1, and 0 marks the creator row.
	 */
	private int rankValue;
	
	public FriendsLeagueRow(Context context) {
		super(context);
	}
	
	public FriendsLeagueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		logo = findViewById(R.id.logo);
		container = findViewById(R.id.container);
		infoText = (KickOffTextView) findViewById(R.id.infoText);
		rank = (TextView) findViewById(R.id.rank);
		
		clubName = (KickOffTextView) findViewById(R.id.clubName);
		optionButton = (KickoffButton) findViewById(R.id.optionButton);
		userImage = (ImageView) findViewById(R.id.userImage);
		populate();
	}
	
	
	private void populate() {
		// Also covers config arriving before onAttachedToWindow has looked up the views.
		if (!isConfigurated || logo == null) return;
		// Listeners, text and images are reset first because a row can be reconfigured with
		// different data.
		ViewHelper.setBackground(logo, null);
		container.setOnClickListener(null);
		optionButton.setOnClickListener(null);
		clubName.setText("");
		userImage.setImageDrawable(null);
		
		if (clubInfo != null) {
			// 46 dp converted to pixels, for example 92 px at density 2.
			int logoSize = (int) (46 * getResources().getDisplayMetrics().density);
			ClubInfoDetails details = clubInfo.getDetails();
			if (details != null) {
				DrawableCacher.setLogo(logo, details.lo, details.ta, details.c1, details.c2, details.c3, logoSize, logoSize);
			}	
			
			if (clubInfo instanceof PendingClubInfo) {
				// The image falls back from img to fbImg. The name falls back from userName to
				// fbName, then to an empty string.
				ImageLoader.getInstance().displayImage(clubInfo.img == null ? ((PendingClubInfo)clubInfo).fbImg : clubInfo.img, userImage);
				clubName.setText(((PendingClubInfo)clubInfo).userName == null ? ((PendingClubInfo)clubInfo).fbName == null ? "" : ((PendingClubInfo)clubInfo).fbName : ((PendingClubInfo)clubInfo).userName);
				// Only the owner gets a button to cancel a pending invitation; everyone else sees
				// a "pending" label.
				if (isOwner) {
					optionButton.setVisibility(View.VISIBLE);
					optionButton.setLocalizedText("invite.cancel");
					optionButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							cancelInvitation();
						}
					});
					infoText.setVisibility(View.INVISIBLE);
				} else {
					optionButton.setVisibility(View.INVISIBLE);
					infoText.setVisibility(View.VISIBLE);
					infoText.setLocalizedText("pending");
				}
								
				ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.market_bluebg));
			} else {
				ImageLoader.getInstance().displayImage(clubInfo.img, userImage);
				container.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((MainActivity)getContext()).openClubView(clubInfo.clubId, 1);
					}
				});
				clubName.setText(clubInfo.name);
				// The player's own club gets a green background. A non-owner gets a leave button
				// on it, while the owner gets no button.
				if (clubInfo.clubId.equals(Globals.data.club.id)) {
					ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.teammanagement_playerlistitem_back_green));
					
					if (isOwner) {
						optionButton.setVisibility(View.INVISIBLE);
					} else {
						optionButton.setVisibility(View.VISIBLE);
						optionButton.setLocalizedText("invite.leave");
						optionButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity)getContext()).confirm(Settings.localization.get("confirm.buyCard.title"), Settings.localization.get("confirmLeave"), Settings.localization.get("jersey.confirm"), leaveAction, Settings.localization.get("cancel"), null);
							}
						});
					}
				} else {
					optionButton.setVisibility(View.INVISIBLE);
					ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.market_bluebg));
				}
				
				// Rank 0 is labelled as the creator.
				if (rankValue == 0) {
					infoText.setVisibility(View.VISIBLE);
					infoText.setLocalizedText("creator");
				} else {
					infoText.setVisibility(View.INVISIBLE);
				}
			}	
		} else {
			ViewHelper.setBackground(this, getResources().getDrawable(R.drawable.fleague_empty_bg));

			// An empty slot shows an invite button only to the owner, and only when config allowed
			// it.
			if (isOwner && showOption) {
				optionButton.setVisibility(View.VISIBLE);
				optionButton.setLocalizedText("invite");
				optionButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						invite();
					}
				});				
			} else {
				optionButton.setVisibility(View.INVISIBLE);
			}
			infoText.setVisibility(View.INVISIBLE);
		}
		
		// Example: rank 0 is displayed as 1.
		rank.setText("" + (rankValue+1));
	}
	
	public void setUp(boolean isOwner, View.OnClickListener leaveAction, FriendsLeagueObserver observer) {
		this.isOwner = isOwner;
		this.leaveAction = leaveAction;
		this.observer = observer;
	}
	
	public void config(ClubInfo clubInfo, int rank, boolean showOption) {
		this.clubInfo = clubInfo;
		this.showOption = showOption;
		this.rankValue = rank;
		isConfigurated = true;
		populate();
	}

	public void invite() {
		if (observer != null) {
			observer.beginInvite();
		}
	}
	
	public void cancelInvitation() {
		if (clubInfo != null && clubInfo instanceof PendingClubInfo) {
			// Posts the pending entry's fb value to the fl endpoint. The observer is told only
			// when the response is non-null and its result is non-zero.
			new RestClient(getContext(), "").post(Settings.serviceUrl + "/fl", "cancelInvite=" + ((PendingClubInfo)clubInfo).fb, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
					if (response == null || response.result == 0) {
						return;
					}
					
					if (FriendsLeagueRow.this.observer != null)
						FriendsLeagueRow.this.observer.cancelInvitation((PendingClubInfo)FriendsLeagueRow.this.clubInfo);
				}				
			});
		}
	}
}
