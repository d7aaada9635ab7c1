/*
 * Turns a ProviderContext into an Operation through create.
 */
package analytics.internal;

import operation.Operation;

public interface ProviderFactory {
  Operation create(ProviderContext context);
}
