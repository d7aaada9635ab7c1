package adcontrol;

import androidx.annotation.Nullable;
import androidx.media3.common.Player;

/**
 * The ads side of a player view: it follows the content player it is given and can stop the ads
 * it runs.
 */
public interface AdController {
    @Nullable
    Player getPlayer();

    /** Null detaches the content player. */
    void setPlayer(@Nullable Player player);

    /** Stops the running ads and drops the ad request in flight. */
    void stopAds();
}
