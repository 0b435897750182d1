/*
 * Shows the club's trainer or scout with four upgrade cells and sends requests to the server to
 * start or finish an upgrade. newInstance picks the staff object by name, and onCreateView
 * configures each cell with this dialog as its click observer. Each click arrives at
 * clickedUpgrade, which finishes an upgrade when one is running and starts one otherwise. Both
 * outcomes write to the shared staff data, refresh every cell and the club, and schedule or cancel
 * a local notification keyed by the staff's overall and type.
 */
package kickoff.ui.staff;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kickoff.model.notifications.PushNotification;
import kickoff.model.staff.StaffData;
import kickoff.model.staff.Trainer;
import kickoff.model.staff.UpgradeResponse;
import kickoff.ui.KoDialog;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.StaffUpgradeCell;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.FinishedStaffUpgradeListener;
import kickoff.util.receivers.LocalNotificationManager;

import org.apache.http.Header;

public class StaffUpgradeDialog extends KoDialog implements StaffUpgradeCell.ClickedUpgradeObserver {

	private StaffData staffData;
	private StaffUpgradeCell[] cells = new StaffUpgradeCell[4];
	private FinishedStaffUpgradeListener listener;
	private TextView overallLabel;

	/**
	 * A null name returns a bare dialog with no staff data and no listener. Any name other than
	 * "trainer" or "scout" also leaves staffData null. onCreateView then hides the content.
	 */
	public static StaffUpgradeDialog newInstance(String objectName, FinishedStaffUpgradeListener finishedListener) {
		StaffUpgradeDialog dialog = new StaffUpgradeDialog();

		if (objectName == null) {
			return dialog;
		}

		dialog.listener = finishedListener;

		if (objectName.equals("trainer")) {
			dialog.staffData = Globals.data.club.trainer;
		} else if (objectName.equals("scout")) {
			dialog.staffData = Globals.data.club.scout;
		}

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.staff_upgrade_view, container, false);

		view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		if (staffData == null) {
			view.findViewById(R.id.container).setVisibility(View.GONE);
			return view;
		}

		overallLabel = (TextView) view.findViewById(R.id.overallTop);
		overallLabel.setText("" + staffData.activeOverall());
		DrawableCacher.setResizedDrawable(overallLabel, R.drawable.rate_bg,
				(int) view.getResources().getDimension(R.dimen.upgradeStaffOverallBigSize),
				(int) view.getResources().getDimension(R.dimen.upgradeStaffOverallBigSize));

		View v = view.findViewById(R.id.staffFigure);
		// The figure size is fixed in density-independent units and converted to pixels; at
		// density 2.0 it becomes 168 x 418.
		int w = (int) (v.getResources().getDisplayMetrics().density * 84);
		int h = (int) (v.getResources().getDisplayMetrics().density * 209);

		int drawableRid = 0;
		if (staffData instanceof Trainer) {
			drawableRid = Globals.trainerResources[staffData.getIndex()];
		} else {
			drawableRid = Globals.scoutResources[staffData.getIndex()];
		}

		DrawableCacher.setResizedDrawable(v, drawableRid, w, h);
		((TextView) view.findViewById(R.id.staffName)).setText(staffData.name);
		((KickOffTextView) view.findViewById(R.id.staffType)).setLocalizedText(staffData.objectName);
		((KickOffTextView) view.findViewById(R.id.descLabel)).setLocalizedText("msg." + staffData.objectName,
				staffData.activeOverall());

		cells[0] = (StaffUpgradeCell) view.findViewById(R.id.cell1);
		cells[1] = (StaffUpgradeCell) view.findViewById(R.id.cell2);
		cells[2] = (StaffUpgradeCell) view.findViewById(R.id.cell3);
		cells[3] = (StaffUpgradeCell) view.findViewById(R.id.cell4);
		// Assumes the layout provides exactly four cells and that getOveralls has at least four
		// levels, one per cell.
		for (int i = 0; i < 4; i++) {
			cells[i].config(staffData, staffData.getOveralls()[i], this);
		}

		return view;
	}

	@Override
	protected int bgResource() {
		return R.id.root;
	}

	@Override
	public void clickedUpgrade(int tLevel) {
		// The same cell click is reused for both actions; which one runs depends only on whether
		// the staff is currently upgrading.
		if (staffData.isUpgrading()) {
			Log.i("TAGG", "finished upgrade = " + tLevel);
			finishUpgrade(tLevel);
		} else {
			startUpgrade(tLevel);
			Log.i("TAGG", "start upgrade = " + tLevel);
		}
	}

	private void startUpgrade(final int toLevel) {
		new RestClient(getActivity(), Settings.localization.get("loading")).post(Settings.serviceUrl + "/" + staffData.upgradeUri, null,
				new JsonResponseHandler<UpgradeResponse>(UpgradeResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, UpgradeResponse responseObject) {
						Log.i("TAG", "rescpCode = " + responseObject.result);
						if (responseObject.result == 0) {
							Globals.handleRespMsg(getActivity(), responseObject.msg);
						} else {
							// The server's start and end are stored on the chosen level before it
							// becomes the current overall, so updateCells and the notification see
							// the new timing.
							staffData.getOveralls()[toLevel].start = responseObject.st;
							staffData.getOveralls()[toLevel].end = responseObject.end;
							staffData.setCurrentOverall(staffData.getOveralls()[toLevel]);

							updateCells();

							Globals.refreshClub(getActivity(), responseObject.cu);

							// The delay is the server end time minus the current time, in seconds.
							// The request id comes from the overall and type, so finishUpgrade can
							// derive the same id to cancel it.
							LocalNotificationManager.setUpLocalNotification(
									getActivity(),
									responseObject.end - Globals.time.getSeconds(),
									new PushNotification(Settings.localization.get(staffData.objectName.equals("scout") ? "ntf.scu"
											: "ntf.tru"), LocalNotificationManager.getRequestIdForStaff(
											staffData.activeOverall(), staffData.objectName)));
						}
					}
				});
	}

	private void finishUpgrade(final int toLevel) {
		new RestClient(getActivity(), Settings.localization.get("loading")).post(Settings.serviceUrl + "/" + staffData.upgradeUri,
				"f=1", new JsonResponseHandler<UpgradeResponse>(UpgradeResponse.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, UpgradeResponse responseObject) {
						if (responseObject.result == 0) {
							Globals.handleRespMsg(getActivity(), responseObject.msg);
						} else {

							// The cancel id is computed before staffData.finishUpgrade is called,
							// so it comes from the same state the start request left behind.
							LocalNotificationManager.cancelLocalNotification(
									getActivity(),
									LocalNotificationManager.getRequestIdForStaff(staffData.activeOverall(),
											staffData.objectName));

							staffData.finishUpgrade();
							staffData.getOveralls()[toLevel].start = 0;
							staffData.getOveralls()[toLevel].end = 0;
							updateCells();

							Globals.refreshClub(getActivity(), responseObject.cu);

							// The listener is set only when newInstance received a non-null name.
							listener.finishedUpgrade();

							// For example, an overall of 74 closes the dialog after finishing,
							// while 73 keeps it open.
							if (staffData.activeOverall() % 5 == 4) {
								dismiss();
							}
						}
					}
				});
	}

	private void updateCells() {
		for (StaffUpgradeCell cell : cells) {
			cell.updateUI();
		}
	}
}
