/*
 * Provider with a shared INSTANCE whose delegate is built once from a LongProviderFactory through
 * ProviderWrapper and SharedUtils.asSerializable; get forwards to that delegate and casts the
 * result to LongProvider.
 */
package analytics.internal;

import app.shared.util.SharedUtils;

public final class LongProviderSupplier implements Provider {
  public static final LongProviderSupplier INSTANCE = new LongProviderSupplier();
  public final Provider delegate;

  public LongProviderSupplier() {
    Provider delegate = SharedUtils.asSerializable(new ProviderWrapper(new LongProviderFactory()));
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    return (LongProvider) this.delegate.get();
  }
}
