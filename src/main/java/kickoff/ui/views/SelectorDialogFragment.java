/*
 * Shows a list from a caller-supplied adapter; choosing a row forwards the click to the caller's
 * listener and then dismisses the dialog. newInstance is the way to supply the adapter and
 * listener, because it sets them directly on the new fragment. The static reference is cleared in
 * onDestroy only when it still points to the instance being destroyed.
 */
package kickoff.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import kickoff.ui.R;
import kickoff.ui.team.SquadManager;
import kickoff.ui.welcome.CardListDialog;

public class SelectorDialogFragment extends CardListDialog{
		private String           LABEL = "SelectorDialogFragment";
		private SquadManager     squadManager;
		private View             rootView;
		/**
		 * Holds the most recently created instance until it is destroyed; each newInstance call overwrites it.
		 */
		private static SelectorDialogFragment dialogFragment = null;
		private BaseAdapter     adapter;
		private AdapterView.OnItemClickListener listener;
            
	    public static SelectorDialogFragment newInstance(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
	              dialogFragment = new SelectorDialogFragment();  
	              dialogFragment.adapter = adapter;
	              dialogFragment.listener = listener;
	              return dialogFragment;
	    }
	      
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        rootView = inflater.inflate(R.layout.selector, container, false);
	        // listView is inherited from CardListDialog.
	        listView = (ListView) rootView.findViewById(R.id.selector_list);
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // A null listener is allowed; the dialog still closes on a row tap.
                    if (listener != null) {
                        listener.onItemClick(parent, view, pos, id);
                    }
                    dismiss();
                }
            });
	        
	        return rootView;
	    }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The identity check keeps an older instance's destruction from clearing a newer
            // instance's reference.
            if (dialogFragment == this) {
                dialogFragment = null;
            }
        }

        /**
         * Returns the id of this layout's back view.
         */
        protected int bgResource() { return R.id.selector_view_back; }
          
}
