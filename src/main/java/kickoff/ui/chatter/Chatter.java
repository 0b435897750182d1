package kickoff.ui.chatter;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.Arrays;
import java.util.Date;

import kickoff.model.chat.ChatMessages;
import kickoff.model.chat.ChatMsg;
import kickoff.model.chat.CustomIncomingMessagesViewHolder;
import kickoff.model.club.ClubInfo;
import kickoff.model.response.GenericResponse;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class Chatter extends RelativeLayout implements DateFormatter.Formatter, MessageInput.InputListener {
    public Chatter(Context context) {
        super(context);
    }

    public Chatter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chatter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LeagueInfo tournament;

    public void setTournament(LeagueInfo t) {
        tournament = t;

        // Both this method and onAttachedToWindow call load(), so the fetch starts when the second
        // of the two is ready. Each call with both set sends another request, and its result is
        // appended.
        load();
    }

    private void load() {
        // messagesList is only set on attach, and tournament only through setTournament; until
        // both exist nothing is requested.
        if (messagesList != null && tournament != null)
            new RestClient("Chatter").get(Settings.serviceUrl + "/chat/" + tournament.getTournamentType() + "/" + tournament.getId(),
                    new JsonResponseHandler<ChatMessages>(ChatMessages.class) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, ChatMessages response) {
                            response.setTournament(tournament);
                            messagesAdapter.addToEnd(Arrays.asList(response.getMessages()), true);
                        }
                    });
    }

    public void addMessage(final ChatMsg msg) {
        // A message without a club is matched against the tournament's clubs. If no club matches,
        // the message is dropped silently. This path needs tournament to be set.
        if (msg.getClub() == null) {
            ClubInfo club = tournament.getClubById(msg.getClubId());
            if (club != null)
                msg.setClub(club);
            else
                return;
        }

        messagesAdapter.addToStart(msg, true);
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // Text that is empty or only whitespace is rejected. Returning false makes MessageInput
        // keep the text, while true lets it clear the field.
        String text = input.toString().trim();

        if (text.length() == 0)
            return false;

        // The sent message is not added to the list here; the success handler does nothing with
        // the response.
        new RestClient("ChatSender").post(Settings.serviceUrl + "/chat/" + tournament.getTournamentType() + "/" + tournament.getId(),
                "body=" + Uri.encode(text),
                new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
                    }
                });

        return true;
    }

    protected MessagesListAdapter<ChatMsg> messagesAdapter;

    private MessagesList messagesList;
    private MessageInput input;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
            }
        };

        MessageHolders holders = new MessageHolders()
                .setIncomingTextConfig(
                        CustomIncomingMessagesViewHolder.class,
                        R.layout.chatmessage);

        messagesList = findViewById(R.id.messagesList);

        // The current club id is the sender id, which chatkit uses to tell outgoing messages from
        // incoming ones. Only the incoming layout is customised.
        messagesAdapter = new MessagesListAdapter<>(Globals.data.club.id, holders, imageLoader);

        messagesAdapter.setDateHeadersFormatter(this);
        messagesList.setAdapter(messagesAdapter);

        input = findViewById(R.id.input);
        input.getInputEditText().setHint(Settings.localization.get("type.message"));
        input.setInputListener(this);

        load();
    }

    @Override
    public String format(Date date) {
        // Today and yesterday get localised labels. Older dates use the day-month-year template.
        if (DateFormatter.isToday(date)) {
            return Settings.localization.get("match.today");
        } else if (DateFormatter.isYesterday(date)) {
            return Settings.localization.get("match.yesterday");
        } else {
            return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        }
    }

    public boolean opened;

    public LeagueInfo getTournament() {
        return tournament;
    }
}
