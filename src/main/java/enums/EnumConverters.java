/*
 * Converts between integer codes and constant names for two sets of codes: action codes 1 to 5 and
 * cache codes 1 to 4. getActionName and getCacheName fail on any other code, getActionNameOrNull
 * returns text instead, and fromActionName maps a name back to its action code.
 */
package enums;

import java.util.Objects;

public final class EnumConverters {
    public static int[] getValues() {
        return util.EnumValues.of(4);
    }

    public static String getActionName(int action) {
        switch (action) {
            case 1 -> {
                return "FAVORITE_ACTION";
            }
            case 2 -> {
                return "UPDATE_VCARD_ACTION";
            }
            case 3 -> {
                return "KEEP_WATCHING_ACTION";
            }
            case 4 -> {
                return "PAYMENT_ACTION";
            }
            case 5 -> {
                return "PLAYER_ACTION";
            }
        }
        // throw null raises a NullPointerException, so an unknown action code such as 0 or 6 fails
        // here.
        throw null;
    }

    public static String getCacheName(int cache) {
        switch (cache) {
            case 1 -> {
                return "MEMORY_CACHE";
            }
            case 2 -> {
                return "MEMORY";
            }
            case 3 -> {
                return "DISK";
            }
            case 4 -> {
                return "NETWORK";
            }
        }
        // Cache codes outside 1 to 4 fail the same way, with a NullPointerException.
        throw null;
    }

    public static String getActionNameOrNull(int action) {
        switch (action) {
            case 1 -> {
                return "FAVORITE_ACTION";
            }
            case 2 -> {
                return "UPDATE_VCARD_ACTION";
            }
            case 3 -> {
                return "KEEP_WATCHING_ACTION";
            }
            case 4 -> {
                return "PAYMENT_ACTION";
            }
            case 5 -> {
                return "PLAYER_ACTION";
            }
        }
        // Returns the four-character string "null", not a null reference.
        return "null";
    }

    public static int fromActionName(String name) {
        // Names must match exactly and are case-sensitive, so "PLAYER_ACTION" gives 5.
        Objects.requireNonNull(name, "Name is null");
        if ("FAVORITE_ACTION".equals(name)) {
            return 1;
        }
        if ("UPDATE_VCARD_ACTION".equals(name)) {
            return 2;
        }
        if ("KEEP_WATCHING_ACTION".equals(name)) {
            return 3;
        }
        if ("PAYMENT_ACTION".equals(name)) {
            return 4;
        }
        if ("PLAYER_ACTION".equals(name)) {
            return 5;
        }
        // Any other name, such as "player_action", throws IllegalArgumentException with that name
        // appended to the message.
        throw new IllegalArgumentException("No enum constant com.alrarix.cv_adrtv.freemium.user.ui.NavType.".concat(name));
    }
}
