/*
 * Shows a list of colors as rows, each filled with its color and labelled with its hex code, with
 * white or black label text chosen so the label stays readable. Rows are made by ColorViewHolder,
 * which reads this same colors list when a row is tapped.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import maa.vaporwave_wallpaper.R;

public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

    /**
     * Raw list whose elements are cast to int. It must be set before the RecyclerView asks for the
     * item count, since getItemCount calls size on it.
     */
    public List colors;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = (int) colors.get(position);
        // Masking drops the alpha byte so the label always has six hex digits, e.g. 0xFF3366CC
        // becomes "#3366CC".
        String hex = String.format("#%06X", 0xFFFFFF & color);
        TextView tv = holder.colorHex;
        tv.setText(hex);
        RelativeLayout rv = holder.colorBg;
        rv.setBackgroundColor(color);
        double red = Color.red(color) * 0.299;
        double redGreen = (Color.green(color) * 0.587) + red;
        double brightness = (Color.blue(color) * 0.114) + redGreen;
        // The weights 0.299, 0.587 and 0.114 give a brightness from 0 to 255. For pure red it is
        // 76.2, so luminance is about 0.70 and the text turns white.
        double luminance = 1 - (brightness / 255);
        if (luminance >= 0.5) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int unused) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_palette_item,
                parent, false);
        return new ColorViewHolder(this, view);
    }

}
