package app.ui.state;

import j0.g_2;

public final class ReplaySequencer {
    /**
     * The calls run in a fixed order on one composer: two K, one L, two K.
     */
    public static final void replay(g_2 composer) {
        composer.K();
        composer.K();
        composer.L();
        composer.K();
        composer.K();
    }
}
