/*
 * Shows one message-board item: setMsg writes the text, adds or removes the detail image, and then
 * either adds accept and decline buttons for an unanswered invitation or inflates a price panel
 * when a transfer price or rank prize is positive. A button press goes to responseInvitation. It
 * stops if the sender is not a friend; otherwise it disables both buttons and posts the chosen
 * action to the respond service. On success it records the response on the invitation, rebuilds
 * it, hands it to the owning Message and refreshes text and image. On failure it re-enables the
 * buttons. setMsg must run before any button is pressed, because the callbacks read msg and
 * message.
 */
package kickoff.ui.messageboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.msg.InvitationMsg;
import kickoff.model.msg.Msg;
import kickoff.model.msg.PlayerRankMsg;
import kickoff.model.msg.RankMsg;
import kickoff.model.msg.TransferPrice;
import kickoff.model.response.InvitationResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.CustomImageView;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class MessageDetail extends RelativeLayout {

	/**
	 * Set by setMsg, then read and changed by the invitation response callbacks.
	 */
	private Msg msg;
	/**
	 * Created only for invitations that have a sender and no response; otherwise they stay null,
	 * which is why every later use checks for null first.
	 */
	private Button acceptButton, declineButton;
	/**
	 * Owning Message given to setMsg; it receives the updated msg after a successful response.
	 */
	private Message message;

	public MessageDetail(Context context){
		super(context);
	}

	public MessageDetail(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Keeps the current messageImage view if it already shows an equal id, so repeated calls with
	 * the same id do nothing. Otherwise it drops the old view and adds a new 90 by 90
	 * CustomImageView with 5 dp padding.
	 */
	private void setImage(Object id){
		CustomImageView image = (CustomImageView) findViewById(R.id.messageImage);
		if(image != null){
			if(image.src == null || !image.src.equals(id)){
				this.removeView(image);
			}
			else{
				return;
			}
		}
		// Density turns dp into pixels: at density 2 the 5 dp padding becomes 10 px.
		float ratio = this.getResources().getDisplayMetrics().density;
		image = new CustomImageView(this.getContext(), id, 90, 90);
		// The cast expects the new CustomImageView to already carry RelativeLayout params; only
		// their margins are reset here.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		image.setLayoutParams(layoutParams);
		int pad = (int) (5 * ratio);
		image.setPadding(pad, pad, pad, pad);
		this.addView(image);
	}

	/**
	 * Writes into the messageText child and applies the shared museo700 typeface; the layout must
	 * contain messageText.
	 */
	private void setText(String text){
		TextView textView = (TextView) findViewById(R.id.messageText);
		textView.setText(text);
		textView.setTypeface(Settings.museo700);
	}

	public void setMsg(Msg newMsg, Message message){
		this.message = message;
		msg = newMsg;
		setText(msg.getMsg());
		// With no detail image, the image view is dropped so the text container can use its space.
		if(msg.getDetailImg() == null){
			View iv = findViewById(R.id.messageImage);
			this.removeView(iv);
			// Change the left and right margins to 10 dps
			View v = findViewById(R.id.detailContainer);
			float ratio = this.getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			int margin1 = (int) (10 * ratio);
			layoutParams.setMargins(margin1, 0, margin1, 0);
			v.setLayoutParams(layoutParams);
		}
		else {
			setImage(newMsg.getDetailImg());
		}

		// generate the views specific to the message type
		String price = null;
		// price stays null unless one of the branches below sets it, and only a non-null price
		// leads to the price panel.
		int coins = 0, cash = 0;
		TransferPrice transferPrice = msg.getTransferPrice();
		// A transfer price counts only when cm or cc is positive; for example, cm 0 and cc 0
		// leaves price null and shows no panel.
		if(transferPrice != null && ((transferPrice.cm > 0) || (transferPrice.cc > 0))){
			price = transferPrice.text;
			cash = transferPrice.cm;
			coins = transferPrice.cc;
		}
		// Invitations skip the prize branches, so a transfer price found above still shows for
		// them. A rank message with a prize replaces those values with its own.
		if (msg instanceof InvitationMsg) {
			// Once a reply succeeds, response is no longer null, so showing this message again
			// adds no buttons.
			if (((InvitationMsg) msg).from != null && ((InvitationMsg) msg).response == null) {
				acceptButton = addResponseButton(Settings.localization.get("button.accept"));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) acceptButton.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The id lets the decline button be placed RIGHT_OF the accept button.
				acceptButton.setId(R.id.acceptButton);
				acceptButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptAction();
					}
				});
				declineButton = addResponseButton(Settings.localization.get("button.decline"));
				float ratio = this.getResources().getDisplayMetrics().density;
				layoutParams = (RelativeLayout.LayoutParams) declineButton.getLayoutParams();
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.acceptButton);
				// The 15 dp left margin separates the two buttons; the top and bottom margins
				// repeat the 5 dp set in addResponseButton.
				layoutParams.setMargins((int) (15 * ratio), (int) (5 * ratio), 0, (int) (5 * ratio));
				declineButton.setLayoutParams(layoutParams);
				declineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						declineAction();
					}
				});
			}
		}
		else if(msg instanceof PlayerRankMsg && (((PlayerRankMsg) msg).cc > 0 || ((PlayerRankMsg) msg).cm > 0)){
			// For rank messages, the text shown is the localized prize label rather than a
			// transfer price text.
			price = Settings.localization.get("prize");
			cash = ((PlayerRankMsg) msg).cm;
			coins = ((PlayerRankMsg) msg).cc;
		}
		else if(msg instanceof RankMsg && (((RankMsg) msg).cc > 0 || ((RankMsg) msg).cm > 0)){
			price = Settings.localization.get("prize");
			cash = ((RankMsg) msg).cm;
			coins = ((RankMsg) msg).cc;
		}
		if(price != null){
			RelativeLayout detailContainer = (RelativeLayout) findViewById(R.id.detailContainer);
			// Inflates message_price into detailContainer; the MessagePrize found there by id then
			// receives the label and amounts.
			this.inflate(getContext(), R.layout.message_price, detailContainer);
			MessagePrize price1 = (MessagePrize) detailContainer.findViewById(R.id.messagePrice);
			price1.setValues(price, cash, coins);
		}
	}

	/**
	 * Builds a 26 dp high button placed below messageText with 5 dp vertical margins and adds it
	 * to detailContainer. Callers then change its returned layout params in place.
	 */
	private Button addResponseButton(String text) {
		float ratio = this.getResources().getDisplayMetrics().density;
		Button button = new Button(getContext());
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (26 * ratio));
		layoutParams.addRule(RelativeLayout.BELOW, R.id.messageText);
		layoutParams.setMargins(0, (int) (5 * ratio), 0, (int) (5 * ratio));
		button.setLayoutParams(layoutParams);
		button.setTextColor(0xFF712B2D);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
		button.setText(text);
		button.setTypeface(Settings.museo700);
		button.setBackgroundResource( R.drawable.thinbuttonbg);
		button.setPadding((int) (10 * ratio), 0, (int) (10 * ratio), 0);
		button.setGravity(Gravity.CENTER);
		((RelativeLayout) findViewById(R.id.detailContainer)).addView(button);
		return button;
	}

	private void acceptAction() {
		responseInvitation("accept");
	}

	private void declineAction() {
		responseInvitation("decline");
	}

	/**
	 * Posts action, which is accept or decline, together with the invitation's tid to the respond
	 * service.
	 */
	private void responseInvitation(String action){
		// check friend
		if (Globals.data.getFriend(((InvitationMsg) msg).from) == null) {
			((MainActivity) getContext()).confirm(
					Settings.localization.get("title.notFriend"),
					Settings.localization.get("msg.notFriend"),
					Settings.localization.get("ok"),
					null, null, null);
			// For a non-friend sender only a notice is shown; no request is sent and the buttons
			// stay enabled.
			return;
		}
		Globals.data.getFriend(((InvitationMsg) msg).from);

		// temporarily disable buttons
		if (acceptButton != null) {
			// Disabled while the request is pending so the user cannot send it twice; only
			// onFailure turns them back on.
			acceptButton.setEnabled(false);
		}
		if (declineButton != null) {
			declineButton.setEnabled(false);
		}

		// call respond service
		RestClient client = new RestClient();
		client.post(Settings.serviceUrl + "/respond/fl", "action=" + action + "&id=" + ((InvitationMsg) msg).tid, new JsonResponseHandler<InvitationResponse>(InvitationResponse.class) {
			@Override
			public void onSuccess(int code, Header[] headers, InvitationResponse r) {
				// A result of 0 means the server refused. The buttons stay disabled, and only the
				// reason fake shows a dialog.
				if (r.result == 0) {
					Log.e(this.getClass().getName(), "Invitation cannot be ' + r + 'ed : " + r.msg);
					if(r.msg.equals("fake")){
						((MainActivity) MessageDetail.this.getContext()).confirm(Settings.localization.get("title.fake"),
								Settings.localization.get("msg.err." + r.msg),
								Settings.localization.get("ok"), null, null, null);
					}
					return;
				}
				((InvitationMsg) msg).response = action + (action.charAt(action.length() - 1) == 'e' ? "d" : "ed");
				// reinit so the message reflects the response
				( (InvitationMsg) msg).init();
				// response now holds the past tense of action (accept ends in e, so it gains d and
				// becomes accepted; decline becomes declined), and init has rebuilt the message
				// from it. The owning Message and this view are updated with the result.
				message.setMsg(msg);
				setText(msg.getMsg());
				// setImage leaves the image alone if the detail image id did not change.
				setImage(msg.getDetailImg());
				if (acceptButton != null) {
					acceptButton.setVisibility(GONE);
				}
				if (declineButton != null) {
					declineButton.setVisibility(GONE);
				}
				// When the reply carries a league, it is tagged as the fl tournament and stored as
				// the club's joined league.
				if (r.fl != null) {
					r.fl.setTournament("fl", "fl");
					Globals.data.club.setJoinedLeague(r.fl);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				// Re-enabling lets the user try again after a failed request.
				super.onFailure(statusCode, headers, responseBody, error);
				if (acceptButton != null) {
					acceptButton.setEnabled(true);
				}
				if (declineButton != null) {
					declineButton.setEnabled(true);
				}
			}
		});
	}
}
