/*
 * Holds converter bindings keyed by ConverterKey in an ArrayMap, plus an atomic slot for a pending
 * key. ANY_ENTRY is a catch-all Object-to-Object binding whose single factory wraps a
 * NullConverter and has no dependencies.
 */
package registry;

import collection.ArrayMap;

import conversion.ConverterBinding;
import conversion.ConverterFactory;

import converters.NullConverter;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import keys.ConverterKey;

public class ConverterRegistry {
    public static final ConverterBinding<?, ?, ?> ANY_ENTRY = new ConverterBinding(Object.class, Object.class, Object.class, Collections.singletonList(new ConverterFactory(Object.class, Object.class, Object.class, Collections.emptyList(), new NullConverter(), null)), null);
    public final ArrayMap<ConverterKey, ConverterBinding<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<ConverterKey> pending = new AtomicReference<>();
}
