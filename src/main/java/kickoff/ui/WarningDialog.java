/*
 * Shows a short message in a dialog that fades out and closes itself. The text comes from the
 * field that newInstance fills. An alpha animation waits one second, then takes one more second to
 * reach full transparency. Its end callback dismisses the dialog, so the dialog stays up about two
 * seconds in all.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import kickoff.ui.views.KickOffTextView;

public class WarningDialog extends KoDialog  implements Animator.AnimatorListener
{

    private String msg;

    public static WarningDialog newInstance(String msg)
    {
        WarningDialog frag = new WarningDialog();
        frag.msg = msg;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.warning, container, false);
        KickOffTextView text = ((KickOffTextView)root.findViewById(R.id.msg));
        text.setText(msg);
        // Animates the root view's alpha from its current value down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(root,"alpha", 0.0f);
        animator.setDuration(1000);
        animator.addListener(this);
        animator.setStartDelay(1000);
        animator.start();
        return root;
    }

    //get's called when fading out is ended
    @Override
    public void onAnimationEnd(Animator animation)
    {
       dismiss();
    }

    @Override
    protected int bgResource()
    {
        // Returns the id of the view named bg in the warning layout to the KoDialog base.
        return R.id.bg;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
