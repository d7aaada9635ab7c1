/*
 * Flag that turns a raw string into Boolean.TRUE or Boolean.FALSE by matching patterns, and logs
 * and yields null for anything else.
 */
package analytics.internal;

import android.util.Log;

import javax.annotation.Nullable;

public final class BooleanFlag extends Flag {
  public BooleanFlag(FlagBuilder builder, String key, Boolean defaultValue) {
    super(builder, key, defaultValue);
  }

  public final @Nullable Object parse(Object rawValue) {
    // The true pattern is tried first, so input matching both patterns parses as TRUE.
    if (Patterns.TRUE_PATTERN.matcher((CharSequence) rawValue).matches()) {
      return Boolean.TRUE;
    }
    if (Patterns.FALSE_PATTERN.matcher((CharSequence) rawValue).matches()) {
      return Boolean.FALSE;
    }
    Log.e("PhenotypeFlag", new StringBuilder().append("Invalid boolean value for ").append(this.getName()).append(": ").append((String) rawValue).toString());
    return null;
  }
}
