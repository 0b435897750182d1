package kickoff.ui.dash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kickoff.model.response.GenericResponse;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickoffButton;
import kickoff.ui.welcome.OnHeaderChangedListener;
import kickoff.util.Globals;
import kickoff.util.JsonResponseHandler;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Pager of 16 pages. Even positions show resources[position / 2], and odd positions are blank
 * spacers. Buttons move by 2 so they only land on even pages, while swiping can still stop on a
 * spacer.
 */
public class DashboardAdapterNew extends PagerAdapter {
    private Context context;
    private int pageCount = 1;
    private ViewPager pager;

    /**
     * Listener for the change header  if any otherwise its null.
     */
    private OnHeaderChangedListener headerChangedListener=null;

    /**
     * Layouts of the even pages; odd pages are empty spacers.
     */
    private int[] resources = {
            R.layout.dashboard_clubinfo_overall,
            R.layout.welcome_wizard_logo,
            R.layout.welcome_wizard_tatoo,
            R.layout.welcome_wizard_logo_color,
            R.layout.dashboard_jersey,
            R.layout.welcome_wizard_jersey,
            R.layout.welcome_wizard_jersey_color,
            R.layout.my_stadiums,
    };

    public DashboardAdapterNew(Context context, ViewPager pager) {
        this.context = context;

        // Two pages per layout: 8 layouts give 16 pages, positions 0 to 15.
        this.pageCount = resources.length*2;

        this.pager = pager;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position){
        View vi;
        if(position%2 == 0)
        {
            // Inflated without a parent. The view is attached to the pager below.
            vi = ViewGroup.inflate(context, resources[position/2],null);
        }
        else
        {
            vi = new View(context);
        }
        // DashboardClubInfo finds page views through this exact tag format, so it must not change.
        vi.setTag("dashItem" + position);

        // Positions: 0 overview, 2 logo, 4 tattoo, 6 logo colours, 8 jersey overview, 10 jersey
        // pick, 12 jersey colours, 14 stadiums. Any change to resources must be mirrored here, in
        // initInfo and in DashboardClubInfo.
        switch(position) {
            case 0:
                initInfo(vi);
                break;
            case 2:
            case 10:
                initNextButton(vi, R.id.nextButton);
                initCancelButton(vi, R.id.backButton);
                break;
            case 4:
                initNextButton(vi, R.id.nextButton);
                initBackButton(vi, R.id.backButton);
                break;
            case 6:
                initAcceptLogoButton(vi, R.id.nextButton);
                initBackButton(vi, R.id.backButton);
                break;
            case 8:
                initJerseySelect(vi);
                initCancelButton(vi, R.id.backButton);
                break;
            case 12:
                initAcceptJerseyButton(vi, R.id.nextButton);
                initBackButton(vi, R.id.backButton);
                break;
            case 14:
                ViewHelper.setBackground(vi,null);
                initCancelButton(vi, R.id.backButton);
                break;
        }

        view.addView(vi,0);
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }


    @Override
    public int getCount() {
        return pageCount;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void initNextButton(final View view, int id) {
        final KickoffButton button = view.findViewById(id);
        button.setText(Settings.localization.get("next"));
        button.setBackgroundColor(Globals.KickoffColors[0]);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The step of 2 skips the spacer page between two layouts.
                pager.setCurrentItem(pager.getCurrentItem() + 2, true);
            }
        });
    }

    private void initBackButton(final View view, int id) {
        final KickoffButton button = view.findViewById(id);
        button.setText(Settings.localization.get("prev"));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 2, true);
            }
        });
    }

    private void initCancelButton(final View view, int id) {
        final KickoffButton button = view.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setText(Settings.localization.get("prev"));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel always returns to the overview page at position 0, whatever the current
                // page is.
                pager.setCurrentItem(0, true);
            }
        });
    }

    private void initAcceptLogoButton(final View view, int id) {
        final KickoffButton button = view.findViewById(id);
        button.setText(Settings.localization.get("change"));
        button.setPrice(0, 5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price checked here matches setPrice(0, 5) above. If the player cannot pay,
                // nothing is sent.
                if (!Globals.canBuy(context,0,5))
                    return;
                // Masking with 0xFFFFFF drops the alpha byte and sends the RGB as a decimal int,
                // e.g. 0xFF39B54A becomes 3781962. c1 takes colour slot 2 and c3 takes slot 0,
                // reversed from the slot numbering.
                String message = "&lo=" + Globals.logoIndex
                        + "&c1=" + (Globals.KickoffColors[Globals.logoColor2Index] & 0xFFFFFF)
                        + "&c2=" + (Globals.KickoffColors[Globals.logoColor1Index] & 0xFFFFFF)
                        + "&c3=" + (Globals.KickoffColors[Globals.logoColor0Index] & 0xFFFFFF)
                        + "&ta=" + Globals.tatooIndex;

                Log.d("EDIT LOGO MESSAGE", message);

                new RestClient().post(Settings.serviceUrl + "/logo", message, new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
                        // Only result 1 counts as success. Any other result shows the server's
                        // message and keeps the current page.
                        if (response.result == 1) {
                            Globals.refreshClub(((MainActivity) context), response.cu);

                            pager.setCurrentItem(0, true);
                        } else
                            Globals.handleRespMsg(context, response.msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);

                        ((MainActivity) context).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
                    }
                });
            }
        });
    }

    private void initAcceptJerseyButton(final View view, int id) {
        final KickoffButton button = view.findViewById(id);
        button.setText(Settings.localization.get("change"));
        button.setPrice(0, 5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Globals.canBuy(context,0,5))
                    return;
                // The jersey index is sent as 1 to 6, e.g. jerseyIndex 7 gives j=2. j1 takes
                // colour slot 2, j2 slot 0 and j3 slot 1.
                String message = "j=" + ((Globals.jerseyIndex % 6) + 1)
                        + "&j1=" + (Globals.KickoffColors[Globals.jerseyColor2Index] & 0xFFFFFF)
                        + "&j2=" + (Globals.KickoffColors[Globals.jerseyColor0Index] & 0xFFFFFF)
                        + "&j3=" + (Globals.KickoffColors[Globals.jerseyColor1Index] & 0xFFFFFF);

                Log.d("EDIT JERSEY MESSAGE", message);

                new RestClient().post(Settings.serviceUrl + "/logo", message,
                        new JsonResponseHandler<GenericResponse>(GenericResponse.class) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, GenericResponse response) {
                                if (response.result == 1) {
                                    Globals.refreshClub((MainActivity) context, response.cu);

                                    pager.setCurrentItem(0, true);
                                } else
                                    Globals.handleRespMsg(context, response.msg);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);

                                ((MainActivity) context).alert(Settings.localization.get("title.err"), Settings.localization.get("err.undefined"));
                            }
                        });
            }
        });
    }

    private void initJerseySelect(final View view) {
    }

    /**
     * The layout at position 0 must inflate to DashboardClubInfoOverall, or this cast throws. The
     * three edit actions open pages 2, 8 and 14.
     */
    private void initInfo(final View view) {
        ((DashboardClubInfoOverall) view).setEditListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(2, true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(8, true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(14, true);
                }
            }
        );
    }

    public void setHeaderChangedEventListener(OnHeaderChangedListener listener){
        headerChangedListener = listener;
    }
}
