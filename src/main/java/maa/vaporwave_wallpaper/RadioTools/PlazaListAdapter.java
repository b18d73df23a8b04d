/*
 * Adapts a list of PlazaModel to rows that show each name in black text, using the position as
 * item id. Row views are recycled with a ViewHolder kept in the view tag, so the TextView lookup
 * runs only when a row is first inflated.
 */
package maa.vaporwave_wallpaper.RadioTools;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import maa.vaporwave_wallpaper.R;

public class PlazaListAdapter extends BaseAdapter {
    private Activity activity;
    private List<PlazaModel> PlazaModels;
    public PlazaListAdapter(Activity activity, List<PlazaModel> PlazaModels) {
        this.activity = activity;
        this.PlazaModels = PlazaModels;
    }
    @Override
    public int getCount() {
        return PlazaModels.size();
    }
    @Override
    public Object getItem(int position) {
        return PlazaModels.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change if entries are reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            // attachToRoot false takes the parent's layout params without adding the row; the list
            // adds it itself.
            convertView = inflater.inflate(R.layout.list_item_style, parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlazaModel item = (PlazaModel) getItem(position);

        // On a null entry a recycled row keeps its previous text.
        if (item == null) return convertView;
        holder.text.setTextColor(Color.BLACK);
        holder.text.setText(item.getName());

        return convertView;
    }
    static class ViewHolder{
        TextView text;
        ViewHolder(View v) {
            text = v.findViewById(R.id.txt_result);
        }
    }
}
