/*
 * Lets the player browse trainer and scout levels in a ViewPager. The trainer and scout buttons
 * share one listener told apart by view tag. The first press fetches that list over REST, sorts it
 * by base overall, gives it to that type's adapter and opens the pager at the club's current
 * level; later presses reuse the cached array. showPager records in isTrainer which list is shown,
 * and handleButtons uses it to find the last page for the arrows. shouldOpenMenu closes the pager
 * back to the main view, and finishedUpgrade refreshes whichever adapter the pager holds.
 */
package kickoff.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Comparator;

import kickoff.model.staff.Scout;
import kickoff.model.staff.ScoutResponse;
import kickoff.model.staff.StaffData;
import kickoff.model.staff.Trainer;
import kickoff.model.staff.TrainerResponse;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.adapter.StaffPagerAdapter;
import kickoff.util.client.RestClient;
import kickoff.util.listeners.FinishedStaffUpgradeListener;

import org.apache.http.Header;

public class MyStaffs extends KoFragment implements FinishedStaffUpgradeListener {

    private View rootView;
    private View staffsContainer, pagerContainer, previousButton, nextButton;
    private ViewPager pager;
    private StaffPagerAdapter trainerAdapter, scoutAdapter;
    /**
     * Both arrays stay null until loaded. Once loaded they are sorted ascending by base overall,
     * so the array index equals the pager page.
     */
    private Scout[] scouts;
    private Trainer[] trainers;
    /**
     * Set only by showPager. handleButtons reads it to pick which array bounds the next arrow.
     */
    private boolean isTrainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("MyStaffs","MyStaffs created.");

        if (checkRestart()) return null;

        rootView = inflater.inflate(R.layout.my_staffs, container, false);

