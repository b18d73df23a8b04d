/*
 * Adapts the platform InputContentInfo to ContentInfo2 by forwarding every accessor and the
 * permission request to the wrapped instance.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfo2 {
    public final InputContentInfo contentInfo;

    /**
     * Anything other than an InputContentInfo throws ClassCastException here.
     */
    public InputContentInfoWrapper(Object obj) {
        this.contentInfo = (InputContentInfo) obj;
    }

    @Override // app.input.ContentInfo2
    public final Object getContentInfo() {
        return this.contentInfo;
    }

    @Override // app.input.ContentInfo2
    public final ClipDescription getDescription() {
        return this.contentInfo.getDescription();
    }

    @Override // app.input.ContentInfo2
    public final Uri getContentUri() {
        return this.contentInfo.getContentUri();
    }

    @Override // app.input.ContentInfo2
    public final Uri getLinkUri() {
        return this.contentInfo.getLinkUri();
    }

    @Override // app.input.ContentInfo2
    public final void requestPermission() {
        this.contentInfo.requestPermission();
    }

    /**
     * Builds a new platform object from the content URI, the description and the link URI, in that
     * order.
     */
    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.contentInfo = new InputContentInfo(uri, clipDescription, uri2);
    }
}
