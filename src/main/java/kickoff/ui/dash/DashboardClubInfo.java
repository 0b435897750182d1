package kickoff.ui.dash;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.shop.Shop;
import kickoff.ui.welcome.OnHeaderChangedListener;
import kickoff.ui.welcome.jersey.JerseyColor;
import kickoff.ui.welcome.logo.LogoColor;
import kickoff.ui.welcome.logo.LogoItem;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

public class DashboardClubInfo extends RelativeLayout implements OnHeaderChangedListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private String TAG = "DashboardClubInfo";

    public DashboardClubInfo(Context context) {
        super(context);
    }
    public DashboardClubInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new adapter is built on every attach, so page views are inflated again after
        // re-attaching.
        pager = findViewById(R.id.clubInfoPager);

        DashboardAdapterNew dan = new DashboardAdapterNew(getContext(), pager);
        dan.setHeaderChangedEventListener(this);
        pager.setAdapter(dan);

        pager.setOnPageChangeListener(this);

        // showMenu is static, so every instance shares it, and it is reset on each attach.
        showMenu = true;
        ((MainActivity) getContext()).setMenuEnabled(true);
    }

    /**
     * Indexed by position / 2, with one entry per layout in the adapter's resources; length and
     * order must match. An empty key means the page has no prompt.
     */
    private String[] headers = new String[]{
            "",
            "prompt.mobile.logo",
            "prompt.mobile.tatoo",
            "prompt.mobile.logoColors",
            "prompt.mobile.jerseyAll",
            "prompt.mobile.jersey",
            "prompt.mobile.jerseyColors",
            ""
    };

    public static boolean showMenu = true;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected position = " + position);
        // The tag format must match the one set in DashboardAdapterNew.instantiateItem.
        final View view = pager.findViewWithTag("dashItem" + position);

        switch (position){
            case 0:
                showMenu = true;
                break;
            case 2: // Logo Selection
            case 10: // Jersey Selection
                showMenu = false;
                break;
            case 4: // Tattoo Selection
                ((MainActivity) getContext()).setMenuEnabled(false);

                // Logo layers are shown at 75% of welcomeItemSize.
                final int size = (int) (getResources().getDimension(R.dimen.welcomeItemSize) * 0.75f);

                // logoResources holds four layers per logo at logoIndex * 4 + layer, e.g.
                // logoIndex 2 uses entries 8 to 11.
                DrawableCacher.setResizedDrawable(view.findViewById(R.id.logo0), Globals.logoResources[(Globals.logoIndex * 4) + 0], size, size);
                DrawableCacher.setResizedDrawable(view.findViewById(R.id.logo1), Globals.logoResources[(Globals.logoIndex * 4) + 1], size, size);
                DrawableCacher.setResizedDrawable(view.findViewById(R.id.logo2), Globals.logoResources[(Globals.logoIndex * 4) + 2], size, size);
                DrawableCacher.setResizedDrawable(view.findViewById(R.id.logo3), Globals.logoResources[(Globals.logoIndex * 4) + 3], size, size);

                ((LogoItem) view.findViewById(R.id.colorlessLogo)).setColors(0xFF006838, 0xFF39B54A);
                break;
            case 6: // Logo Color Selection
                showMenu = false;
                // Tattoo indexes 5 and 10 are drawn without colouring; all others are coloured.
                final boolean tatooColored = Globals.tatooIndex != 5 && Globals.tatooIndex != 10;
                ((LogoColor) view.findViewById(R.id.logoColor)).setLogo(
                        Globals.logoResources[Globals.logoIndex * 4],
                        Globals.logoResources[(Globals.logoIndex * 4) + 1],
                        Globals.logoResources[(Globals.logoIndex * 4) + 2],
                        Globals.logoResources[(Globals.logoIndex * 4) + 3],
                        Globals.tattooResources[Globals.tatooIndex]);
                ((LogoColor) view.findViewById(R.id.logoColor)).setColors(
                        Globals.KickoffColors[Globals.logoColor0Index],
                        Globals.KickoffColors[Globals.logoColor1Index],
                        Globals.KickoffColors[Globals.logoColor2Index],
                        tatooColored);
                break;
            case 8: // Bought Jersey Selection
                showMenu = false;
                ((GridView) view.findViewById(R.id.gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        final DashboardJersey jersey = (DashboardJersey) pager.findViewWithTag("dashItem8").findViewById(R.id.dashboardJersey);

                        // Grid items before the bought count activate a bought jersey. The item
                        // just after them opens the jersey editor, and later items open the shop.
                        // For example, with 3 bought, items 0 to 2 activate, item 3 edits and item
                        // 4 onward opens the shop.
                        if (position < jersey.getBoughtJerseyCount()) {
                            Globals.jerseyIndex = jersey.getBoughtJersey(position);

                            String message = "jersey=" + Globals.jerseyIndex;

                            Log.d("SELECT CUSTOM JERSEY", message);

                            new RestClient().post(Settings.serviceUrl + "/activejersey", message,
                                    new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
                                            Globals.refreshClub((MainActivity) getContext(), response.cu);

                                            pager.setCurrentItem(0, true);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                            super.onFailure(statusCode, headers, responseBody, error);

                                            ((MainActivity) getContext()).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
                                        }
                                    });
                        } else if (position == jersey.getBoughtJerseyCount()) {
                            pager.setCurrentItem(10, true);
                        } else {
                            // The shop tab must be set before the fragment opens so that it starts
                            // on that tab.
                            Shop._activeTab = 4;
                            ((MainActivity) getContext()).openFragment(Shop.class);
                        }
                    }
                });
                break;
            case 12: // Jersey Color
                showMenu = false;
                ((JerseyColor) view.findViewById(R.id.jerseyColor)).setJersey(Globals.jerseyResources[Globals.jerseyIndex % Globals.jerseyResources.length]);
                ((JerseyColor) view.findViewById(R.id.jerseyColor)).setColors(
                        Globals.KickoffColors[Globals.jerseyColor0Index],
                        Globals.KickoffColors[Globals.jerseyColor1Index],
                        Globals.KickoffColors[Globals.jerseyColor2Index]);
                break;

            default:
                showMenu = false;
                break;
        }

        ((MainActivity) getContext()).setMenuEnabled(showMenu);

        // Spacer pages keep the previous header title.
        if(position%2 == 0)
        {
            Globals.setHeaderTitle((Activity) getContext(), headers[position/2]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Begin--Implementations for the 'OnHeaderChangedListener'. */
    @Override
    public void onHeaderTitleChanged(int position) {
        // position / 2 maps a spacer to the header of the page before it. position must be below
        // 16 to stay inside headers.
        Globals.setHeaderTitle((Activity) getContext(), headers[position / 2]);
    }
    @Override
    public void onHeaderTokenChanged(int position, int tokenID) {
    }
    @Override
    public void onHeaderZoomChanged(boolean state) {
    }

    @Override
    public RelativeLayout getHeaderZoom() {
        return  (RelativeLayout) ((MainActivity) getContext()).findViewById(R.id.welcomeZoom);
    }
}
