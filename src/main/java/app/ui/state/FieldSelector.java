/*
 * Maps an Entry to its value and builds a state object after updating one composer with a
 * function; the two methods share no state.
 */
package app.ui.state;

import androidx.compose.ui.platform.e2_2;

import kotlin.jvm.functions.Function2;

import j0.g_2;

import j0.y1_2;

import keys.EntryKeys;

import mapping.Mapper;

import model.Entry;

import registry.TypedKey;

public final class FieldSelector
implements Mapper {
    public static final FieldSelector INSTANCE = new FieldSelector();

    @Override
    public final Object apply(Object p0) {
        // A non-Entry argument fails this cast with ClassCastException.
        Entry entry = (Entry) p0;
        TypedKey<Entry> key = EntryKeys.ENTRY;
        return entry.value;
    }

    public static final y1_2 createState(g_2 composer, e2_2 obj, Function2 function22, g_2 composer2) {
        // The update runs before the call on the first composer, and the result wraps the second
        // composer.
        ComposeHelper.update(composer, obj, function22);
        composer.i();
        return new y1_2<>(composer2);
    }
}
