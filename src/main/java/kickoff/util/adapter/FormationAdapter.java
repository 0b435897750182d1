/*
 * Supplies formation choices to a spinner-style widget: the closed view is a freshly inflated list
 * item showing the formation's long label, and the drop-down entries reuse the base adapter's
 * TextView with the app's typeface applied.
 */
package kickoff.util.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kickoff.model.formation.Formation;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.util.Settings;

public class FormationAdapter extends ArrayAdapter<Formation> {
    private Activity context;
    private static final String LABEL = "FormationAdapter";

    public FormationAdapter(Activity context, ArrayList<Formation> c) {
        super(context, 0, c);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every bind, which shows how often the widget asks for this view.
        Log.i(LABEL, "getView : " + position);
        // A new row is inflated on every call and convertView is never reused, so each call builds
        // a fresh view.
        final View itemRow = context.getLayoutInflater().inflate(R.layout.selectorlistitemv1, null);
        final KickOffTextView tv = itemRow.findViewById(R.id.selector_list_item_text);
        tv.setText(getItem(position).getLongLabel());

        return itemRow;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base drop-down view is cast to TextView, so this fails if that view is not a
        // TextView.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(Settings.museo700);
        return view;
    }
}
