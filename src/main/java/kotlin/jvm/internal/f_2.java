package kotlin.jvm.internal;

import kotlin.Function;

/**
 * Implementers expose the Kotlin function they adapt through getFunctionDelegate.
 */
public interface f_2 {

    Function<?> getFunctionDelegate();
}
