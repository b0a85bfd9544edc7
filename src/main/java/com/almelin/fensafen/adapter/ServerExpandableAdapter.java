/*
 * Presents servers as an expandable list with one group per CountryData and one child per node in
 * its useServerList. Group rows show the country's flag and name and the speed of its fastest
 * node. Child rows show the node's formatted city with its protocol, its flag and its speed, and
 * whether it matches MainActivity.currentNode. Binding a group row sorts that country's node list
 * in place, so child positions, and what getChild returns for them, follow the order left by the
 * latest group bind. Both row types colour speeds by the same thresholds.
 */
package com.almelin.fensafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.almelin.fensafen.R;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.model.server.CountryData;
import com.almelin.fensafen.model.server.NodeData;
import com.almelin.fensafen.util.CountryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ServerExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is used directly, so later changes to it or to its node lists show up on
     * the next redraw.
     */
    private ArrayList<CountryData> countries = null;
    private Context context;

    public ServerExpandableAdapter(Context context, ArrayList<CountryData> countries) {
        this.countries = countries;
        this.context = context;
    }

    /**
     * Returns "Fast node" for a name containing "<" or "html", otherwise the name with its first
     * character upper-cased: "tokyo" gives "Tokyo". An empty name makes substring throw and a null
     * name makes contains throw; both are caught and the input is returned unchanged.
     */
    private String formatCityName(String cityName) {
        try {
            // Names containing HTML markup are shown as a generic label
            if (cityName.contains("<") || cityName.contains("html")) {
                cityName = "Fast node";
            }
            // Capitalize the first letter
            return cityName.substring(0, 1).toUpperCase(Locale.ROOT) + cityName.substring(1);
        } catch (Exception e) {
            return cityName;
        }
    }
    
    /**
     * Orders nodes by ascending serverSpeed, so smaller values come first.
     */
    private static int compareBySpeed(NodeData o1, NodeData o2) {
        return Integer.compare(o1.getServerSpeed(), o2.getServerSpeed());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return countries.get(groupPosition).getUseServerList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Builds the ID by joining both positions as decimal text and parsing it: group 1, child
        // 23 gives "123", so 123.
        return Integer.parseInt("" + groupPosition + childPosition);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // A view is inflated and its children looked up only when nothing is recycled; otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_servers, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.container = convertView.findViewById(R.id.node_linear);
            viewHolder.flag = convertView.findViewById(R.id.node_flag);
            viewHolder.name = convertView.findViewById(R.id.node_name);
            viewHolder.speed = convertView.findViewById(R.id.node_speed);
            viewHolder.selectIcon = convertView.findViewById(R.id.node_select);
            viewHolder.speedLoading = convertView.findViewById(R.id.node_speed_load);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        NodeData nodeData = countries.get(groupPosition).useServerList.get(childPosition);
        
        // Display name with protocol type
        if (nodeData.getProcType() == 1) {
            String formattedCityName = formatCityName(nodeData.getCity());
            viewHolder.name.setText(formattedCityName + "-" + "TCP");
        } else {
            String formattedCityName = formatCityName(nodeData.getCity());
            viewHolder.name.setText(formattedCityName + "-" + "UDP");
        }

        // Set country flag
        viewHolder.flag.setBackgroundResource(CountryUtils.getCountryFlag(nodeData.getCountry()));

        int speedValue = nodeData.getServerSpeed();
        // A speed of exactly 900 hides the number and shows the loading spinner. Any other value
        // is printed with "ms" and coloured: up to 300 green, 301 to 500 a fixed ARGB colour,
        // above 500 red. For example, 450 shows "450ms" in the middle colour.
        if (speedValue == 900) {
            viewHolder.speed.setVisibility(View.GONE);
            viewHolder.speedLoading.setVisibility(View.VISIBLE);
        } else {
            viewHolder.speedLoading.setVisibility(View.GONE);
            viewHolder.speed.setVisibility(View.VISIBLE);
            viewHolder.speed.setText(speedValue + "ms");
            if (speedValue <= 300) {
                viewHolder.speed.setTextColor(Color.GREEN);
            } else if (speedValue <= 500) {
                viewHolder.speed.setTextColor(Color.parseColor("#FFE6B111"));
            } else {
                viewHolder.speed.setTextColor(Color.RED);
            }
        }
        try {
            nodeData.getProcType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marked only when a current node exists and both its protocol type and its IP string
        // equal this node's; the same IP under the other protocol stays unmarked.
        if (MainActivity.currentNode != null && MainActivity.currentNode.getProcType() == nodeData.getProcType() && nodeData.getIp().equals(MainActivity.currentNode.getIp())) {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_true_blue);
        } else {
            viewHolder.selectIcon.setBackgroundResource(R.drawable.icon_true_white);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the node list field directly, the same list getGroupView sorts.
        return countries.get(groupPosition).useServerList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return countries.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return countries.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_geo, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.container = convertView.findViewById(R.id.geo_rl);
            viewHolder.flag = convertView.findViewById(R.id.geo_flag);
            viewHolder.name = convertView.findViewById(R.id.geo_name);
            viewHolder.speed = convertView.findViewById(R.id.geo_speed);
            viewHolder.arrow = convertView.findViewById(R.id.geo_xl);
            viewHolder.speedLoading = convertView.findViewById(R.id.geo_speed_load);
            viewHolder.line = convertView.findViewById(R.id.geo_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        CountryData country = countries.get(groupPosition);
        viewHolder.flag.setBackgroundResource(CountryUtils.getCountryFlag(country.getCountry()));
        viewHolder.name.setText(CountryUtils.getCountryName(country.country));

        // Expanded groups get the down arrow and the country background and hide the divider line;
        // collapsed ones revert all three, since recycled views keep earlier settings.
        if (isExpanded) {
            viewHolder.arrow.setBackgroundResource(R.drawable.icon_arrow_down);
            viewHolder.container.setBackgroundResource(R.drawable.bg_country);
            viewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.container.setBackgroundResource(R.color.transparent_color);
            viewHolder.arrow.setBackgroundResource(R.drawable.icon_arrow_right);
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // Sorts in place on every bind of this group row, reordering the children that getChild
        // and getChildView index; Collections.sort is stable, so equal speeds keep their relative
        // order.
        Collections.sort(country.useServerList, (o1, o2) -> compareBySpeed(o1, o2));

        // The fastest node after sorting determines the group's speed label
        if (!country.useServerList.isEmpty()) {
            // Speeds [620, 120, 900] sort to [120, 620, 900], so the group shows "120ms" in green;
            // the spinner appears only when the smallest value is 900. An empty node list skips
            // this block, leaving the speed views as a recycled row last set them.
            int serverSpeed = country.useServerList.get(0).getServerSpeed();
            if (serverSpeed == 900) {
                viewHolder.speed.setVisibility(View.GONE);
                viewHolder.speedLoading.setVisibility(View.VISIBLE);
            } else {
                viewHolder.speedLoading.setVisibility(View.GONE);
                viewHolder.speed.setVisibility(View.VISIBLE);
                viewHolder.speed.setText(serverSpeed + "ms");

                if (serverSpeed <= 300) {
                    viewHolder.speed.setTextColor(Color.GREEN);
                } else if (serverSpeed <= 500) {
                    viewHolder.speed.setTextColor(Color.parseColor("#FFE6B111"));
                } else {
                    viewHolder.speed.setTextColor(Color.RED);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declares IDs stable; group IDs are positions and child IDs come from getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child click listeners receive taps on any node.
        return true;
    }

    /**
     * Cached in the group row's tag so a recycled view skips the findViewById lookups.
     */
    public static final class GroupViewHolder {
        public LinearLayout container;
        public ImageView flag;
        public TextView name;
        public TextView speed;
        public SpinKitView speedLoading;
        public ImageView arrow;
        public View line;
    }

    public static final class ChildViewHolder {
        public LinearLayout container;
        public ImageView flag;
        public TextView name;
        public TextView speed;
        public ImageView selectIcon;
        public SpinKitView speedLoading;
    }
}
