/*
 * Supplier that first touches Registries.DEFAULT and then, on each get, returns the config of
 * whatever ConfigProvider.INSTANCE currently supplies.
 */
package analytics.internal;

import suppliers.Registries;
import registry.Registry;
import suppliers.Supplier;

public final class ConfigSupplier implements Supplier {
  public static final ConfigSupplier INSTANCE = new ConfigSupplier();

  @Override
  public final Object get() {
    // Reading the field initializes Registries
    Registry registry = Registries.DEFAULT;
    return ConfigProvider.INSTANCE.get().getConfig();
  }
}
