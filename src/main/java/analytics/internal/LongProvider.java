/*
 * Source of a long timestamp, read through getTimestamp.
 */
package analytics.internal;

public interface LongProvider {
  long getTimestamp();
}
