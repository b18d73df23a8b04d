package controllers;

/**
 * State of a preview whose scale mode is picked from a button group: 1 center crop, 2 fit xy,
 * 3 fit center.
 */
public final class ScaleModeController {
    public int scaleMode = 1;
    public Object buttonGroup;
    public Object previewBinding;
}
