/*
 * Row view for one MatchText: a minute label, the text, an optional jersey, and an optional icon
 * scaled to keep its aspect ratio inside the layout's box. fadeIn slides the row down from above
 * by running a Fader every 30 ms on a shared scheduler. The Fader edits the row's margins off the
 * UI thread and posts a LayoutRequester to the activity so layout happens on the UI thread. Views
 * are looked up on attach, so setMatchText before attachment only stores the text.
 */
package kickoff.ui.match;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Globals;

/**
 * View class to visualise a match text.
 *
 */
public class MatchCommentaryItem extends LinearLayout {

    private KickOffTextView txt;
    private KickOffTextView time;
    private View icon;
    private View jersey;
    private MatchText matchText;

    public MatchCommentaryItem(Context context) {
        super(context);
    }

    public MatchCommentaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        time = (KickOffTextView) findViewById(R.id.matchTime);
        txt = (KickOffTextView) findViewById(R.id.matchText);
        icon = findViewById(R.id.matchIcon);
        jersey = findViewById(R.id.jersey);
        if(matchText != null) {
            setMatchText(matchText);
        }
    }

    public void fadeIn(){
        Fader fader = new Fader(this);
        // The future is kept on the Fader so it can cancel itself after the last frame.
        fader.future = Globals.scheduler.scheduleAtFixedRate(fader,0,30, TimeUnit.MILLISECONDS);
    }

    /**
     * Requests a new layout on the UI thread, doing nothing if the row has been collected.
     */
    private static final class LayoutRequester implements Runnable {

        private final WeakReference<MatchCommentaryItem> ref;

        private LayoutRequester(MatchCommentaryItem context) {
            this.ref = new WeakReference<MatchCommentaryItem>(context);
        }

        @Override
        public void run() {
            if (ref.get() == null) {
                Log.i("LayoutRequester", "MatchCommentaryItem ref is NULL!");
                return;
            }

            ref.get().requestLayout();
        }
    }

    private static final class Fader implements Runnable {

        private final WeakReference<MatchCommentaryItem> ref;
        private final RelativeLayout.LayoutParams params;
        private int frame;
        private final float top;
        private final float step;
        private ScheduledFuture future;

        private Fader(MatchCommentaryItem context) {
            this.ref = new WeakReference<MatchCommentaryItem>(context);
            // Requires the row's layout params to be RelativeLayout params; the Fader edits them
            // in place.
            this.params = (RelativeLayout.LayoutParams) context.getLayoutParams();
            // Start offset of 42dp in pixels, moved over 15 frames. At density 2, top is 84 and
            // step is 5.6.
            this.top = Math.round(42f*context.getResources().getDisplayMetrics().density);
            this.step = top/15f;
            // The row starts hidden above its slot before the first frame runs.
            params.setMargins(0, - (int) top, 0, 0);
            context.requestLayout();
        }

        @Override
        public void run() {
            // The row is gone, so the repeating task cancels itself and purges the scheduler
            // queue.
            if (ref.get() == null) {
                Log.i("Fader", "MatchCommentaryItem ref is NULL!");
                future.cancel(false);
                future = null;
                Globals.scheduler.purge();
                return;
            }
            // Frames 0 to 14 move the row; at 30 ms each the slide takes about half a second.
            if(frame>=15) { // last frame: snap to the final position and stop
                params.setMargins(0, 0, 0, 0);
                ((MainActivity)ref.get().getContext()).runOnUiThread(new LayoutRequester(ref.get()));
                future.cancel(false);
                future = null;
                Globals.scheduler.purge();
                frame++;
                return;
            }
            // The margin rises linearly from -top toward 0. For example, frame 5 with top 84 gives
            // round(28 - 84) = -56.
            params.setMargins(0,Math.round(step*frame-top),0,0);
            ((MainActivity)ref.get().getContext()).runOnUiThread(new LayoutRequester(ref.get()));
            frame++;
        }
    }

    public void setMatchText(MatchText matchText) {
        this.matchText = matchText;
        if(txt == null) return;

        // getTime is divided by 60 and rounded, so 125 gives 2. Values under 10 get three leading
        // spaces, which keeps the column aligned.
        int min = Math.round(matchText.getTime() / 60f);
        time.setText((min<10?"   ":"")+min+"'");
        txt.setText(matchText.getText());

        Drawable j = matchText.getJersey(getContext());
        if(j != null) {
            jersey.setBackgroundDrawable(j);
            jersey.setVisibility(VISIBLE);
        } else {
            jersey.setVisibility(GONE);
        }

        // An icon resource of 0 means no icon; the icon is hidden and the plain background used.
        if(matchText.getIconRes() != 0){
            icon.setBackgroundResource(matchText.getIconRes());
            if(icon.getBackground() != null) {
                icon.setVisibility(VISIBLE);
                int w = icon.getBackground().getIntrinsicWidth();
                int h = icon.getBackground().getIntrinsicHeight();
                LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) icon.getLayoutParams();
                // A wide icon keeps the box width and shrinks the height, centred by the added top
                // margin. For a 40x20 icon in a 30x30 box, h2 is 15 and the top margin grows by 7.
                if(w>h){
                    int h2 = Math.round((float)layoutParams.width*h/w);
                    layoutParams.setMargins(
                            layoutParams.leftMargin
                            ,layoutParams.topMargin+((layoutParams.height-h2)/2)
                            ,layoutParams.rightMargin
                            ,layoutParams.bottomMargin
                    );
                    layoutParams.height = h2;
                    icon.requestLayout();
                } else if(w<h){
                    int w2 = Math.round((float)layoutParams.height*w/h);
                    layoutParams.setMargins(
                            layoutParams.leftMargin+((layoutParams.width-w2)/2)
                            ,layoutParams.topMargin
                            ,layoutParams.rightMargin
                            ,layoutParams.bottomMargin
                    );
                    layoutParams.width = w2;
                    icon.requestLayout();
                }
            }
            // Rows with both a jersey and an icon get the highlighted background.
            if(j != null) {
                setBackgroundResource(R.drawable.highlightedcommentbg);
            } else {
                setBackgroundResource(R.drawable.matchcommentarybg);
            }
        } else {
            setBackgroundResource(R.drawable.matchcommentarybg);
            icon.setVisibility(GONE);
        }
    }
}
