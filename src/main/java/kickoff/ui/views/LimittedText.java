/*
 * Wraps an EditText with a characters-left warning and enables an accept button inside this layout
 * only while the text length is in range. A TextWatcher added on attach recomputes the state after
 * every edit, and one direct call sets it up for the initial text.
 */
package kickoff.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import kickoff.ui.R;
import kickoff.util.Globals;

public class LimittedText extends LinearLayout {

	private EditText editTxt;
	private KickOffTextView warnTxt;
	
	public LimittedText(Context context) {
		super(context);
	}

	public LimittedText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		warnTxt = (KickOffTextView) findViewById(R.id.warnTxt);
		
		editTxt = (EditText) findViewById(R.id.editTxt);
		editTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				// Not used.
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Not used.
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateWarnText(s);
			}
		});
		updateWarnText(editTxt.getEditableText());
	}
	
	private void updateWarnText(Editable editable) {
		int limit = 16;
		int current = editable.length();

		int charsLeft = limit - current;
		warnTxt.setLocalizedText("chars", charsLeft);
		
		// The button is looked up on every change, so it must be a descendant of this layout.
		KickoffButton accept = (KickoffButton) findViewById(R.id.acceptButton);
		
		// With limit 16, the button is enabled only for 4 to 16 characters (12 down to 0 left).
		// For example, 3 characters leave 13 and 17 leave -1; both disable the button, hide the
		// warning and switch the text colour.
		if (charsLeft < 0 || charsLeft > 12) {
			accept.setEnabled(false);
			warnTxt.setVisibility(View.INVISIBLE);
			editTxt.setTextColor(Globals.KickoffColors[0]);
		} else {
			accept.setEnabled(true);
			warnTxt.setVisibility(View.VISIBLE);
			editTxt.setTextColor(Globals.KickoffColors[17]);
		}
	}
}
