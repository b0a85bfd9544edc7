/*
 * Binds a list of AppListHelper.AppInfo entries to rows that show an icon, a label and a selection
 * mark, and filters them by label. The adapter keeps its own list in items and overrides getCount,
 * getItem and getView to read from it rather than from ArrayAdapter's storage. The first filtering
 * call copies items into originalList, and every later search runs over that copy. publishResults
 * then swaps items for the matches and redraws, so getItems returns the filtered rows while a
 * search is active.
 */
package com.almelin.fensafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.almelin.fensafen.R;
import com.almelin.fensafen.api.AppListHelper;

import java.util.ArrayList;
import java.util.Locale;

public class AppListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Rows currently displayed; each filter result replaces this list, so it holds either the full
     * snapshot or a filtered subset.
     */
    private ArrayList<AppListHelper.AppInfo> items;
    /**
     * Captured on the first filter pass and never refreshed afterwards; it holds the same AppInfo
     * objects as items, so a selected flag changed through one list is seen through the other.
     */
    private ArrayList<AppListHelper.AppInfo> originalList;

    public AppListAdapter(Context context, final ArrayList<AppListHelper.AppInfo> itemsList) {
        // Only the row layout is passed to ArrayAdapter, so its internal list stays empty, which
        // is why count, item and view lookups are overridden to use items.
        super(context, R.layout.item_app);
        this.context = context;
        this.items = itemsList;
    }

    public ArrayList<AppListHelper.AppInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence keyword) {
                final FilterResults filterResults = new FilterResults();

                final ArrayList<AppListHelper.AppInfo> results = new ArrayList<>();

                // The snapshot is taken lazily, from whatever items holds at the first search, so
                // entries in that list are the ones every later search sees.
                if (originalList == null) {
                    originalList = new ArrayList<>(items);
                }

                // A null or empty keyword returns the snapshot itself, restoring the full list.
                // Otherwise both sides are lower-cased with Locale.ROOT for a case-insensitive
                // substring match: keyword "EDIT" becomes "edit" and matches the label "Photo
                // Editor".
                if (keyword != null && keyword.length() != 0) {
                    keyword = keyword.toString().toLowerCase(Locale.ROOT);
                    for (int i = 0; i < originalList.size(); i++) {
                        final AppListHelper.AppInfo value = originalList.get(i);
                        if (value.label.toLowerCase(Locale.ROOT).contains(keyword)) {
                            results.add(originalList.get(i));
                        }

                    }

                    filterResults.count = results.size();
                    filterResults.values = results;
                } else {
                    filterResults.count = originalList.size();
                    filterResults.values = originalList;
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Afterwards items points at the match list, or at originalList itself after an
                // empty keyword.
                items = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID.
        return i;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
        final ViewHolder holder;
        final View rowView;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the tag, and a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_app, null);

            // Configure view holder
            holder.icon = rowView.findViewById(R.id.ry_img_logo);
            holder.name = rowView.findViewById(R.id.ry_tv_name);
            holder.selectMark = rowView.findViewById(R.id.ry_img_select);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setBackground(items.get(i).icon);
        holder.name.setText(items.get(i).label);
        // The mark's background switches between two check drawables by the entry's selected flag,
        // on every bind, so recycled rows never keep a stale mark.
        if (items.get(i).selected) {
            holder.selectMark.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_true_blue));
        } else {
            holder.selectMark.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_true_white));
        }
        return rowView;
    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView selectMark;
    }
}
