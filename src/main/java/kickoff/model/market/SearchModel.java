/*
 * Builds the tree of filter options for the market search. getSearchTypes returns one node per
 * auction type, keyed by the same type codes the auction classes set, and each node carries child
 * arrays for positions, categories, countries, formations or leagues as that type needs. The
 * country, formation and league arrays are built once when the class initializes, from Globals,
 * Formations and Player data, so that data must be ready first. Every search type that uses one of
 * these arrays shares the same instance.
 */
package kickoff.model.market;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import kickoff.model.formation.Formations;
import kickoff.model.player.Player;
import kickoff.util.Globals;
import kickoff.util.Settings;

public class SearchModel {

    /**
     * Position filters use the one-argument constructor, so each node's label equals its code; for
     * example "GK" is listed as "GK".
     */
    private static final SearchModel[] pos = new SearchModel[]{ new SearchModel("allpos"),
            new SearchModel("GK"),new SearchModel("def"),new SearchModel("CB"),
            new SearchModel("LB"),new SearchModel("LWB"),new SearchModel("RB"),
            new SearchModel("RWB"),new SearchModel("mid"),
            new SearchModel("CM"),new SearchModel("CAM"),new SearchModel("CDM"),new SearchModel("LM"),
            new SearchModel("LAM"),new SearchModel("RM"),new SearchModel("RAM"),
            new SearchModel("fw"),new SearchModel("CF"),new SearchModel("ST")};
    /**
     * Static fields initialize in declaration order, so these three run after pos, and each one
     * reads data from other classes while the class loads.
     */
    private static final SearchModel[] cont = getCountries();
    private static final SearchModel[] form = getFormations();
    private static final SearchModel[] ligs = getLeagues();

    public String type;
    public String listName;
    public SearchModel[] leagues;
    public SearchModel[] positions;
    public SearchModel[] formations;
    public SearchModel[] categories;
    public SearchModel[] countries;
    public String imgUrl;
    public int resourceId;

    private SearchModel(String type, String listName, String imgUrl, int resourceId,
                        SearchModel[] positions, SearchModel[] categories,
                        SearchModel[] countries, SearchModel[] formations,SearchModel[] leagues) {
        this.type = type;
        this.listName = listName;
        this.imgUrl = imgUrl;
        this.resourceId = resourceId;
        this.positions = positions;
        this.categories = categories;
        this.countries = countries;
        this.formations = formations;
        this.leagues = leagues;
    }

    private SearchModel(String type, String listName) {

        this.type = type;
        this.listName = listName;
    }

    private SearchModel(String type, String listName,String imgUrl) {

        this.type = type;
        this.imgUrl = imgUrl;
        this.listName = listName;
    }

    private SearchModel(String type, String listName,int resourceId) {

        this.type = type;
        this.resourceId = resourceId;
        this.listName = listName;
    }

    /**
     * Sets listName to the code itself, for entries that need no separate label key.
     */
    private SearchModel(String type) {
        this.type = type;
        this.listName = type;
    }


    public static SearchModel[] getSearchTypes() {

        // Builds new top-level nodes on each call but reuses the static position, country,
        // formation and league arrays, so an in-place sort of cont through sortCountries shows up
        // in every result.
        SearchModel[] m = {
                new SearchModel("pl","market.players",null,0,pos,null,cont,form,ligs),
                new SearchModel("ma","market.managers",null,0,null,null,cont,form,null),
                new SearchModel("fi","market.fitness",null,0,null,getMoraleCategories(),null,null,null),
                new SearchModel("mo","market.morale",null,0,null,getMoraleCategories(),null,null,null),
                new SearchModel("in","market.healing",null,0,null,getHealingCategories(),null,null,null),
                new SearchModel("tr","market.training",null,0,null,getTrainingCategories(),null,null,null)
        };

        return m;
    }


