/*
 * Lays out four seek bars, mentality, pressing, passing and defending, each ranging 0 to 10, and
 * writes their values into the team fields me, pr, pa and de when the user releases a bar. init
 * does the binding once. It is tried from both constructors, from setStrategy and on attach to a
 * window, and finishes only on the first call where the child bars can be found and a SquadManager
 * has been given. onChangeListener, if set, runs after each write.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import kickoff.model.club.Team;
import kickoff.ui.R;

public class StrategyView extends RelativeLayout {

    private SeekBar mentality, pressing, passing, defending;
    private RelativeLayout mentalityBack, pressingBack, passingBack, defendingBack;
    private boolean initialized = false;
    private int width, height;
    
    private static String LABEL = "StrategyView";
    
    public Runnable onChangeListener;
    
    /**
     * width and height must be stored before init runs, because it sizes the backgrounds from
     * them. After a successful init, later calls only store the values; sizes and listeners keep
     * the team captured the first time.
     */
    public void setStrategy(SquadManager squad, int width, int height) {
        this.squadManager = squad;
        this.width = width;
        this.height = height;
        init();
    }
    
    /**
     * squadManager is still null here, so this init call always returns early, and binding happens
     * later from setStrategy or onAttachedToWindow.
     */
    public StrategyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public StrategyView(Context context) {
        super(context);
        init();
    }
    
    private SquadManager squadManager;

    /**
     * Retries init once the view is attached, covering the case where setStrategy ran before the
     * child bars could be found.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }
    
    private void init() {
        if (initialized)
            return;
        mentality = (SeekBar)findViewById(R.id.mentalitySeekBar);
        // Only the mentality bar is checked; the other seven child views are then looked up
        // without a null check.
        if (mentality == null || squadManager == null)
            return;
        pressing = (SeekBar)findViewById(R.id.pressingSeekBar);
        passing = (SeekBar)findViewById(R.id.passingSeekBar);
        defending = (SeekBar)findViewById(R.id.defendingSeekBar);
        mentalityBack = (RelativeLayout)findViewById(R.id.mentalitySeekBarBack);
        pressingBack = (RelativeLayout)findViewById(R.id.pressingSeekBarBack);
        passingBack = (RelativeLayout)findViewById(R.id.passingSeekBarBack);
        defendingBack = (RelativeLayout)findViewById(R.id.defendingSeekBarBack);

        // Each background gets half the given size; e.g. width 800 and height 600 make each one
        // 400 by 300.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        Log.i(LABEL, "width: " + halfWidth);
        Log.i(LABEL, "height: " + halfHeight);

        LayoutParams layoutParams = (LayoutParams)mentalityBack.getLayoutParams();
        layoutParams.width = halfWidth;
        layoutParams.height = halfHeight;
        mentalityBack.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams)pressingBack.getLayoutParams();
        layoutParams.width = halfWidth;
        layoutParams.height = halfHeight;
        pressingBack.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams)passingBack.getLayoutParams();
        layoutParams.width = halfWidth;
        layoutParams.height = halfHeight;
        passingBack.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams)defendingBack.getLayoutParams();
        layoutParams.width = halfWidth;
        layoutParams.height = halfHeight;
        defendingBack.setLayoutParams(layoutParams);
        

        // All four bars share the range 0–10, and the team's current values become their starting
        // progress.
        mentality.setMax(10);
        pressing.setMax(10);
        passing.setMax(10);
        defending.setMax(10);
        
        final Team team = squadManager.getTeam();
        mentality.setProgress(team.me);
        mentality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only onStopTrackingTouch writes back, so dragging leaves the team unchanged
                // until release. The team is the one captured above, not looked up again.
                team.me = seekBar.getProgress();
                if (onChangeListener !=null)
                    onChangeListener.run();
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        pressing.setProgress(team.pr);
        pressing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                team.pr = seekBar.getProgress();
                if (onChangeListener !=null)
                    onChangeListener.run();
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        passing.setProgress(team.pa);
        passing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                team.pa = seekBar.getProgress();
                if (onChangeListener !=null)
                    onChangeListener.run();
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        defending.setProgress(team.de);
        defending.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                team.de = seekBar.getProgress();
                if (onChangeListener !=null)
                    onChangeListener.run();
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Set last, so an early return above leaves init free to be retried on the next call.
        initialized = true;
    }
}
