/*
 * A Facebook login button that arms the shared FBConnectHelper for CONNECT on every click, routing
 * the resulting login to checkFBClub.
 */
package kickoff.util.FBHelper;

import android.content.Context;

import com.facebook.login.widget.LoginButton;

public class FBLoginButton extends LoginButton {

    public FBLoginButton(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {

        FBConnectHelper.getInstance().setConnectionType(FBConnectHelper.CallType.CONNECT);

        return super.performClick();
    }
}
