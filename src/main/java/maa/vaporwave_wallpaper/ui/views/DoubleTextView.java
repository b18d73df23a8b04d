/*
 * Defines a two-part horizontal row: a label TextView, and a value TextView that scrolls in a
 * marquee when its text is too long. Both are inflated from a layout. XML attributes can then set
 * their text, size, style and colour.
 */
package maa.vaporwave_wallpaper.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;


import maa.vaporwave_wallpaper.R;

/**
 * Label and value views stay exposed after construction, so callers can style them directly as
 * well as through the two setters.
 */
public class DoubleTextView extends LinearLayout {
    public final TextView labelView;
    public final TextView valueView;

    public DoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the layout's children go straight into this LinearLayout and
        // can be found with findViewById on it.
        LayoutInflater.from(context).inflate(R.layout.double_textview, this, true);
        setOrientation(HORIZONTAL);

        labelView = findViewById(R.id.firstTextView);
        valueView = findViewById(R.id.secondTextView);

        // A marquee needs single-line text and a selected view before it scrolls, and -1 makes it
        // repeat forever.
        valueView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        valueView.setSingleLine(true);
        valueView.setMarqueeRepeatLimit(-1);
        valueView.setSelected(true);
        valueView.setFocusable(true);
        valueView.setFocusableInTouchMode(true);
        valueView.setHorizontallyScrolling(true);

        // attrs is null when the view is built in code, and then the inflated layout's own text
        // and styling stay as they are.
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);

            labelView.setText(typedArray.getString(R.styleable.DoubleTextView_dtvLabelText));
            // getDimensionPixelSize returns pixels, hence COMPLEX_UNIT_PX; the current size is the
            // default, so an absent attribute changes nothing.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.DoubleTextView_dtvLabelSize, (int) labelView.getTextSize()));
            // A null typeface keeps the current family and applies only the style flag, which
            // defaults to Typeface.NORMAL.
            labelView.setTypeface(null, typedArray.getInt(R.styleable.DoubleTextView_dtvLabelStyle, Typeface.NORMAL));
            labelView.setTextColor(typedArray.getColor(R.styleable.DoubleTextView_dtvLabelColor, labelView.getCurrentTextColor()));

            // An absent dtvValueText gives null, which shows an empty value.
            valueView.setText(typedArray.getString(R.styleable.DoubleTextView_dtvValueText));
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.DoubleTextView_dtvValueSize, (int) valueView.getTextSize()));
            valueView.setTypeface(null, typedArray.getInt(R.styleable.DoubleTextView_dtvValueStyle, Typeface.NORMAL));
            valueView.setTextColor(typedArray.getColor(R.styleable.DoubleTextView_dtvValueColor, valueView.getCurrentTextColor()));

            // Recycle only after the last read, because the array cannot be used after it.
            typedArray.recycle();
        }
    }

    public void setLabelText(String string) {
        labelView.setText(string);
    }

    public void setValueText(String string) {
        valueView.setText(string);
    }
}
