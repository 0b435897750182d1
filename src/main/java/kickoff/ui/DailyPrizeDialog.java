/*
 * Shows five daily prize slots whose amounts come from the club's league level and whose highlight
 * comes from the club's day count. Touches on the container are consumed, and dismiss only defers
 * to KoDialog.
 */
package kickoff.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kickoff.ui.views.DailyPrizeView;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.PrizeCalculator;

public class DailyPrizeDialog  extends KoDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.daily_prize_dialog, container, false);
			view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

			// Integer division keeps a tenth of the champion prize and drops the remainder: a
			// champPrize result of 12345 gives 1234.
			int champPrize =   PrizeCalculator.champPrize(Globals.data.club.ll) / 10;

			DailyPrizeView prize1 = (DailyPrizeView) view.findViewById(R.id.prize1);
			DailyPrizeView prize2 = (DailyPrizeView) view.findViewById(R.id.prize2);
			DailyPrizeView prize3 = (DailyPrizeView) view.findViewById(R.id.prize3);
			DailyPrizeView prize4 = (DailyPrizeView) view.findViewById(R.id.prize4);
			DailyPrizeView prize5 = (DailyPrizeView) view.findViewById(R.id.prize5);

			BitmapDrawable suarezDrawable = DrawableCacher.getResizedBitmapDrawable(view.getContext(), R.drawable.suarez,
					(int) view.getResources().getDimension(R.dimen.daily_prize_pele_width),
					(int) view.getResources().getDimension(R.dimen.daily_prize_pele_height));
			// Without a decoded image, the odul_pele view keeps its layout background.
			if (suarezDrawable != null) {
				view.findViewById(R.id.odul_pele).setBackgroundDrawable(suarezDrawable);
			}

			// Slots pay 1, 1, 2, 2 and 3 times the base, so a base of 1234 gives 1234, 1234, 2468,
			// 2468 and 3702. The last flag is true only when days is 1, 3, 7, 15 or 31, so on
			// other days no slot is flagged.
			prize1.config(1, 1, champPrize, Globals.data.club.days == 1);
			prize2.config(2, 1, champPrize, Globals.data.club.days == 3);
			prize3.config(3, 2, champPrize * 2, Globals.data.club.days == 7);
			prize4.config(4, 2, champPrize * 2, Globals.data.club.days == 15);
			prize5.config(5, 3, champPrize * 3, Globals.data.club.days == 31);

		return view;
	}

	@Override
	public void dismiss() {

			super.dismiss();
	}

	@Override
	protected int bgResource() {
		return R.id.allview;
	}
}
