/*
 * List adapter over the misc cards of one CardType, taken from the global club data in
 * Globals.data. Every getCount and getItem call reads the array again, so the list follows the
 * current card state without being handed a copy.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kickoff.model.card.CardType;
import kickoff.model.card.MiscCardData;
import kickoff.ui.R;
import kickoff.ui.team.ApplyCardCardListItem;
import kickoff.util.Globals;

public class ApplyCardCardListAdapter extends BaseAdapter {
    private static final String LABEL = "ApplyCardPlayerListAdapter";
    private final CardType cardType;
    private Context context;

    public ApplyCardCardListAdapter(Context context, CardType cardType) {
        this.context = context;
        this.cardType = cardType;
    }

    @Override
    public int getCount() {
        // The count is the array length on each call, so after the club's cards change,
        // notifyDataSetChanged is enough to refresh the list.
        return Globals.data.club.cards.getMiscCards(cardType).length;
    }

    @Override
    public MiscCardData getItem(int position) {
        return Globals.data.club.cards.getMiscCards(cardType)[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        MiscCardData cardData = getItem(position);
        // The holder tag is created only when a row is first inflated, but the card is bound on
        // every call so recycled rows show their new item.
        if (v == null) {
            v = ViewGroup.inflate(context, R.layout.teammanagement_card_apply_card_item, null);
            ApplyCardCardListItem.ViewHolder holder = new ApplyCardCardListItem.ViewHolder((ApplyCardCardListItem) v);
            v.setTag(holder);
        }
        ((ApplyCardCardListItem) v).setCardData(cardData);
        return v;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
