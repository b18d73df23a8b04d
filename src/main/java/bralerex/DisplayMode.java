package bralerex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Text styles of BraleRexGenerator.stylize, which picks its branch by ordinal: keep this order.
 */
public enum DisplayMode {
    BOLD,
    ITALIC,
    FULL_WIDTH,
    CIRCLED,
    BOLD_ITALIC,
    ASIAN_STYLE,
    ASIAN_STYLE_2,
    SANS_SERIF,
    LENTICULAR_BRACKETS,
    CORNER_BRACKETS,
    SANS_SERIF_BOLD,
    WAVY,
    SHADED,
    SANS_SERIF_ITALIC,
    SANS_SERIF_BOLD_ITALIC,
    SCRIPT,
    BOLD_SCRIPT,
    FRAKTUR,
    NEGATIVE_SQUARED,
    BOLD_FRAKTUR,
    MONOSPACE,
    DOUBLE_STRUCK;

    /** All constants in ordinal order. */
    public static final List<DisplayMode> entries = Collections.unmodifiableList(Arrays.asList(values()));
}
