// Stand-in for chatkit's MessagesListAdapter (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The messages of a MessagesList, kept newest first (addToStart adds the newest, addToEnd older
 * ones) and shown oldest at the top, newest at the bottom, with a date header before each day.
 * A message is the user's own when its user's id is the sender id.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends BaseAdapter {
    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private DateFormatter.Formatter dateHeadersFormatter;

    private final List<MESSAGE> messages = new ArrayList<>();
    // What the list shows, top to bottom: a Date for each date header, then that day's messages.
    private final List<Object> rows = new ArrayList<>();

    MessagesList list;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        dateHeadersFormatter = formatter;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        update();
        // The newest message is the last row here, because the list stacks from the bottom; the
        // library's adapter scrolls its reversed RecyclerView to position 0 instead.
        if (scroll && list != null)
            list.setSelection(rows.size() - 1);
    }

    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse)
            Collections.reverse(older);
        this.messages.addAll(older);
        update();
    }

    private void update() {
        rows.clear();
        Date lastDate = null;
        for (int i = messages.size() - 1; i >= 0; i--) {
            MESSAGE message = messages.get(i);
            Date date = message.getCreatedAt();
            if (lastDate == null || !DateFormatter.isSameDay(lastDate, date))
                rows.add(date);
            rows.add(message);
            lastDate = date;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof Date)
            return MessageHolders.VIEW_TYPE_DATE_HEADER;
        IMessage message = (IMessage) row;
        boolean own = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        return own ? MessageHolders.VIEW_TYPE_OUTGOING : MessageHolders.VIEW_TYPE_INCOMING;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holders ride on the row view's tag and are reused through ListView's convertView; the
        // library's adapter is a RecyclerView adapter, where RecyclerView keeps the holders
        // itself.
        MessageHolders.BaseMessageViewHolder<Object> holder;
        if (convertView == null) {
            holder = (MessageHolders.BaseMessageViewHolder<Object>) holders.create(getItemViewType(position), parent, imageLoader);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (MessageHolders.BaseMessageViewHolder<Object>) convertView.getTag();
        }

        Object row = rows.get(position);
        if (row instanceof Date) {
            Date date = (Date) row;
            holder.onBind(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
        } else {
            holder.onBind(row);
        }
        return convertView;
    }
}
