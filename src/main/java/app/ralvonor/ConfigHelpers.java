/*
 * Static helpers for fixed call sequences on a j0.g_2: encodeWithKeys calls f with key1 then key2
 * before returning config.translate of the raw string, and writeSequence makes a fixed K and L
 * sequence.
 */
package app.ralvonor;

import app.config.ApaConfiguration;

public final class ConfigHelpers {
    public static String encodeWithKeys(j0.g_2 composer, int key1, int key2, ApaConfiguration config, String rawString) {
        composer.f(key1);
        composer.f(key2);
        return config.translate(rawString);
    }

    public static void writeSequence(j0.g_2 writer) {
        writer.K();
        writer.K();
        writer.L();
        writer.K();
        writer.K();
        writer.K();
        writer.K();
        writer.L();
        writer.K();
        writer.K();
    }
}
