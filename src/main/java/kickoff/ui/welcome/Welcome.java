/*
 * Hosts the welcome wizard pager and acts as its header listener and page-change listener. On each
 * view creation it picks a random starting logo, tattoo and jersey and writes them into the shared
 * Globals indices, which the wizard pages and this fragment both read. It then builds a
 * WelcomeAdapter, registers itself as the adapter's header listener and attaches both to the
 * pager. When a page is selected it finds that page by its tag and redraws its logo or jersey
 * preview from the current Globals selections. The header callbacks switch between the title bar
 * and the match bar, update the zoom count text and show or detach the zoom view.
 */
package kickoff.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Random;

import kickoff.ui.KoFragment;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.welcome.jersey.JerseyColor;
import kickoff.ui.welcome.logo.LogoColor;
import kickoff.ui.welcome.logo.LogoItem;
import kickoff.util.Globals;

public class Welcome extends KoFragment implements OnHeaderChangedListener, ViewPager.OnPageChangeListener {

    /**
     * One header key per layout page, read as headers[stage / 2], so stages 0 to 15 cover all
     * eight entries; for example stage 6 picks the fourth entry, and stage 16 or more would be out
     * of range.
     */
    private String[] headers = {"prompt.mobile.cc", "prompt.mobile.logo", "prompt.mobile.tatoo", "prompt.mobile.jersey", "prompt.mobile.logoColors", "prompt.mobile.jerseyColors", "prompt.mobile.clubName", "prompt.mobile.card"};

    @Override
    public void onDetach(){
        super.onDetach();
    }

    // Refreshes the logo and jersey previews with the current selections when their page is shown
    @Override
    public void onPageSelected(int position) {
        // Needs the fragment's view to exist; getView() is not null-checked here.
        ViewPager pager = ((WelcomePager) getView().findViewById(R.id.welcomePager));
        // The tag matches the one WelcomeAdapter.instantiateItem gives each page, so the lookup
        // finds nothing for a page the pager has not built yet.
        View page = pager.findViewWithTag("welcomeItem" + position);

        if (page == null) return;

        switch (position) {
            // LOGO SELECTION
            case 2:
                // Position 2 currently gets no refresh.
                break;

            // COLORLESS LOGO
            case 4: {
                    // logoResources holds four consecutive entries per logo, so logoIndex 3 reads
                    // entries 12 to 15; the two colors passed here are fixed rather than taken
                    // from the user's choices.
                    LogoItem view = (LogoItem) page.findViewById(R.id.colorlessLogo);
                    if (view != null) {
                        view.setLogo(Globals.logoResources[Globals.logoIndex * 4], Globals.logoResources[Globals.logoIndex * 4 + 1], Globals.logoResources[Globals.logoIndex * 4 + 2], Globals.logoResources[Globals.logoIndex * 4 + 3],
                                0xFF006838, 0xFF39B54A);
                    }
                }
                break;

            // LOGO COLOR
            case 8: {
                    // The tattoo flag is off only for tattoo indices 5 and 10.
                    boolean tatooEnabled = (Globals.tatooIndex != 5 && Globals.tatooIndex != 10);
                    LogoColor view = (LogoColor) page.findViewById(R.id.logoColor);
                    if (view != null) {
                        view.setLogo(Globals.logoResources[Globals.logoIndex * 4], Globals.logoResources[Globals.logoIndex * 4 + 1], Globals.logoResources[Globals.logoIndex * 4 + 2], Globals.logoResources[Globals.logoIndex * 4 + 3],
                                Globals.tattooResources[Globals.tatooIndex]);
                        view.setColors(Globals.KickoffColors[Globals.logoColor0Index], Globals.KickoffColors[Globals.logoColor1Index], Globals.KickoffColors[Globals.logoColor2Index], tatooEnabled);
                    }
                }
                break;

            // JERSEY COLOR
            case 10:
                JerseyColor view = (JerseyColor) page.findViewById(R.id.jerseyColor);
                if (view != null) {
                    // The jersey index is wrapped by the array length, so any non-negative index
                    // stays in range.
                    view.setJersey(Globals.jerseyResources[Globals.jerseyIndex % Globals.jerseyResources.length]);
                    view.setColors(Globals.KickoffColors[Globals.jerseyColor0Index], Globals.KickoffColors[Globals.jerseyColor1Index], Globals.KickoffColors[Globals.jerseyColor2Index]);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When checkRestart() returns true, no view is created and the wizard is not set up.
        if (checkRestart()) return null;

        // Random initial logo, tattoo and jersey
        Random rand = new Random();
        // The bounds give logo and tattoo indices 0 to 11 and a jersey index of 0 to 5; they are
        // re-picked every time the view is recreated.
        Globals.logoIndex = rand.nextInt(12);
        Globals.tatooIndex = rand.nextInt(12);
        Globals.jerseyIndex = rand.nextInt(6);

        View welcome = inflater.inflate(R.layout.welcome, container, false);

        WelcomePager pager = ((WelcomePager) welcome.findViewById(R.id.welcomePager));
        WelcomeAdapter adapter = new WelcomeAdapter(pager.getContext());
        // The listener has to be set before the pager builds pages, because instantiateItem for
        // position 2 calls it without a null check.
        adapter.setHeaderChangedEventListener(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        return welcome;
    }

    @Override
    public void onHeaderTitleChanged(final int stage) {
        final RelativeLayout title = (RelativeLayout) getActivity().findViewById(R.id.headerTitle);
        final LinearLayout match = (LinearLayout) getActivity().findViewById(R.id.headerMatch);

        // A negative stage turns the menu back on and shows the match bar; any other stage hides
        // it and shows the localized wizard title.
        if (stage < 0) {
            ((MainActivity) getActivity()).setMenuEnabled(true);
            title.setVisibility(View.GONE);
            match.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).setMenuEnabled(false);
            title.setVisibility(View.VISIBLE);
            match.setVisibility(View.GONE);

            ((KickOffTextView) getActivity().findViewById(R.id.headerTitleTxt)).setLocalizedText(headers[stage / 2]);
        }
    }

    @Override
    public void onHeaderTokenChanged(final int total, final int weight) {
        RelativeLayout welcomeZoom = (RelativeLayout) getActivity().findViewById(R.id.welcomeZoom);
        TextView txt = (TextView) welcomeZoom.findViewById(R.id.welcomeZoomTxt);
        // Only the running total is written, as plain decimal text.
        txt.setText("" + total);
    }

    @Override
    public void onHeaderZoomChanged(boolean show) {
        RelativeLayout welcomeZoom = (RelativeLayout) getActivity().findViewById(R.id.welcomeZoom);

        // Returns when the zoom view is missing or already detached, so repeated hide calls are
        // harmless.
        if (welcomeZoom == null || welcomeZoom.getParent() == null) return;

        if (show) {
            welcomeZoom.setVisibility(View.VISIBLE);
        } else {
            // remove it from its parent
            ((ViewGroup) welcomeZoom.getParent()).removeView(welcomeZoom);
        }
    }

    @Override
    public RelativeLayout getHeaderZoom() {
        return (RelativeLayout) getActivity().findViewById(R.id.welcomeZoom);
    }

}
