/*
 * Turns IMA ad events into an on/off ad state on an enclosing PlayerManager and tells its
 * StateListener when that state changes. Skip, completion and resume-content events clear the flag
 * only if it was set, so the listener gets one (false, true) call. Progress and content-pause
 * events set the flag and report (true, false). On each progress event, the first child of the ad
 * container is hidden while PipManager reports picture-in-picture and shown otherwise.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import app.ads.AdPlayer;
import app.session2.PipManager;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;

public final class AdEventHandler implements AdEvent.AdEventListener {
    public final PlayerManager outer;

    public AdEventHandler(PlayerManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onAdEvent(AdEvent event) {
        AdEvent.AdEventType type = event.getType();
        switch (type) {
            case SKIPPED:
            case CONTENT_RESUME_REQUESTED:
            case COMPLETED:
            case ALL_ADS_COMPLETED:
                // Checking enabled first means that a run of end events, such as COMPLETED
                // followed by ALL_ADS_COMPLETED, notifies the listener only once.
                if (this.outer.enabled) {
                    PlayerManager playerManager = this.outer;
                    playerManager.enabled = false;
                    StateListener stateListener = playerManager.listener;
                    if (stateListener != null) {
                        stateListener.onStateChanged(false, true);
                    }
                }
                break;
            // Unlike the end events, progress sets the flag and notifies on every tick, with no
            // check of the previous state.
            case AD_PROGRESS: {
                PlayerManager playerManager2 = this.outer;
                playerManager2.enabled = true;
                StateListener stateListener2 = playerManager2.listener;
                if (stateListener2 != null) {
                    stateListener2.onStateChanged(true, false);
                }
                AdPlayer adPlayer = playerManager2.client.adPlayer;
                // If adPlayer, its display container or the ad container is null, adView stays
                // null and the case ends without touching visibility.
                BaseDisplayContainer container = adPlayer == null ? null : adPlayer.displayContainer;
                View adView = null;
                if (container != null) {
                    ViewGroup adContainer = container.getAdContainer();
                    if (adContainer != null) {
                        adView = adContainer.getChildAt(0);
                        // getChildAt returns null for an index out of range, so an empty ad
                        // container is reported as an IndexOutOfBoundsException that includes its
                        // child count.
                        if (adView == null) {
                            throw new IndexOutOfBoundsException(new StringBuilder("Index: 0, Size: ")
                                    .append(adContainer.getChildCount()).toString());
                        }
                    }
                }
                if (adView == null) {
                    break;
                }
                // The shared PipManager is created here on first use if nothing has set it yet.
                if (PipManager.instance == null) {
                    PipManager.instance = new PipManager();
                }
                PipManager pipManager = PipManager.instance;
                // 8 is View.GONE and 0 is View.VISIBLE, so the ad view leaves the layout while in
                // picture-in-picture.
                adView.setVisibility(pipManager.isInPip() ? 8 : 0);
                break;
            }
            case CONTENT_PAUSE_REQUESTED: {
                PlayerManager playerManager3 = this.outer;
                playerManager3.enabled = true;
                StateListener stateListener3 = playerManager3.listener;
                if (stateListener3 != null) {
                    stateListener3.onStateChanged(true, false);
                }
                break;
            }
            default:
                break;
        }
    }
}
