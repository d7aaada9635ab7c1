/*
 * Holds one key and the two values found for it, and builds an IllegalArgumentException that names
 * both entries. For example, key a with values 1 and 2 gives "Multiple entries with same key: a=1
 * and a=2".
 */
package immutable;

public final class ConflictingEntries {
    public final Object firstValue;
    public final Object key;
    public final Object secondValue;

    public final IllegalArgumentException createDuplicateKeyException() {
        StringBuilder message = new StringBuilder("Multiple entries with same key: ");
        message.append(this.key);
        message.append("=");
        message.append(this.firstValue);
        message.append(" and ");
        message.append(this.key);
        message.append("=");
        message.append(this.secondValue);
        return new IllegalArgumentException(message.toString());
    }

    public ConflictingEntries(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
