package controllers;

import layout.bindings.ButtonGroupBinding;

import preview.PreviewBinding;

/**
 * State of a preview whose scale mode is picked from a button group: 1 center crop, 2 fit xy,
 * 3 fit center.
 */
public final class ScaleModeController {
    public int scaleMode = 1;
    public ButtonGroupBinding buttonGroup;
    public PreviewBinding previewBinding;
}
