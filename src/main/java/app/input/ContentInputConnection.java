/*
 * Intercepts content that an input method commits and offers it to the dispatcher before the
 * wrapped connection sees it.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import wrappers.RunnableWrapper;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ActionDispatcher dispatcher;

    public ContentInputConnection(InputConnection inputConnection, ActionDispatcher delegate) {
        // Passing false makes the target fixed, so setTarget cannot replace it.
        super(inputConnection, false);
        this.dispatcher = delegate;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        RunnableWrapper content = null;
        // InputContentInfo needs API 25, so on older devices, or when the info is null, the
        // dispatcher receives null.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            content = new RunnableWrapper(new InputContentInfoWrapper(inputContentInfo));
        }
        // A true result consumes the content; otherwise the wrapped connection handles it.
        if (this.dispatcher.commitContent(content, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
