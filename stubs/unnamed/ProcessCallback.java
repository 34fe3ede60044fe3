package unnamed;

/**
 * Part of the ad wrapper stand-in (com.bth.studio.BroadcastProcess): told when an interstitial
 * is done.
 */
public interface ProcessCallback {
    void onComplete();
}
