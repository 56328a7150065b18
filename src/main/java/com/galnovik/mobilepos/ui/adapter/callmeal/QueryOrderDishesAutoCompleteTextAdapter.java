/*
 * Keeps two lists. all holds the caller's rows, which the filter searches; shown is a private copy
 * that SimpleAdapter displays and publishResults refills. performFiltering only builds a new list,
 * and shown is changed only in publishResults. An empty or blank constraint matches every row
 * whose search text or name is non-null.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drop-down of an AutoCompleteTextView over rows of "searchText" (mnemonic), "dishesName" and
 * "dishesNo": a row is offered when its search text or name contains the typed text, in any case.
 */
public class QueryOrderDishesAutoCompleteTextAdapter extends SimpleAdapter {
    private final List<? extends Map<String, ?>> all;
    private final List<Map<String, ?>> shown;
    private Filter filter;

    public QueryOrderDishesAutoCompleteTextAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        // Copies data, so clearing shown while filtering leaves the caller's list intact as the
        // search source.
        this(context, data, new ArrayList<Map<String, ?>>(data), resource, from, to);
    }

    private QueryOrderDishesAutoCompleteTextAdapter(Context context, List<? extends Map<String, ?>> data, List<Map<String, ?>> shown, int resource, String[] from, int[] to) {
        super(context, shown, resource, from, to);
        this.all = data;
        this.shown = shown;
    }

    @Override
    public Filter getFilter() {
        // Built on the first call and kept, so every later call returns the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<Map<String, ?>> matched = new ArrayList<>();
                    // The typed text is trimmed and lower-cased, so " GB " matches a search text
                    // of "gbjd".
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    for (Map<String, ?> row : all) {
                        if (contains(row.get("searchText"), key) || contains(row.get("dishesName"), key)) {
                            matched.add(row);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matched;
                    results.count = matched.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown.clear();
                    shown.addAll((List<Map<String, ?>>) results.values);
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filter;
    }

    /**
     * Compares lower-cased toString text and treats a null value as no match. Because both fields
     * are checked, a row with a null search text can still match on its name.
     */
    private static boolean contains(Object value, String key) {
        return value != null && value.toString().toLowerCase().contains(key);
    }
}
