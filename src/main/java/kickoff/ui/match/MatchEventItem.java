/*
 * Shows one MatchEvent as a timeline row: the minute in the middle, and the text and icon on
 * either the home or the away side, with the other side hidden. The child views are looked up when
 * the row is attached, and the event arrives through setMatchEvent; both paths call populate,
 * which does nothing until both are present, so the two may come in either order.
 */
package kickoff.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class MatchEventItem extends RelativeLayout
{
    private KickOffTextView time;
    private KickOffTextView homeText;
    private KickOffTextView awayText;
    private ImageView homeIcon;
    private ImageView awayIcon;    
    private MatchEvent event;
    private boolean forHome;
    
    public MatchEventItem(Context context)
    {
        super(context);
    }
    
    public MatchEventItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        this.time = (KickOffTextView)findViewById(R.id.matchTime);
        this.homeText = (KickOffTextView)findViewById(R.id.homeText);
        this.awayText = (KickOffTextView)findViewById(R.id.awayText);
        this.homeIcon = (ImageView)findViewById(R.id.homeIcon);
        this.awayIcon = (ImageView)findViewById(R.id.awayIcon);
        populate();
    }
    
    public void setMatchEvent(MatchEvent event, boolean forHome)
    {
        //pertinent match event
        this.event = event;
        this.forHome = forHome;
        populate();
    }
    
    private void populate()
    {
        if ((time == null) || (event == null))
            return;
                
        // Event time is in seconds and is rounded to the nearest minute, so 2730 seconds (45.5
        // minutes) shows as 46'.
        int minutes = Math.round(event.getTime() / 60.0f);
        time.setText(minutes+"\'");
        
        KickOffTextView visibleText, invisibleText;
        ImageView visibleIcon, invisibleIcon;
        
        if (forHome)
        {
            visibleText = homeText;
            invisibleText = awayText;
            visibleIcon = homeIcon;
            invisibleIcon = awayIcon;
        }
        else
        {
            visibleText = awayText;
            invisibleText = homeText;
            visibleIcon = awayIcon;
            invisibleIcon = homeIcon;
        }
        
        // Both sides are set on every call, so calling setMatchEvent again with the other side
        // hides the text shown before.
        invisibleText.setVisibility(INVISIBLE);
        invisibleIcon.setVisibility(INVISIBLE);
        
        visibleText.setVisibility(VISIBLE);
        visibleText.setText(event.getText());
        // An icon resource of 0, as the shootout markers use, hides the icon instead of loading
        // one.
        if (event.getIconRes() != 0)
        {
            visibleIcon.setImageResource(event.getIconRes());
            visibleIcon.setVisibility(VISIBLE);
        }
        else //no icon for that particular event
            visibleIcon.setVisibility(INVISIBLE);
        
        //events with the eye icon open the club view when clicked
        if (event.getIconRes() == R.drawable.eye)
        {
            // The listener opens the club whose id is in userData; outside a MainActivity context
            // the click does nothing.
            setOnClickListener(new OnClickListener() {
                public void onClick(View view)
                {
                    if ((getContext() == null) || !(getContext() instanceof MainActivity))
                        return;

                    ((MainActivity)getContext()).openClubView(event.userData, 1);
                }
            });
        }
    }
}
