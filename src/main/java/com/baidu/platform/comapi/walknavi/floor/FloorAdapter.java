/*
 * Builds the rows of a floor picker from a list of floor names and highlights the row at
 * selectedPosition. Row views are reused through a ViewHolder stored as each view's tag. The
 * selection changes in two ways. findSelectedPosition matches the text passed to setSearchText
 * against the floor names. A tap on a row's image container records that row, clears the search
 * text, speaks the floor name and calls notifyDataSetChanged so that every visible row is bound
 * again. The background of the highlighted row depends on whether it is the only, first, last or
 * an inner row, and on the scrollable flag.
 */
package com.baidu.platform.comapi.walknavi.floor;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.wnplatform.util.ItemSpeaker;
import com.baidu.platform.comapi.wnplatform.util.view.ViewUtils;
import com.uichatbox.R;

import java.util.ArrayList;

public class FloorAdapter extends BaseFloorAdapter {

    /**
     * Name of the selected floor; it is written on a tap and again each time the selected row is
     * bound.
     */
    public String selectedItem;
    private String searchText;
    /**
     * -1 matches no row position, so nothing is highlighted until findSelectedPosition finds a
     * match or a row is tapped.
     */
    public int selectedPosition = -1;

    public FloorAdapter(ArrayList<String> floorList) {
        super(floorList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = getFloorName(position);
        // A position with no floor name yields no view at all.
        if (item == null) {
            return null;
        }

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = ViewUtils.inflate(context, R.bool.abc_action_bar_embed_tabs, null);
            convertView.setClickable(false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.action_text);
            holder.imageContainer = convertView.findViewById(R.id.action_image);
            holder.icon = (ImageView) convertView.findViewById(com.fule.network.R.id.actionbarLayoutId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initView(position, convertView, holder);
        // Reset on every bind because a recycled holder may still hold values from the row it
        // showed before.
        holder.extraText = null;
        holder.extraIcon = null;

        // ItemClickListener.onClick acts only when the clicked view's tag is a ViewHolder, so the
        // container must carry its holder.
        holder.imageContainer.setTag(holder);
        // A new listener is made on each bind so that it captures the current position, since a
        // recycled view may now show a different row.
        ItemClickListener listener = new ItemClickListener(position);
        holder.imageContainer.setOnClickListener(listener);

        // bind data, item data isn't null
        holder.label.setText(item);
        bind(item, holder, position);
        return convertView;
    }

    private void bind(final String item, ViewHolder holder, final int position) {
        applyTextSize(holder);
        updateSelection(item, holder, position);
    }

    public void applyTextSize(ViewHolder holder) {
        // Only a non-scrollable list gets the smaller 9dip text; a scrollable list keeps the text
        // size from the layout.
        if (!scrollable) {
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    private void updateSelection(final String item, ViewHolder holder,
            final int position) {
        // Example: with 4 rows and the list not scrollable, selecting 0 gives the top drawable, 3
        // gives the bottom and 1 gives the middle. When the list is scrollable, both ends also use
        // the middle drawable. A single row always uses the single drawable.
        if (selectedPosition == position) {
            if (getCount() == 1) {
                holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_single));
            } else {
                if (position == 0) {
                    if (scrollable) {
                        holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_middle));
                    } else {
                        holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_top));
                    }
                } else {
                    if (position == getCount() - 1) {
                        if (scrollable) {
                            holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_middle));
                        } else {
                            holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_bottom));
                        }
                    } else {
                        holder.imageContainer.setBackground(ViewUtils.getDrawable(context, R.mipmap.wn_floor_selected_middle));
                    }
                }
            }
            holder.label.setTextColor(Color.WHITE);
            selectedItem = getFloorName(selectedPosition);
        } else {
            holder.label.setTextColor(0xFF32302F);
        }
    }

    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            Object item = v.getTag();
            if (item instanceof ViewHolder) {
                // When the position has no name, tmp stays empty, so selectedItem and the spoken
                // text are "" rather than null.
                String tmp = "";
                if (getFloorName(position) != null) {
                    tmp = getFloorName(position);
                }
                selectedItem = tmp;
                // Clearing the search text keeps a later findSelectedPosition from moving the
                // tapped selection unless some floor name is itself "".
                searchText = "";
                selectedPosition = position;
                ItemSpeaker.speak(tmp, speechContext, true);

                // Rebinds every visible row, so the old selected row loses its white text and the
                // new one is highlighted.
                notifyDataSetChanged();
            }
        }
    }

    public int findSelectedPosition() {
        int count = getCount();
        // The loop does not stop at the first match, so the last match wins. For example, names
        // [1F, B1, 1F] with search text 1F give 2. If nothing matches, selectedPosition keeps its
        // previous value, which may be -1.
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(searchText, getFloorName(i))) {
                selectedPosition = i;
            }
        }
        return selectedPosition;
    }


}
