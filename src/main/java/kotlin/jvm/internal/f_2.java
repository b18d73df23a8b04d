package kotlin.jvm.internal;

import functional.FunctionDelegate;

/**
 * Implementers expose a FunctionDelegate through getFunctionDelegate.
 */
public interface f_2 {

    FunctionDelegate getFunctionDelegate();
}
