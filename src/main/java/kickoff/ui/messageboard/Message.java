/*
 * Builds one message-board row: a Msg's icon, its title and an optional action button. A tap
 * expands the row to show a MessageDetail and a second tap collapses it to a fixed 50 dp height.
 * The static openedMessage and openedMsg track the expanded row and its Msg, so opening one row
 * closes the other first. Msg.opened keeps the state on the message itself, so populate reopens a
 * row that is given an opened Msg. A row is either built in code by the Msg constructor or
 * inflated from layout and filled through onAttachedToWindow or setMsg.
 */
package kickoff.ui.messageboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kickoff.model.msg.InvitationMsg;
import kickoff.model.msg.MessageButtonHandler;
import kickoff.model.msg.Msg;
import kickoff.ui.R;
import kickoff.util.DrawableCacher;
import kickoff.util.Settings;

public class Message extends RelativeLayout {
	
	private TextView textView;
	private ImageView iconView;
	private TextView iconTextView;
	private Msg msg;
	public static Msg openedMsg;
	public static Message openedMessage;
	private boolean opened;
		
	public Message(Context context, Msg msg) {
		super(context);
		this.msg = msg;
		init(context, msg.getTitle(), msg.getIcon(), msg.getButtonText());
	}
	
	/**
	 * Builds the collapsed row in code: a 70×50 dp icon on the left, an 18 sp title and a
	 * right-aligned button only when buttonText is non-null. iconView and iconTextView are not set
	 * on this path.
	 */
	protected void init(Context context, String title, int icon, String buttonText) {
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// AbsListView.LayoutParams are used because the row sits in a list; open and close cast
		// getLayoutParams to this type.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(metrics.density * 50.0f)));
		
		setBackgroundColor(0x33000000);
		
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(metrics.density * 70.0f), (int)(metrics.density * 50.0f));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageView.setLayoutParams(params);
		// The bitmap is sized 56×40 dp, which is 112×80 px at density 2.
		DrawableCacher.setResizedDrawable(imageView, msg.getIcon(), (int)(metrics.density * 56.0f), (int)(metrics.density * 40.0f));
		
		this.addView(imageView);
		
		textView = new TextView(context);
		textView.setText(title);
		LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins((int)(metrics.density * 53.0f), (int)(metrics.density * 10.0f), 0, 0);
		textView.setLayoutParams(textViewParams);
		textView.setGravity(Gravity.TOP);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xffffffff);
		textView.setTypeface(Settings.museo700);
		
		addView(textView);
		
		if (buttonText != null) {
			final Button button = new Button(context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(metrics.density * 26.0f));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, (int)(metrics.density * 7.0f), (int)(metrics.density * 10.0f), 0);
			button.setLayoutParams(params);
			button.setText(buttonText);
			button.setTextColor(0xff712b2d);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
			button.setTypeface(Settings.museo700);
			button.setBackgroundResource(R.drawable.thinbuttonbg);
			button.setPadding((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
			button.setGravity(Gravity.CENTER);
			
			this.addView(button);
			
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msg.getHandler(getContext()).execute();
				}
			});
		}
		
		// A tap on the row toggles between the opened and closed state.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = (Message) v;
				if (message.opened)
					message.close();
				else
					message.open();
			}
		});
		
	}
	
	public Message(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// textView is replaced only when a headerText child exists; otherwise the title built in
		// init is kept.
		if (findViewById(R.id.headerText) != null)
			this.textView = (TextView) findViewById(R.id.headerText);
		this.iconView = (ImageView) findViewById(R.id.messageIcon);
		this.iconTextView = (TextView) findViewById(R.id.iconTitle);
		populate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (openedMessage == this)
			openedMessage = null;
	}
	
	public void setMsg(Msg msg) {
		this.msg = msg;
		populate();
	}
	
	protected void populate() {

		// Returns early if msg, textView or iconTextView is null, as with a row built in code or
		// an inflated row before setMsg.
		if (this.msg == null || this.textView == null || this.iconTextView == null)
			return;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Float density = metrics.density;
	
		textView.setText(msg.getTitle());
		this.iconTextView.setText(msg.getIconTitle() == null ? "" : msg.getIconTitle());
		
		RelativeLayout header = (RelativeLayout) findViewById(R.id.messageHeader);
		// The fixed id lets each call find and remove the button added for an earlier Msg before
		// it may add a new one.
		View oldButton = findViewById(R.id.messageButton);
		if (oldButton != null)
			header.removeView(oldButton);
		
		// An InvitationMsg gets a button only once its response is set; any other Msg gets one
		// whenever its button text is non-null.
		if (!(this.msg instanceof InvitationMsg) || ((InvitationMsg) this.msg).response != null)
			if (msg.getButtonText() != null) {

				metrics = getResources().getDisplayMetrics();
				
				final Button button = new Button(getContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(metrics.density * 26.0f));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, (int)(metrics.density * 10.0f), 0);
				button.setLayoutParams(params);
				button.setId(R.id.messageButton);
				button.setText(msg.getButtonText());
				button.setTextColor(0xff712b2d);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
				button.setTypeface(Settings.museo700);
				button.setBackgroundResource(R.drawable.thinbuttonbg);
				button.setPadding((int)(10 * metrics.density), 0, (int)(10 * metrics.density), 0);
				button.setGravity(Gravity.CENTER);
				header.addView(button);
				
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MessageButtonHandler handler = Message.this.msg.getHandler(getContext());
						if (handler != null)
							handler.execute();
					}
				});
			}
		
		DrawableCacher.setResizedDrawable(iconView, msg.getIcon(), (int)(density * 56.0f), (int)(density * 40.0f));
		
		setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Message message = (Message) v;
				if (message.opened)
					message.close();
				else
					message.open();
			}
		});
		
		// Restores the open or closed state stored on the Msg.
		if (this.msg.opened)
			open();
		else
			close();
	}
	
	/**
	 * The detail layout is inflated into this row and the height changes to WRAP_CONTENT, so the
	 * row grows to fit the detail.
	 */
	public void open() {
		// Close previously opened message
		if (openedMessage != null)
			openedMessage.close();
		// openedMsg is cleared on its own because its row may have been detached, and detaching
		// clears only openedMessage.
		if (openedMsg != null)
			openedMsg.opened = false;
		
		this.msg.opened = true;
		openedMsg = msg;
		// Create panel
		this.setBackgroundColor(0xff27aae1);
		this.textView.setTextColor(0xffffffff);
		
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
		if (params == null)
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		else
			params.height = LayoutParams.WRAP_CONTENT;
		
		this.setLayoutParams(params);
		
		inflate(getContext(), R.layout.messagedetail, this);
		
		if (this.msg != null) {
			MessageDetail detail = (MessageDetail)findViewById(R.id.messageDetails);
			detail.setMsg(this.msg, this);
		}
		
		opened = true;
		openedMessage = this;
	}
	
	/**
	 * Removes the detail view and sets the height back to 50 dp, which is 100 px at density 2. The
	 * static openedMessage and openedMsg are not cleared here.
	 */
	public void close() {
		this.setBackgroundColor(0x33000000);
		this.msg.opened = false;
		this.textView.setTextColor(0xffffffff);
		
		View vw = findViewById(R.id.messageDetails);
		if (vw != null)
			removeView(vw);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
		if (params == null)
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)(metrics.density * 50.0f));
		else
			params.height = (int)(metrics.density * 50.0f);
		
		this.setLayoutParams(params);
		
		opened = false;
	}
}
