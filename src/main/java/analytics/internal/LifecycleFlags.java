/*
 * Defines four measurement flags on one FlagBuilder when the class loads, and exposes only the
 * app-in-background flag, which defaults to false, through get.
 */
package analytics.internal;

import android.net.Uri;

public final class LifecycleFlags implements FlagSupplier {
  public static final Flag appInBackgroundFlag;

  static {
    Uri measurementUri = UriFactory.forPackage("com.google.android.gms.measurement");
    FlagBuilder builder = new FlagBuilder(null, measurementUri, false, true);
    builder.defineLong("measurement.id.lifecycle.app_in_background_parameter", 0L);
    builder.defineBoolean("measurement.lifecycle.app_backgrounded_tracking", true);
    // Only this definition is kept in a field; the other three are defined on the same builder but
    // no reference to them is stored here.
    appInBackgroundFlag = builder.defineBoolean("measurement.lifecycle.app_in_background_parameter", false);
    builder.defineLong("measurement.id.lifecycle.app_backgrounded_tracking", 0L);
  }

  public final boolean get() {
    return ((Boolean) appInBackgroundFlag.get()).booleanValue();
  }
}
