// Stand-in for the YouTube Android Player API's view (not served): a FrameLayout that checks for the YouTube app and hands out a player that only records the video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final String TAG = "YouTubePlayerView";
    /** The app whose service the player API uses. */
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports SERVICE_MISSING when the YouTube app is not installed, SERVICE_DISABLED when it is
     * turned off, and otherwise succeeds with a player for this view.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubeInitializationResult result;
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(YOUTUBE_PACKAGE, 0);
            result = info.enabled ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            result = YouTubeInitializationResult.SERVICE_MISSING;
        }
        // The developer key is ignored and the listener is called before initialize returns,
        // unlike the real view, which connects to the YouTube service and reports later.
        if (result == YouTubeInitializationResult.SUCCESS) {
            listener.onInitializationSuccess(this, new Player(), false);
        } else {
            Log.w(TAG, "initialize failed: " + result);
            listener.onInitializationFailure(this, result);
        }
    }

    /** Keeps the id of the video it was asked for; nothing is played. */
    private static final class Player implements YouTubePlayer {
        private String videoId;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            Log.i(TAG, "cueVideo " + videoId);
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            Log.i(TAG, "loadVideo " + videoId);
        }

        @Override
        public String toString() {
            return "YouTubePlayer[" + videoId + "]";
        }
    }
}
