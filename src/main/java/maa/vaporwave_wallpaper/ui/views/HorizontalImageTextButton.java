/*
 * Builds a button from an icon and a marquee label, styled by XML attributes and a bundled font.
 * Its binding holds the two child views. animatePress and animateRelease swap the background
 * between two drawables and scale the whole view down to 98% and back. Those two methods form the
 * press and release pair. With autoRelease, a queued ActionRunnable follows the press.
 */
package maa.vaporwave_wallpaper.ui.views;

import bindings.ButtonBinding;

import actions.ActionRunnable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import androidx.viewbinding.ViewBindings;


import maa.vaporwave_wallpaper.R;

public class HorizontalImageTextButton extends LinearLayout {
    /**
     * Passed as both defStyleAttr and defStyleRes, so no default style is applied to the
     * attributes read.
     */
    public static final int defaultValue = 0;
    public final int textSize;
    public final int padding;
    public final Drawable icon;
    public final String text;
    public final ButtonBinding binding;

    public HorizontalImageTextButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // attachToRoot is false, so the inflated root is added as this view's single child,
        // leaving two nested LinearLayouts.
        final View view = LayoutInflater.from(context).inflate(R.layout.horizontal_image_text_button, this, false);
        addView(view);

        // Look up the child views of the inflated layout; a missing one is reported by its resource name
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.iv_image_itb);
        // Construction fails at once with the resource name of the missing child, rather than
        // later on a null binding field.
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.iv_image_itb)));
        }
        TextView textView = ViewBindings.findChildViewById(view, R.id.tv_text_itb);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.tv_text_itb)));
        }
        LinearLayout root = (LinearLayout) view;

        this.binding = new ButtonBinding(imageView, textView, 28);
        // The marquee only scrolls while the view is selected and single-line.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.text.setSelected(true);
        binding.text.setSingleLine(true);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable
                .HorizontalImageTextButton, defaultValue, defaultValue);

        // Without itbTextSize the size defaults to 12sp, converted to pixels for the current
        // screen density.
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.HorizontalImageTextButton_itbTextSize, ConvertUtils.sp2px(12.0F));
        // The same padding is applied to all four sides of the icon; it defaults to 3dp.
        this.padding = typedArray.getDimensionPixelSize(R.styleable.HorizontalImageTextButton_itbIconPadding, ConvertUtils.dp2px(3.0F));
        this.icon = typedArray.getDrawable(R.styleable.HorizontalImageTextButton_itbIcon);
        this.text = typedArray.getString(R.styleable.HorizontalImageTextButton_itbText);

        typedArray.recycle();

        // The size is kept in pixels and converted back to sp for setTextSize, so at density 2 a
        // 12sp default is stored as 24px and set as 12sp.
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConvertUtils.px2sp(textSize));

        binding.icon.setPadding(padding, padding, padding, padding);
        binding.text.setText(text);

        // Without itbIcon, the image from the inflated layout stays.
        if (icon != null) {
            binding.icon.setImageDrawable(icon);
        }

        // The font is loaded from the APK assets each time a button is constructed, so the file
        // name must match the asset exactly.
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ITC Avant Garde Gothic LT Demi Regular.otf");
        binding.text.setTypeface(typeface);
    }

    public TextView getTextView() {
        return binding.text;
    }

    public ImageView getImageView() {
        return binding.icon;
    }

    public void setText(String text) {
        binding.text.setText(text);
    }

    /**
     * The scale is animated on this whole view over 100 ms, after the background is switched to
     * the pressed drawable.
     */
    public final void animatePress(boolean autoRelease) {
        setBackground(ResourceUtils.getDrawable(R.drawable.inner_button_windows_background));

        animate()
                .scaleX(0.98f)
                .scaleY(0.98f)
                .setDuration(100)
                .start();

        if (autoRelease) {
            // Posting queues the runnable on the view's message queue, so it runs after the
            // current work, not within this call.
            post(new ActionRunnable(this, 9));
        }
    }

    /**
     * Puts back the normal background and animates the scale back to full size over 100 ms.
     */
    public final void animateRelease() {
        setBackground(ResourceUtils.getDrawable(R.drawable.windows_button_background));

        animate().scaleX(1f).scaleY(1f).setDuration(100).start();
    }
}
