/*
 * Abstract subtype of MessageBase that declares no members of its own.
 */
package analytics.internal;

public abstract class AbstractMessage extends MessageBase {
}
