/*
 * Draws a PlayerOnPitch's drag shadow at full opacity: a dimmed card is briefly un-dimmed, drawn
 * onto the shadow canvas, then dimmed again.
 */
package kickoff.ui.team;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

public class PlayerOnPitchDragShodowBuilder extends View.DragShadowBuilder {

  private final static String LABEL = "PlayerInTeamDragShadowBuilder";
  
  public PlayerOnPitchDragShodowBuilder(View v) {
    super(v);
  }
  
  @Override
  public void onDrawShadow(Canvas canvas) {
    Log.i(LABEL, "SHADOW");
    PlayerOnPitch pitch = ((PlayerOnPitch)getView());
    boolean off = pitch.isOff();
    if(off)
      pitch.setOff(false);
    getView().draw(canvas);
    if(off)
      pitch.setOff(true);
  }

}
