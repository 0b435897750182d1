/*
 * Shows one page per staff level, for trainers or scouts, and lets the player buy the next level
 * or upgrade the held one. Each page compares its StaffData with the club's current staff of the
 * same kind in Globals.data.club to choose an upgrade button, a buy button or none. Buying posts
 * to the REST service; on success it changes the club's staff, redraws and refreshes club data.
 * Upgrading opens a MainActivity screen with the FinishedStaffUpgradeListener. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds all pages.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import kickoff.model.response.GenericResponse;
import kickoff.model.staff.StaffData;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.staff.TrainerBusyDialog;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.FinishedStaffUpgradeListener;

import org.apache.http.Header;

public class StaffPagerAdapter extends PagerAdapter
{
	private final Context context;
	private StaffData[] staffs;
	private FinishedStaffUpgradeListener listener;

	public StaffPagerAdapter(Context _context, StaffData[] _staffs, FinishedStaffUpgradeListener listener)
	{
		this.context = _context;
		this.staffs = _staffs;
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return this.staffs.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		final StaffData staff = this.staffs[position];

		View layout = ViewGroup.inflate(this.context, R.layout.staff_page, null);

		TextView overallText = (TextView) layout.findViewById(R.id.staffOverall);
		TextView nameText = (TextView) layout.findViewById(R.id.staffName);
		KickoffButton button = (KickoffButton) layout.findViewById(R.id.staffButton);
		View staffImage = layout.findViewById(R.id.staffImage);

		DrawableCacher.setResizedDrawable(overallText, R.drawable.rate_bg, (int) layout.getResources().getDimension(
				R.dimen.staffPage_OverallSize), (int) layout.getResources().getDimension(R.dimen.staffPage_OverallSize));

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag set further down picks the action: "buy" starts a purchase, anything
				// else opens the upgrade screen.
				if (((String) v.getTag()).equals("buy"))
				{
					// Globals.canBuy is given the price and the token cost for this base overall;
					// if it returns false, nothing is sent.
					if (!Globals.canBuy(context, staff.price, StaffData.TOKENS.get(staff.getBaseOverall())))
						return;
					buyStaff(staff);
				}
				else
				{
					((MainActivity) context).openUpgradeStaff(staff.objectName, listener);	
				}
			}
		});

		nameText.setText(staff.name);

		int width = (int) staffImage.getResources().getDimension(R.dimen.staffPage_StaffWidth);
		int height = (int) staffImage.getResources().getDimension(R.dimen.staffPage_Height);

		// The image is chosen by page index, so trainerResources and scoutResources need at least
		// as many entries as there are pages.
		DrawableCacher.setResizedDrawable(
				staffImage,
				staff.objectName.equals("trainer") ? Globals.trainerResources[position]
						: Globals.scoutResources[position], width, height);

		// The club's currently held staff of the same kind as this page is the reference for every
		// branch below.
		StaffData boughtStaff = staff.objectName.equals("trainer") ? Globals.data.club.trainer : Globals.data.club.scout;

		// Same level as the held staff: the page shows its active overall, and the button hides
		// once active overall reaches base + 4; base 70 at active 74 hides it, and at 72 it offers
		// an upgrade.
		if (boughtStaff.getBaseOverall() == staff.getBaseOverall())
		{
			if (boughtStaff.activeOverall() == staff.getBaseOverall() + 4)
				button.setVisibility(View.INVISIBLE);
			else
			{
				button.setVisibility(View.VISIBLE);
				button.setTag("upgrade");
				button.setLocalizedText("upgrade");
			}
			overallText.setText(boughtStaff.activeOverall() + "");
		}
		else
		{
			overallText.setText(staff.getBaseOverall() + "");
			// A level below the held one is already surpassed, so no action is offered.
			if (boughtStaff.getBaseOverall() > staff.getBaseOverall())
			{
				button.setVisibility(View.INVISIBLE);
				overallText.setBackgroundResource(R.drawable.rate_bg);
			}
			else if (staff.getBaseOverall()  == boughtStaff.activeOverall() + 1)
			{
				// Buying is offered only when this base is exactly one above the held active
				// overall: held active 74 allows buying base 75, while base 80 falls to the hidden
				// case.
				overallText.setBackgroundResource(R.drawable.rate_not_upgraded);
				button.setTag("buy");
				// The text is cleared so the button shows only the price set two lines below.
				button.setText(null);
				button.setVisibility(View.VISIBLE);
				button.setPrice(staff.price, StaffData.TOKENS.get(staff.getBaseOverall()));
			}
			else
			{
				overallText.setBackgroundResource(R.drawable.rate_not_upgraded);
				button.setVisibility(View.INVISIBLE);
			}
		}

		container.addView(layout, 0);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	public void setStaffs(StaffData[] staffs)
	{
		this.staffs = staffs;
		this.notifyDataSetChanged();
	}

	private void buyStaff(final StaffData staff)
	{
		// A trainer with a playerId set cannot be replaced, so a dialog is shown and nothing is
		// posted.
		if (staff.objectName.equals("trainer"))
			if (Globals.data.club.trainer.playerId != null)
			{
				TrainerBusyDialog dialog = new TrainerBusyDialog();
				((MainActivity) this.context).openDialog(dialog);
				return;
			}

		RestClient client = new RestClient(this.context, Settings.localization.get("loading"));
		// Posts to serviceUrl/buyUri/baseOverall with no request body.
		client.post(Settings.serviceUrl + "/" + staff.buyUri + "/" + staff.getBaseOverall(), null,
				new JsonResponseHandler<GenericResponse>(GenericResponse.class)
				{

					@Override
					public void onSuccess(int arg0, Header[] arg1, GenericResponse resp)
					{
						// A result of 0 means the server refused; its message is shown and local
						// state is left unchanged.
						if (resp.result == 0)
							Globals.handleRespMsg(context, resp.msg);
						else
						{
							// The staff is changed before notifyDataSetChanged so that rebuilt
							// pages compare against the new staff.
							Globals.changeStaff((Activity) context, staff);
							StaffPagerAdapter.this.notifyDataSetChanged();
							Globals.refreshClub((Activity) context, resp.cu);
						}
					}
				});
	}
	
	@Override
	public int getItemPosition(Object object)
	{
	   return POSITION_NONE;
	}
}
