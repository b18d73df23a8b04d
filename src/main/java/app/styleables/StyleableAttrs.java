/*
 * Constant tables for styled-attribute lookups. Each array is sorted in ascending order, as those
 * lookups require, and an id's position in its array is the index from which its value is read in
 * the result.
 */
package app.styleables;

// Attribute id arrays used for styled attribute lookups.
public abstract class StyleableAttrs {

    public static final int[] ATTRS_FIRST = {16843173, 16843551, 16844359, 2130968627, 2130969236};

    public static final int[] ATTRS_SECOND = {2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969116};

    public static final int[] ATTRS_THIRD = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969106,
            2130969117, 2130969118, 2130969119, 2130969901};

    public static final int[] ATTRS_FOURTH = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] ATTRS_FIFTH = {16843173, 16844052};

}
