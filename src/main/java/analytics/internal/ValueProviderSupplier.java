/*
 * Provider with a shared INSTANCE whose delegate is built once from a ValueProviderFactory through
 * ProviderWrapper and SharedUtils.asSerializable; every get forwards to that delegate and casts
 * the result to ValueProvider, which get declares as its return type.
 */
package analytics.internal;

import app.shared.util.SharedUtils;

public final class ValueProviderSupplier implements Provider {
  public static final ValueProviderSupplier INSTANCE = new ValueProviderSupplier();
  public final Provider delegate;

  public ValueProviderSupplier() {
    Provider delegate = SharedUtils.asSerializable(new ProviderWrapper(new ValueProviderFactory()));
    this.delegate = delegate;
  }

  @Override
  public final ValueProvider get() {
    return (ValueProvider) this.delegate.get();
  }
}
