/*
 * Provider with a shared INSTANCE that builds its delegate once from a BooleanProviderFactory,
 * wrapped in ProviderWrapper and passed through SharedUtils.asSerializable; every get forwards to
 * that delegate and casts the result to BooleanProvider.
 */
package analytics.internal;

import app.shared.util.SharedUtils;

public final class BooleanProviderSupplier implements Provider {
  public static final BooleanProviderSupplier INSTANCE = new BooleanProviderSupplier();
  public final Provider delegate;

  public BooleanProviderSupplier() {
    Provider delegate = SharedUtils.asSerializable(new ProviderWrapper(new BooleanProviderFactory()));
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    return (BooleanProvider) this.delegate.get();
  }
}
