/*
 * Binds a list of EarthQuakeEntry objects to rows of the list_item layout for a ListView. getView
 * reuses a row view when the list offers one, and keeps the child TextViews in a ViewHolder stored
 * as the view's tag, so findViewById runs only when a row is first inflated. Each row's text comes
 * straight from the entry's getters. Its text colour is chosen per row by comparing the entry's
 * number field with a fixed string.
 */
package tw.com.cynenix.earthquakenotifyan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<EarthQuakeEntry> {

    /**
     * Used only to look up the LayoutInflater in getView; the same context is also handed to the
     * superclass.
     */
    Context context;

    public CustomListViewAdapter(Context context, int resourceId,
                                 List<EarthQuakeEntry> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        /**
         * Child views looked up once per inflated row and cached through setTag, so a recycled row
         * skips the lookups.
         */
        TextView quake_number;
        TextView quake_date;
        TextView quake_level;
        TextView quake_depth;
        TextView quake_content;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        EarthQuakeEntry rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder built; otherwise the holder attached when that row was inflated is read back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.quake_number = convertView.findViewById(R.id.quake_number);
            holder.quake_date = convertView.findViewById(R.id.quake_date);
            holder.quake_level = convertView.findViewById(R.id.quake_level);
            holder.quake_depth = convertView.findViewById(R.id.quake_depth);
            holder.quake_content = convertView.findViewById(R.id.quake_content);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Text is set on every call, for new and recycled rows alike, so a reused row never keeps
        // the previous entry's values.
        holder.quake_number.setText(rowItem.getQuake_number());
        holder.quake_date.setText(rowItem.getQuake_date());
        holder.quake_level.setText(rowItem.getQuake_level());
        holder.quake_depth.setText(rowItem.getQuake_depth());
        holder.quake_content.setText(rowItem.getQuake_content());

        // Colour is set in both branches because a recycled row keeps whatever colour its last
        // entry gave it. Entries whose number equals this string get black text and all others
        // red. The content line is never recoloured.
        if(rowItem.getQuake_number().equals("小區域")){
            holder.quake_number.setTextColor(Color.BLACK);
            holder.quake_date.setTextColor(Color.BLACK);
            holder.quake_level.setTextColor(Color.BLACK);
            holder.quake_depth.setTextColor(Color.BLACK);
        }else {
            holder.quake_number.setTextColor(Color.RED);
            holder.quake_date.setTextColor(Color.RED);
            holder.quake_level.setTextColor(Color.RED);
            holder.quake_depth.setTextColor(Color.RED);
        }


        return convertView;
    }
}
