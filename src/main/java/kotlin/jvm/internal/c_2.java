package kotlin.jvm.internal;

import kotlin.reflect.KDeclarationContainer;

/**
 * Extends KDeclarationContainer with getJClass() returning the Java class.
 */
public interface c_2 extends KDeclarationContainer {

    Class<?> getJClass();
}
