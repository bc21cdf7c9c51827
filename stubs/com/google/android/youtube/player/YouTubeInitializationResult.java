// Stand-in for the YouTube Android Player API (not served): why a player could not be initialised.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only three of the API's results exist here.
     */
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_DISABLED
}
