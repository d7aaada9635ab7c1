/*
 * Describes a message type through its default instance, structural info and flags.
 */
package analytics.internal;

public interface MessageInfo extends MessageType {
    MessageBase getDefaultInstance();
    StructuralInfo getInfo();
    int getFlags();
}
