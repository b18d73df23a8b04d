/*
 * Marks a javax.inject Provider as a factory that ScopedProvider can wrap.
 */
package app.di;

import javax.inject.Provider;

public interface ProviderSource extends Provider {}
