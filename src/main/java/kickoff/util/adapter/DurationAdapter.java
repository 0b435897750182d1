/*
 * Adapter that shows duration strings, one text row each.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;

public class DurationAdapter extends ArrayAdapter<String> {
    private static final String LABEL = "DurationAdapter";
    private Activity context;

    public DurationAdapter(Activity context, ArrayList<String> durations) {
        super(context, 0, durations);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        View v = context.getLayoutInflater().inflate(R.layout.selectorlistitemv1, null);
        ((KickOffTextView) v.findViewById(R.id.selector_list_item_text)).setText(getItem(position));
        return v;
    }
}
