/*
 * ArrayAdapter of city-name strings displayed with item_menu_cidades. CompletarPerfilDialog fills
 * it from server suggestions. Its filter never removes items, so the autocomplete shows exactly
 * what was last loaded.
 */
package me.dordeto;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

public class ListaDeCidadesAdapter extends ArrayAdapter<String> {
	
	protected static final String TAG = "ListaDeCidadesAdapter";
	
	public ListaDeCidadesAdapter(Activity activity, String texto){
		super(activity, R.layout.item_menu_cidades);
	}
	
	// Keeps the items already loaded; only reports the current count
	private Filter filter = new Filter() {
        // Counts the loaded items without narrowing them. A null constraint leaves the count at 0,
        // so publishResults skips the notification.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {

                        filterResults.count = getCount();
                }
                return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                        FilterResults results) {
                if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                }
        }
	};
	
	/**
	 * Replaces ArrayAdapter's default filter, which would drop items not matching the typed
	 * prefix.
	 */
	public Filter getFilter() {
        return filter;
	}
}