    private static SearchModel[] getCountries() {

        SearchModel[] co = new SearchModel[Globals.countries.length];
        // The first country gets resourceId 0 and no flag URL; each later one gets the static host
        // plus /flags/<code>.png, so a code "xx" would give .../flags/xx.png.
        co[0] = new SearchModel(Globals.countries[0],Globals.countries[0],0);
        for (int i = 1; i != Globals.countries.length; i++ )
            co[i] = new SearchModel(Globals.countries[i],Globals.countries[i],Settings.staticUrl + "/flags/" + Globals.countries[i] + ".png");
        return co;
    }

    private static SearchModel[] getLeagues() {
        HashMap<Integer,String> map = Player.getLeagueNameMap();
        Set<Integer> keys = map.keySet();
        // One extra slot, at index 0, holds the "market.allLeague" entry, whose type and label are
        // both that key.
        SearchModel[] liga = new SearchModel[keys.size() + 1];
        liga[0] = new SearchModel("market.allLeague");
        int i = 1;
        for(Integer key : keys) {
            liga[i] = new SearchModel(key + "",map.get(key),Player.getLeagueResourceId(key));
            i += 1;
        }
        Arrays.sort(liga, new Comparator<SearchModel>() {
            @Override
            public int compare(SearchModel o1, SearchModel o2) {
                // The all-leagues entry is handled first because its type is not numeric and
                // parseInt would throw on it; this also places it before every other entry.
                if(o1.listName.equals("market.allLeague") || o2.listName.equals("market.allLeague")) {
                    return o1.listName.equals("market.allLeague") ? (o2.listName.equals("market.allLeague") ? 0 : -1) : 1;
                }
                // Leagues are ordered by numeric id ascending; for example ids 3 and 1 sort as
                // allLeague, 1, 3.
                return Integer.parseInt(o1.type) > Integer.parseInt(o2.type) ? 1 : -1;
            }
        });
        return liga;
    }

    /**
     * Sorts the shared country array in place, with the entry labeled "all" first and the rest by
     * localized country name, so Settings.countryLocalization must cover every code before this
     * runs.
     */
    public static void sortCountries() {
        if(SearchModel.cont != null && SearchModel.cont.length > 0) {
            Arrays.sort(SearchModel.cont, new Comparator<SearchModel>() {
                @Override
                public int compare(SearchModel lhs, SearchModel rhs) {
                    if(lhs.listName.equals("all") || rhs.listName.equals("all")) {
                        return lhs.listName.equals("all") ? (rhs.listName.equals("all") ? 0 : -1) : 1;
                    }
                    String con1 = Settings.countryLocalization.get(lhs.listName);
                    String con2 = Settings.countryLocalization.get(rhs.listName);
                    return con1.compareTo(con2);
                }
            });
        }
    }

    private static SearchModel[] getFormations() {

        // Index 0 is the "allfor" entry with resourceId 0; the rest keep the order of
        // Formations.formations, each labeled with its long label.
        SearchModel[] f = new SearchModel[Formations.formations.length + 1];
        f[0] = new SearchModel("allfor","allfor",0);
        for(int i = 0; i != Formations.formations.length; i++ )
            f[i + 1] = new SearchModel(Formations.formations[i].getId(),Formations.formations[i].getLongLabel());
        return f;
    }

    /**
     * Each category list starts with an "all" entry whose label is its own code, followed by codes
     * paired with localization keys such as att.sho.
     */
    private static SearchModel[] getTrainingCategories() {

        return new SearchModel[]{
                new SearchModel("all"),
                new SearchModel("sho","att.sho"),
                new SearchModel("pas","att.pas"),
                new SearchModel("dri","att.dri")
        };
    }

    private static SearchModel[] getHealingCategories() {

        return new SearchModel[]{
                new SearchModel("all"),
                new SearchModel("leg","injury.leg"),
                new SearchModel("arm","injury.arm"),
                new SearchModel("hea","injury.hea"),
                new SearchModel("wai","injury.wai"),
        };
    }

    private static SearchModel[] getMoraleCategories() {

        return new SearchModel[]{
                new SearchModel("all"),
                new SearchModel("pl","morale.pl"),
                new SearchModel("te","morale.te")
        };
    }


}
