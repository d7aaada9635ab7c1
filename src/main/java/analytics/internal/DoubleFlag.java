/*
 * Flag bound to the fixed key measurement.test.double_flag, whatever the caller wants, whose raw
 * string values are parsed with Double.parseDouble.
 */
package analytics.internal;

import android.util.Log;

import javax.annotation.Nullable;

public final class DoubleFlag extends Flag {
  public DoubleFlag(FlagBuilder builder, Double defaultValue) {
    super(builder, "measurement.test.double_flag", defaultValue);
  }

  public final @Nullable Object parse(Object rawValue) {
    try {
      // Accepts input such as "1.5", or " 2e3 " with its surrounding whitespace trimmed; "abc"
      // throws, is logged and yields null.
      return Double.parseDouble((String) rawValue);
    } catch (NumberFormatException ignored) {
      Log.e("PhenotypeFlag", new StringBuilder().append("Invalid double value for ").append(this.getName()).append(": ").append((String) rawValue).toString());
      return null;
    }
  }
}
