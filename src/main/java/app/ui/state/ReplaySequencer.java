package app.ui.state;

import androidx.compose.runtime.Composer;

public final class ReplaySequencer {
    /**
     * The calls run in a fixed order on one composer: two group ends, one node end, two group ends.
     */
    public static final void replay(Composer composer) {
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
        composer.endNode();
        composer.endReplaceableGroup();
        composer.endReplaceableGroup();
    }
}
