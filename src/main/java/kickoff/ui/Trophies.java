/*
 * Shows the static trophies layout, and builds nothing when the inherited checkRestart() returns
 * true.
 */
package kickoff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Trophies extends KoFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(checkRestart()) return null;
		return inflater.inflate(R.layout.dashboard_trophies,container, false);
	}
}
