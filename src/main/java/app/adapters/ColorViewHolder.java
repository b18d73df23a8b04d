/*
 * Holds one color row's views. When the row is tapped, it copies that row's color to the clipboard
 * as a six-digit hex code and shows a toast.
 */
package app.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import maa.vaporwave_wallpaper.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView colorHex;
    public final RelativeLayout colorBg;
    public final ColorAdapter adapter;

    public ColorViewHolder(ColorAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        colorBg = view.findViewById(R.id.colorBg);
        colorHex = view.findViewById(R.id.colorHex);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens. NO_POSITION means the row is being removed
        // or has no binding yet, and then nothing is copied.
        int pos = getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            ToastUtils.showShort(R.string.color_code_copied);
            int color = (Integer) adapter.colors.get(pos);
            // Uses the same alpha masking as ColorAdapter, so the copied text matches the label
            // shown on the row.
            int rgb = color & 0xFFFFFF;
            String rgbString = String.format("#%06X", rgb);
            ClipboardUtils.copyText(rgbString);
        }
    }
}
