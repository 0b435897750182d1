/*
 * Shows a dialog with a grid of formation choices built for one player, and closes itself when a
 * formation upgrade finishes. The factory stores the player before any view exists. onCreateView
 * then registers the dialog as a trainer-activity observer, inflates the layout and wires the grid
 * to an adapter for that player. It also gives the grid container a shadow. Only the finished
 * callback of the observer does anything; the started callback is empty.
 */
package kickoff.ui.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import kickoff.model.player.Player;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Interfaces.TrainerActivityObserver;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.FormationAddGridAdapter;

public class PlayerFormationAddDialog extends KoDialog implements TrainerActivityObserver {

    private Player player;

    private View rootView;
    private GridView gridView;

    /**
     * Sets the player directly on the field rather than through fragment arguments, so the dialog
     * must come from this factory before onCreateView runs.
     */
    public static PlayerFormationAddDialog getInstance(Player player) {
        PlayerFormationAddDialog dialog = new PlayerFormationAddDialog();
        dialog.player = player;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registration happens before the view is built, so formation upgrade events can reach
        // upgradeFinished and dismiss the dialog.
        Globals.registerTrainerActivityObserver(this);

        rootView = inflater.inflate(R.layout.formation_add_view, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);

        // Consuming every touch on the grid container keeps taps there from reaching whatever lies
        // behind the dialog.
        rootView.findViewById(R.id.gridContainer).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // eat it
                return true;
            }
        });

        gridView.setAdapter(new FormationAddGridAdapter(getActivity(), player));

        ViewHelper.addShadowToView(rootView.findViewById(R.id.gridContainer), getActivity());

        return rootView;
    }

    @Override
    protected int bgResource() {
        // Tells the base dialog which resource identifies its background area.
        return R.id.formationAll;
    }

    @Override
    public void upgradeFinished(UpgradeType upgradeType, String playerName) {
        // Only a formation upgrade closes the dialog; other upgrade types leave it open.
        if(upgradeType == UpgradeType.FORMATION) {
            this.dismiss();
        }
    }

    @Override
    public void upgradeStarted(UpgradeType upgradeType) { }
}
