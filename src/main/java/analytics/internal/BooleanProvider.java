/*
 * Source of a single boolean value, read through getValue.
 */
package analytics.internal;

public interface BooleanProvider {
  boolean getValue();
}
