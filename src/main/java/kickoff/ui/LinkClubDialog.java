/*
 * Shows a dialog with the summary of a club found for the signed-in social account: name, overall,
 * league, money, tokens and logo. The user can decline it or pick a club. Declining happens on a
 * tap outside the card, on the cancel button, or automatically when no club was given; each of
 * these notifies the optional LinkClubObserver and dismisses. The cancel button also logs out of
 * Facebook. The choose-club button instead logs out, stores the logout login status and hands the
 * activity to Globals.reCreateActivity. The club and observer live only in fields set by
 * newInstance.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import kickoff.model.club.Club;
import kickoff.util.DrawableCacher;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;

public class LinkClubDialog extends KoDialog {


    private Club club;

    private LinkClubObserver observer;

    /**
     * The club and observer are assigned straight to the new dialog's fields. The observer may be
     * null, and every rejection path then skips the callback.
     */
    public static LinkClubDialog newInstance(Club club, LinkClubObserver observer) {
        LinkClubDialog d = new LinkClubDialog();

        d.club = club;
        d.observer = observer;
        return d;
    }



    @Override
    protected int bgResource() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.link_club_dialog, container, false);

        // With no club to show, the observer is told the link was rejected and the dialog
        // dismisses itself. It still returns the inflated but unpopulated view.
        if (club == null) {
            if (observer != null)
                observer.rejectedLink();
            dismiss();
            return view;
        }

        // swallow touches so they don't reach the background
        view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only ACTION_UP triggers rejection, dismissal and onTouchBg. Returning true for every
        // action consumes ACTION_DOWN too, which Android requires before it delivers the later
        // ACTION_UP to this listener.
        view.findViewById(R.id.linkClubAll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (observer != null)
                        observer.rejectedLink();
                    dismiss();
                    onTouchBg();
                }

                return true;
            }
        });

        // The Facebook session is logged out only when a token exists. Unlike the outside tap,
        // this path does not call onTouchBg.
        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null)
                    LoginManager.getInstance().logOut();
                if (observer != null)
                    observer.rejectedLink();
                dismiss();
            }
        });

        // This path neither notifies the observer nor dismisses the dialog. The logout status is
        // stored before the activity is passed to Globals.reCreateActivity.
        view.findViewById(R.id.chooseClub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessToken.getCurrentAccessToken() != null)
                    LoginManager.getInstance().logOut();
                Globals.setLoginStatus(getActivity(), Globals.LOGIN_STATUS_LOGOUT);
                Globals.reCreateActivity(getActivity());
            }
        });

        // The same size serves as the hexagon width and as both logo dimensions, so the logo is
        // drawn square.
        int logoSize = (int) getResources().getDimension(R.dimen.chooseClub_overallWidth);

        ViewHelper.setBackground(view.findViewById(R.id.moneyIcon), DrawableCacher.getMoney(getActivity()));
        ViewHelper.setBackground(view.findViewById(R.id.tokenIcon), DrawableCacher.getToken(getActivity()));

        TextView overall = (TextView) view.findViewById(R.id.overallText);
        ViewHelper.setBackground(overall, DrawableCacher.getResizedBitmapDrawable(getActivity(),
                R.drawable.hexagon_popup, logoSize, (int) getResources().getDimension(R.dimen.chooseClub_overallHeight)));

        ((TextView)view.findViewById(R.id.money)).setText(Formatter.format(club.cm));
        ((TextView)view.findViewById(R.id.token)).setText(Formatter.format(club.cc));

        ((TextView)view.findViewById(R.id.clubName)).setText(club.cn);
        // String concatenation turns the number into text, because TextView.setText(int) would
        // treat it as a resource id. The league key appends Club.getTopLeagueLevel(club.ll) to
        // tournaments.league, and Club.getLeagueNumber(club.ll) is passed as the localization
        // argument.
        overall.setText("" + club.ov);
        ((TextView) view.findViewById(R.id.league)).setText(Settings.localization.get("tournaments.league" +
                Club.getTopLeagueLevel(club.ll), Club.getLeagueNumber(club.ll)));

        // The logo fields club.lo, ta, c1, c2 and c3 are passed as they stand into a logoSize by
        // logoSize box.
        DrawableCacher.setLogo(view.findViewById(R.id.logo), club.lo, club.ta,
                club.c1, club.c2, club.c3, logoSize, logoSize);

        return view;
    }

    /**
     * A single callback serves every path that declines the shown club: a null club, an outside
     * tap and cancel. Choosing the club does not call it.
     */
    public interface LinkClubObserver {
        public void rejectedLink();
    }
}
