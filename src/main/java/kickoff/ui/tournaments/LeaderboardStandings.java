/*
 * Shows one page of the paged leaderboard with paging buttons and a countdown to the leaderboard's
 * end. reload requests ITEMS clubs starting at offset. ResponseHandler stores the parsed
 * LeaderboardData and calls populate, which fills the list, computes the page counts and starts
 * the countdown task. The first request is sent with offset -1. The page in that first response
 * becomes myPage, and the paging buttons stay inactive until then. The countdown runs on
 * Globals.scheduler once per second and passes each tick to the UI thread. It stops when the end
 * time has passed or when the view is detached.
 */
package kickoff.ui.tournaments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kickoff.model.tournament.LeaderboardData;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffLoader;
import kickoff.util.Formatter;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.LbStandingsAdapter;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class LeaderboardStandings extends RelativeLayout implements View.OnClickListener{
	private ViewHolder views;
    private LeaderboardData lbdata;
    /**
     * Handle to the single repeating countdown task; it is cancelled in updateTime and
     * onDetachedFromWindow.
     */
    private Future timer;

    private int currentPage;
    private int totalPages;
    /**
     * Page index taken from the first response and used as the target of the forward and rewind
     * jumps.
     */
    private int myPage;

	/**
	 * Page size, used both in the request URL and in every offset and page calculation.
	 */
	public static final int ITEMS = 20;
	/**
	 * -1 means no page has been loaded yet; populate replaces it with myPage * ITEMS.
	 */
	private int offset = -1;
	
	public LeaderboardStandings(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LeaderboardStandings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeaderboardStandings(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.views = new ViewHolder();
		views.standings = (ListView)findViewById(kickoff.ui.R.id.standings);
        views.loader = (KickoffLoader)findViewById(kickoff.ui.R.id.loader);
		views.noLeaderboard = (KickOffTextView)findViewById(kickoff.ui.R.id.noLeaderboard);
        views.time = (KickOffTextView)findViewById(kickoff.ui.R.id.time);
        views.header = findViewById(kickoff.ui.R.id.header);
        views.shadow = findViewById(kickoff.ui.R.id.shadow);
		views.pageNumber = (KickOffTextView)findViewById(kickoff.ui.R.id.pageNumber);
		views.nextButton = (ImageButton)findViewById(kickoff.ui.R.id.nextButton);
		views.backButton = (ImageButton)findViewById(kickoff.ui.R.id.backButton);
		views.forwardButton = (ImageButton)findViewById(kickoff.ui.R.id.forwardButton);
		views.rewindButton = (ImageButton)findViewById(kickoff.ui.R.id.rewindButton);
        views.bottombar = findViewById(kickoff.ui.R.id.bottomBar);

		views.nextButton.setOnClickListener(this);
		views.backButton.setOnClickListener(this);
		views.forwardButton.setOnClickListener(this);
		views.rewindButton.setOnClickListener(this);

		reload();
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks until a first response has set the offset, and while no data is loaded.
		if(lbdata == null || offset == -1){
			return;
		}
		if(v == views.nextButton){
			offset += ITEMS;
			// Stops at the last page: with count 45 and offset 40, next gives 60, which is 45 or
			// more, so it returns to 40 and the same page is requested again.
			if(offset >= lbdata.count){
				offset -= ITEMS;
			}
			reload();
		}
		else if(v == views.backButton){
			offset -= ITEMS;
			if(offset < 0){
				offset = 0;
			}
			reload();
		}
		else if(v == views.forwardButton){
			// Jumps to the own page if it lies ahead, otherwise to the last page; for count 45
			// that is (3-1)*20 = 40.
			if(currentPage < myPage){
				offset = myPage * ITEMS;
			}
			else{
				offset = (totalPages-1) * ITEMS;
			}
			reload();
		}
		else if(v == views.rewindButton){
			// Jumps back to the own page if it lies behind, otherwise to the first page.
			if(currentPage > myPage){
				offset = myPage * ITEMS;
			}
			else{
				offset = 0;
			}
			reload();
		}
	}

	protected void removeLoader() {
		if(views == null){
			return;
		}
		if(views.loader != null){
			views.loader.setVisibility(View.GONE);
		}
	}

	protected void showLoader() {
		if(views == null){
			return;
		}
		if(views.loader != null){
			views.loader.setVisibility(View.VISIBLE);
		}
	}

	public void reload(){
		showLoader();
		// The handler holds this view weakly, so a pending request does not keep a detached view
		// alive; the first call sends offset -1.
		new RestClient("Leaderboard").get(Settings.serviceUrl+"/leaderboard/0/"+offset+"/"+ITEMS+"?paged=1", new ResponseHandler(LeaderboardData.class, this));
	}

    /**
     * Hides the header, shadow and bottom bar so only the empty-state text shows.
     */
    protected void showNoLeaderboard() {
		if(views == null){
			return;
		}
        views.noLeaderboard.setVisibility(View.VISIBLE);
        views.header.setVisibility(View.GONE);
        views.shadow.setVisibility(View.GONE);
        views.bottombar.setVisibility(View.GONE);
    }

    protected void hideNoLeaderboard() {
		if(views == null){
			return;
		}
        views.noLeaderboard.setVisibility(View.GONE);
        views.header.setVisibility(View.VISIBLE);
        views.shadow.setVisibility(View.VISIBLE);
        views.bottombar.setVisibility(View.VISIBLE);
    }

	/**
	 * Runs after every response, successful or not, so the loader shown by reload is always
	 * removed here.
	 */
	private void populate() {
		removeLoader();
		if(lbdata == null || lbdata.clubs == null || lbdata.clubs.length == 0){
			showNoLeaderboard();
			return;
		}
		hideNoLeaderboard();
		views.standings.setAdapter(new LbStandingsAdapter(getContext(), lbdata.clubs));
		if(lbdata.clubs.length > 0){
			// Keeps a single countdown task. A new one starts only while attached, and only if none
			// exists or updateTime cancelled the old one.
			if((timer == null || timer.isCancelled()) && getWindowToken() != null){
				timer = Globals.scheduler.scheduleAtFixedRate(new TimeUpdater(this), 0, 1000, TimeUnit.MILLISECONDS);
			}
			this.currentPage = lbdata.page;
			// Rounds up: count 45 gives 2 + 1 = 3 pages, and count 40 gives 2.
			this.totalPages = (lbdata.count/ITEMS) + (lbdata.count%ITEMS == 0 ? 0 : 1);
			// page is zero-based, so the label shows it plus one, as in "1/3".
			views.pageNumber.setText((currentPage + 1) + "/" + totalPages);
			if(offset == -1){
				this.myPage = lbdata.page;
				this.offset = myPage * ITEMS;
			}
		}
	}

    /**
     * Runs on the scheduler thread, where views must not be touched, so each tick only posts
     * UiUpdater to the UI thread. Both hold the view weakly, so the repeating task does not keep
     * it alive; the context must be an Activity.
     */
    private static final class TimeUpdater implements Runnable {
        private final WeakReference<LeaderboardStandings> ref;
        private final UiUpdater uiUpdater;
        public TimeUpdater(LeaderboardStandings standings) {
            ref = new WeakReference<LeaderboardStandings>(standings);
            uiUpdater = new UiUpdater(standings);
        }
        @Override
        public void run() {
            if(ref.get() == null){
                Log.i("LeaderboardStandings.R", "LeaderboardStandings ref is NULL!");
                return;
            }
            ((Activity)ref.get().getContext()).runOnUiThread(uiUpdater);
        }

        private static class UiUpdater implements Runnable {
            private final WeakReference<LeaderboardStandings> ref;
            private UiUpdater(LeaderboardStandings standings) {
                ref = new WeakReference<LeaderboardStandings>(standings);
            }
            @Override
            public void run() {
                if(ref.get() == null){
                    Log.i("LeaderboardStandings.R", "LeaderboardStandings ref is NULL!");
                    return;
                }
                ref.get().updateTime();
            }
        }
    }

    private void updateTime() {
        if(lbdata == null){
            return;
        }
        // Seconds left until the leaderboard ends; once the end time has passed, the task is
        // cancelled and the localized "finished" text replaces the timer.
        int diff = lbdata.end - Globals.time.getSeconds();
        if(diff < 0 ){
            // cancel(false) lets a tick that is already running finish; isCancelled then lets
            // populate start a new timer.
            timer.cancel(false);
            views.time.setLocalizedText("finished");
        }
        else{
            views.time.setText(Formatter.getTimeStr(diff));
        }
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        if(timer != null){
            timer.cancel(false);
            timer = null;
            // purge removes cancelled tasks from the scheduler queue straight away.
            Globals.scheduler.purge();
        }
    }

	private static final class ResponseHandler extends JsonResponseHandler<LeaderboardData> {
		private WeakReference<LeaderboardStandings> weakThis;
		public ResponseHandler(Class<LeaderboardData> clazz, LeaderboardStandings that) {
			super(clazz);
			this.weakThis = new WeakReference<LeaderboardStandings>(that);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, LeaderboardData response) {
			LeaderboardStandings that = weakThis.get();
			if(that == null){
				return;
			}
			that.lbdata = response;
			that.populate();
		}
		@Override
		public void onError(Throwable t) {
			LeaderboardStandings that = weakThis.get();
			if(that == null){
				return;
			}
			// On failure the data is cleared, so populate shows the empty state; offset keeps its
			// value, and if it is still -1 the buttons stay inactive.
			that.lbdata = null;
			that.populate();
		}
	}
	
	static class ViewHolder{
		ListView standings;
        KickoffLoader loader;
		KickOffTextView noLeaderboard;
        KickOffTextView time;
        View header;
        View shadow;
		KickOffTextView pageNumber;
		ImageButton nextButton;
		ImageButton backButton;
		ImageButton forwardButton;
		ImageButton rewindButton;
        View bottombar;
	}
}
