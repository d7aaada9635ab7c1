/*
 * Groups converter bindings into lists named by string keys and keeps the order in which keys were
 * first used. bindingList returns the live list for a key, creating and storing an empty one for a
 * new key, and callers add bindings to it. findTargets walks the keys in that order and collects
 * each distinct target class from bindings that accept the source class and produce the requested
 * target type. Both methods lock on the registry.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import codec.Converter;

public class ModuleRegistry {
    public final Map<String, List<Binding<?, ?>>> bindings = new HashMap<>();
    public final List<String> keys = new ArrayList<>();

    public final synchronized List<Binding<?, ?>> bindingList(String key) {
        // Recording the key only on first use keeps each key once in the ordered list, even though
        // bindingList is called again and again.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        List<Binding<?, ?>> list = this.bindings.get(key);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        this.bindings.put(key, list);
        return list;
    }

    public synchronized <T, R> List<Class<R>> findTargets(Class<T> sourceClass, Class<R> targetClass) {
        List<Class<R>> result;
        result = new ArrayList<>();
        for (String key : this.keys) {
            List<Binding<?, ?>> list = this.bindings.get(key);
            if (list != null) {
                for (Binding binding : list) {
                    // result.contains drops repeated targets, so each target class appears once,
                    // at its first match.
                    if (binding.matches(sourceClass, targetClass) && !result.contains(binding.target)) {
                        result.add(binding.target);
                    }
                }
            }
        }
        return result;
    }

    public static class Binding<T, R> {
        public final Converter<T, R> converter;
        public final Class<T> source;
        public final Class<R> target;

        public Binding(Class<T> source, Class<R> target, Converter<T, R> converter) {
            this.source = source;
            this.target = target;
            this.converter = converter;
        }

        public boolean matches(Class<?> sourceClass, Class<?> targetClass) {
            // Source may be a subtype of the binding's source, and the binding's target must be a
            // subtype of targetClass. A String-producing binding from Object therefore matches
            // source Integer with target CharSequence.
            return this.source.isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(this.target);
        }
    }
}