        View.OnClickListener serviceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "trainer" selects trainers, and any other tag falls through to scouts.
                if (v.getTag().equals("trainer")) {
                    // Only a cached, non-empty array skips the network. An empty response is
                    // fetched again on every press.
                    if (trainers != null && trainers.length > 0) {
                        pager.setAdapter(trainerAdapter);
                        showPager(true);
                    }
                    else {
                        loadTrainers();
                    }
                }
                else {
                    if (scouts != null && scouts.length > 0) {
                        pager.setAdapter(scoutAdapter);
                        showPager(false);
                    }
                    else {
                        loadScouts();
                    }
                }
            }
        };

        KickoffButton trainerButton = (KickoffButton) rootView.findViewById(R.id.trainerButton);
        trainerButton.setTag("trainer");
        trainerButton.setOnClickListener(serviceListener);
        KickoffButton scoutButton = (KickoffButton) rootView.findViewById(R.id.scoutButton);
        scoutButton.setTag("scout");
        scoutButton.setOnClickListener(serviceListener);

        staffsContainer = rootView.findViewById(R.id.staffMainView);
        pagerContainer = rootView.findViewById(R.id.staffPageView);

        pager = (ViewPager) rootView.findViewById(R.id.staffPager);
        // Both adapters start with empty arrays, and loading fills them through setStaffs. Until
        // then the pager shows the empty scout adapter.
        scoutAdapter = new StaffPagerAdapter(getActivity(), new StaffData[0], this);
        trainerAdapter = new StaffPagerAdapter(getActivity(), new StaffData[0], this);

        pager.setAdapter(scoutAdapter);
        pager.setCurrentItem(0);

        nextButton = rootView.findViewById(R.id.nextButton);
        previousButton = rootView.findViewById(R.id.previousButton);

        int arrowWidth = (int) rootView.getResources().getDimension(R.dimen.arrowWidth);
        int arrowHeight = (int) rootView.getResources().getDimension(R.dimen.arrowHeight);
        DrawableCacher.setResizedDrawable(nextButton, R.drawable.ok_sag, arrowWidth, arrowHeight);
        DrawableCacher.setResizedDrawable(previousButton, R.drawable.ok_sol, arrowWidth, arrowHeight);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next arrow stops at the last page, counted from the adapter currently in the
                // pager.
                if (pager.getCurrentItem() + 1 == pager.getAdapter().getCount())
                    return;
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() - 1 >= 0)
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });

        DrawableCacher.setResizedDrawable(rootView.findViewById(R.id.box1View), R.drawable.kutu1, (int) rootView.getResources().getDimension(R.dimen.staffInBoxWidth), (int) rootView.getResources().getDimension(R.dimen.staffInBoxHeight));
        DrawableCacher.setResizedDrawable(rootView.findViewById(R.id.box2View), R.drawable.kutu2, (int) rootView.getResources().getDimension(R.dimen.staffInBoxWidth), (int) rootView.getResources().getDimension(R.dimen.staffInBoxHeight));
        DrawableCacher.setResizedDrawable(rootView.findViewById(R.id.scoutBoy), R.drawable.scout_staff, (int) rootView.getResources().getDimension(R.dimen.staffWidth), (int) rootView.getResources().getDimension(R.dimen.staffHeight));
        DrawableCacher.setResizedDrawable(rootView.findViewById(R.id.fitnessBoy), R.drawable.fitness_staff, (int) rootView.getResources().getDimension(R.dimen.staffWidth), (int) rootView.getResources().getDimension(R.dimen.staffHeight));

        ((MainActivity) (getActivity())).setInnerMenu(0, null, null, null);
        ((MainActivity) (getActivity())).showInnerMenu(false);
        ((MainActivity) (getActivity())).setMenuEnabled(true);

        return rootView;
    }

    /**
     * The previous arrow hides on page 0, and the next arrow hides on the last index of the array
     * matching isTrainer. Example: with 4 trainers, position 3 hides next and position 0 hides
     * previous.
     */
    private void handleButtons(int position) {
        if (position - 1 < 0)
            previousButton.setVisibility(View.INVISIBLE);
        else
            previousButton.setVisibility(View.VISIBLE);

        StaffData[] targetArray;
        if (isTrainer)
            targetArray = trainers;
        else
            targetArray = scouts;

        if (position == targetArray.length - 1)
            nextButton.setVisibility(View.INVISIBLE);
        else
            nextButton.setVisibility(View.VISIBLE);

    }

    /**
     * If the pager is already open, this returns at once, leaving isTrainer and the current page
     * unchanged.
     */
    private void showPager(boolean isTrainer) {
        if (pagerContainer.getVisibility() == View.VISIBLE)
            return;

        this.isTrainer = isTrainer;

        pagerContainer.setVisibility(View.VISIBLE);
        staffsContainer.setVisibility(View.GONE);

        int currentLevel;

        // page index derived from the staff's base overall (levels start at 55, step 5)
        if (isTrainer) {
            // Example: a base overall of 65 gives (65 - 55) / 5 = 2. Integer division maps 67 to 2
            // as well.
            currentLevel = ((Globals.data.club.trainer.getBaseOverall()
                    - 55) / 5);

            // Only an exact gap of 4 between active and base overall moves one page further.
            // Example: base 65 with active 69 gives page 3.
            if (Globals.data.club.trainer.activeOverall() - Globals.data.club.trainer.getBaseOverall() == 4)
                currentLevel++;
            // The page is clamped to the last loaded level. Example: with 3 trainers, a computed 4
            // becomes 2.
            if (currentLevel >= trainers.length)
                currentLevel = trainers.length - 1;
        }
        else {
            currentLevel = ((Globals.data.club.scout.getBaseOverall()
                    - 55) / 5);

            if (Globals.data.club.scout.activeOverall() - Globals.data.club.scout.getBaseOverall() == 4)
                currentLevel++;
            if (currentLevel >= scouts.length)
                currentLevel = scouts.length - 1;
        }

        // The arrows are set directly because setCurrentItem fires onPageSelected only when the
        // page actually changes, for example not when both are 0.
        handleButtons(currentLevel);

        pager.setCurrentItem(currentLevel);
    }

    /**
     * Returns true while the pager is hidden. Otherwise it closes the pager, shows the main view
     * again and returns false.
     */
    public boolean shouldOpenMenu() {
        if (pagerContainer.getVisibility() != View.VISIBLE)
            return true;
        else {
            pagerContainer.setVisibility(View.GONE);
            staffsContainer.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Fetches scouts under a localized loading text. Only success is handled here; it sorts,
     * caches and installs the list, then opens the pager.
     */
    private void loadScouts() {
        new RestClient(getActivity(), Settings.localization.get("loading"))
                .get(Settings.serviceUrl + "/scouts", new JsonResponseHandler<ScoutResponse>(ScoutResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, ScoutResponse resp) {
                        // The ascending order keeps page indices aligned with the level index
                        // computed in showPager.
                        Arrays.sort(resp.s, new Comparator<StaffData>() {
                            @Override
                            public int compare(StaffData lhs, StaffData rhs) {
                                return lhs.getBaseOverall() < rhs.getBaseOverall() ?
                                        -1 : 1;
                            }
                        });

                        scouts = resp.s;
                        scoutAdapter.setStaffs(scouts);
                        // The adapter is set again because the pager may still hold the trainer
                        // adapter.
                        pager.setAdapter(scoutAdapter);
                        showPager(false);
                    }
                });
    }

    /**
     * Mirrors loadScouts for trainers, opening the pager in trainer mode.
     */
    private void loadTrainers() {
        new RestClient(getActivity(), Settings.localization.get("loading"))
                .get(Settings.serviceUrl + "/trainers", new JsonResponseHandler<TrainerResponse>(TrainerResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, TrainerResponse resp) {
                        Arrays.sort(resp.s, new Comparator<StaffData>() {
                            @Override
                            public int compare(StaffData lhs, StaffData rhs) {
                                return lhs.getBaseOverall() < rhs.getBaseOverall() ?
                                        -1 : 1;
                            }
                        });

                        trainers = resp.s;
                        trainerAdapter.setStaffs(trainers);
                        pager.setAdapter(trainerAdapter);

                        showPager(true);
                    }
                });
    }

    /**
     * Refreshes whichever adapter the pager currently holds, trainer or scout.
     */
    @Override
    public void finishedUpgrade() {
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DrawableCacher.recycleBitmaps(rootView);
    }
}
