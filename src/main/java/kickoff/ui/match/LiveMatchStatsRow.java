/*
 * Row showing one player's overall, rating, position, name and energy bar, followed by nine
 * counters from saves to goals taken from a PlayerStats. Child views are found in
 * onAttachedToWindow, so a setPlayer call made before attachment only stores the data, and
 * populate runs again once the children exist. Each counter gets a Tooltipper click listener that
 * highlights the label and shows a localized tooltip built from that stat's numbers.
 */
package kickoff.ui.match;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerStats;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.ValueBar;
import kickoff.util.Settings;

/**
 * Provided a PlayerData, show the live match stats row
 *
 */
public class LiveMatchStatsRow extends RelativeLayout {

    private TextView overall;
    private TextView pos;
    private TextView rat;
    private TextView playerName;
    private ValueBar energy;
    private KickOffTextView saves;
    private KickOffTextView tackles;
    private KickOffTextView dribbles;
    private KickOffTextView passes;
    private KickOffTextView crosses;
    private KickOffTextView heads;
    private KickOffTextView shots;
    private KickOffTextView assists;
    private KickOffTextView goals;

    private PlayerData player;
    private PlayerStats data;

    /**
     * Children are not looked up here; that waits for onAttachedToWindow.
     */
    public LiveMatchStatsRow(Context context) {
        super(context);
    }

    public LiveMatchStatsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        overall = (TextView) findViewById(R.id.ov);
        rat = (TextView) findViewById(R.id.rating);
        pos = (TextView) findViewById(R.id.position);
        playerName = (TextView) findViewById(R.id.player);

        energy = (ValueBar) findViewById(R.id.valueBar);

        saves = (KickOffTextView) findViewById(R.id.saves);
        tackles = (KickOffTextView) findViewById(R.id.tackles);
        dribbles = (KickOffTextView) findViewById(R.id.dribbles);
        passes = (KickOffTextView) findViewById(R.id.passes);
        crosses = (KickOffTextView) findViewById(R.id.crosses);
        heads = (KickOffTextView) findViewById(R.id.heads);
        shots = (KickOffTextView) findViewById(R.id.shots);
        assists = (KickOffTextView) findViewById(R.id.assists);
        goals = (KickOffTextView) findViewById(R.id.goals);

        // Fills the row with any player given through setPlayer before attachment.
        populate();
    }

    public void setPlayer(PlayerData player, PlayerStats data){
        this.player = player;
        this.data = data;
        populate();
    }

    private void populate(){
        // overall is null until onAttachedToWindow has run, so nothing can be bound yet.
        if(player == null || overall == null) {
            return;
        }
        overall.setText(""+player.org.overall());
        rat.setText(player.rating);
        pos.setText(player.getPositionName());
        playerName.setText(player.getName());

        energy.setValue(player.energy);

        if(data == null){
            // The empty PlayerStats is stored in the field, so later populate calls reuse it
            // instead of creating another.
            data = new PlayerStats();
        }
        setStat(data.sa, saves, "exp.saves");
        setStat(data.ta, tackles, "exp.tackles");
        setStat(data.dr, dribbles, "exp.dribbles");
        setStat(data.pa, passes, "exp.passes");
        setStat(data.cr, crosses, "exp.crosses");
        setStat(data.he, heads, "exp.heads");
        setStat(data.sh, shots, "exp.shots");
        setStat(data.as, assists, "exp.assists");
        setStat(data.go, goals, "exp.goals");

    }

    /**
     * A stat may be null, a boxed Integer or an int array. A two-element array is shown as its
     * sum, so {3,1} shows 4. Otherwise the first element is shown. Null shows 0 and passes an
     * empty array to the tooltip.
     */
    private void setStat(Object statObj, KickOffTextView textView, String key){
        int[] stat;
        if(statObj != null) {
            if (!statObj.getClass().isArray()) {
                stat = new int[]{(Integer) statObj};
            } else {
                stat = (int[]) statObj;
            }
            if (stat.length == 2) {
                textView.setText("" + (stat[0] + stat[1]));
            } else {
                textView.setText("" + stat[0]);
            }
        } else {
            stat = new int[]{};
            textView.setText("" + 0);
        }

        textView.setOnClickListener(new Tooltipper(textView,stat,key));
    }

    /**
     * Precomputes the numbers for a stat's tooltip. For a pair {3,1}, args become {4,3,75,1,25}:
     * the total, then each value with its rounded percent share. A single non-zero value is passed
     * on as is. A zero or empty stat leaves args null, so a click only clears the highlight.
     */
    protected static class Tooltipper implements OnClickListener {

        /**
         * Held weakly; action and the detach callback return early once the view is gone.
         */
        WeakReference<TextView> labelRef;
        int[] args;
        String key;

        public Tooltipper(TextView labelView, int[] stat, String key) {
            this.labelRef = new WeakReference<TextView>(labelView);
            this.key = key;
            if(stat != null && stat.length > 0 ){
                if(stat.length == 2 ){
                    // total, first value and its share, second value and its share
                    this.args = new int[]{stat[0]+stat[1],stat[0],Math.round(stat[0]*100f/(stat[0]+stat[1])),stat[1],Math.round(stat[1]*100f/(stat[0]+stat[1]))};
                } else if(stat[0] != 0){
                    this.args = stat;
                }
            }
        }

        @Override
        public void onClick(View view) {
            action();
        }

        public void action(){
            TextView labelView = labelRef.get();
            if(labelView == null) return;

            if(args == null ){
                labelView.setBackgroundColor(0);
                return;
            }
            // Boxed to Object[] so the numbers can be passed as the localization arguments.
            Object[] args2 = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                args2[i] = args[i];
            }
            // Translucent black highlight, reset to transparent when the tooltip detaches.
            labelView.setBackgroundColor(0x55000000);

            MainActivity ma = getActivity(labelView);
            if(ma == null) return;

            ma.showInfoTextView(labelView, Settings.localization.get(key, args2), true).setOnDetach(new Runnable() {
                @Override
                public void run() {
                    TextView labelView = labelRef.get();
                    if(labelView == null) return;
                    labelView.setBackgroundColor(0);
                }
            });
        }
        /**
         * Unwraps ContextWrapper layers until a MainActivity is found; returns null if the chain
         * has none.
         */
        private MainActivity getActivity(View view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof MainActivity) {
                    return (MainActivity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }

}
