/*
 * Binds an incoming ChatKit text message. When a club is attached, it prefixes the text with the
 * sender club's name drawn in the club's chat color. It also makes the avatar open that club's
 * view.
 */
package kickoff.model.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import kickoff.ui.MainActivity;
import kickoff.ui.R;

public class CustomIncomingMessagesViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<ChatMsg> {

    public CustomIncomingMessagesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(final ChatMsg message) {
        super.onBind(message);

        if (text != null) {
            if (message.getClub() != null) {
                String text = message.getText();
                // Pads short messages with spaces to 33 characters, so a 5-character text gets 28
                // spaces; longer texts are left as they are.
                if (text.length() < 33) {
                    StringBuilder builder = new StringBuilder(text);
                    for (int i = 0; i != 33 - text.length(); ++i) {
                        builder.append(" ");
                    }
                    text = builder.toString();
                }
                String otherName = message.getClub() == null ? "?" : message.getClub().name;
                int color = message.getClub() == null ? 0 : message.getClub().chatColor;

                Spannable spannable = new SpannableString(otherName + "\n" + text);

                // Colors only the name, from index 0 up to its length, leaving the newline and
                // text in the default color.
                spannable.setSpan(new ForegroundColorSpan(color), 0, otherName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.text.setText(spannable, TextView.BufferType.SPANNABLE);
            } else {
                this.text.setText(message.getText());
            }
        }
        if (userAvatar != null) {
            userAvatar.setBackgroundResource(R.drawable.blankavatar);
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemView.getContext() != null)
                        ((MainActivity) itemView.getContext()).openClubView(message.getClubId(), 0);

                }
            });
        }
    }
}
