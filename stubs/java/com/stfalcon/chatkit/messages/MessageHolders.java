// Stand-in for chatkit's MessageHolders (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Makes the row holders of a MessagesListAdapter: incoming messages from the registered holder
 * class and layout (built through its (View) constructor), own messages and date headers from
 * plain views built here.
 */
public class MessageHolders {
    static final int VIEW_TYPE_DATE_HEADER = 0;
    static final int VIEW_TYPE_INCOMING = 1;
    static final int VIEW_TYPE_OUTGOING = 2;

    private Class<? extends IncomingTextMessageViewHolder<? extends IMessage>> incomingHolder;
    @LayoutRes
    private int incomingLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends IncomingTextMessageViewHolder<? extends IMessage>> holder,
                                                @LayoutRes int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    BaseMessageViewHolder<?> create(int viewType, ViewGroup parent, ImageLoader imageLoader) {
        BaseMessageViewHolder<?> holder;
        if (viewType == VIEW_TYPE_INCOMING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(incomingLayout, parent, false);
            try {
                holder = incomingHolder.getConstructor(View.class).newInstance(view);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + incomingHolder.getName(), e);
            }
        } else if (viewType == VIEW_TYPE_OUTGOING) {
            // Own messages always get this view, built in code with fixed colours and padding; the
            // library's MessageHolders inflates an outgoing layout and holder that
            // setOutcomingTextConfig can replace, which this stub does not offer.
            holder = new OutgoingTextMessageViewHolder(parent.getContext());
        } else {
            // Every other view type becomes this date header; the library inflates a date-header
            // layout whose holder setDateHeaderConfig can replace and which binds the Date itself,
            // not text the adapter has already formatted.
            holder = new DateHeaderViewHolder(parent.getContext());
        }
        holder.imageLoader = imageLoader;
        return holder;
    }

    /**
     * Finds a view of a row layout by its id name (messageText, messageTime, messageUserAvatar).
     */
    private static <T extends View> T find(View itemView, String idName) {
        Context context = itemView.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : itemView.<T>findViewById(id);
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public abstract static class BaseMessageViewHolder<DATA> {
        public final View itemView;
        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public abstract void onBind(DATA data);
    }

    /**
     * A message of another user: text in messageText, time in messageTime, and the user's
     * avatar in messageUserAvatar, hidden when the user has none.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;
        protected ImageView userAvatar;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = find(itemView, "messageText");
            time = find(itemView, "messageTime");
            userAvatar = find(itemView, "messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null)
                text.setText(message.getText());
            if (time != null)
                time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
            if (userAvatar != null) {
                IUser user = message.getUser();
                boolean hasAvatar = imageLoader != null && user != null
                        && user.getAvatar() != null && !user.getAvatar().isEmpty();
                userAvatar.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);
                if (hasAvatar)
                    imageLoader.loadImage(userAvatar, user.getAvatar(), null);
            }
        }
    }

    /**
     * The user's own message, on the right.
     */
    static class OutgoingTextMessageViewHolder extends BaseMessageViewHolder<IMessage> {
        private final TextView text;
        private final TextView time;

        OutgoingTextMessageViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.END);
            root.setPadding(dp(context, 48), dp(context, 4), dp(context, 8), dp(context, 4));

            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF2E7D32);
            text.setPadding(dp(context, 8), dp(context, 6), dp(context, 8), dp(context, 6));
            root.addView(text);

            time = new TextView(context);
            time.setTextColor(Color.LTGRAY);
            time.setTextSize(10);
            root.addView(time);
        }

        @Override
        public void onBind(IMessage message) {
            text.setText(message.getText());
            time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
        }
    }

    /**
     * The day separator; the adapter passes its text.
     */
    static class DateHeaderViewHolder extends BaseMessageViewHolder<String> {
        DateHeaderViewHolder(Context context) {
            super(new TextView(context));
            TextView view = (TextView) itemView;
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.LTGRAY);
            view.setPadding(0, dp(context, 8), 0, dp(context, 8));
        }

        @Override
        public void onBind(String text) {
            ((TextView) itemView).setText(text);
        }
    }
}
