/*
 * Wraps a YouTubePlayerView that fills this frame and turns a link or a bare id into a video id
 * before starting the player. play resolves the id first, then passes an adapter listener to
 * initialize. That listener cues the video on a fresh player and forwards both outcomes to the
 * optional caller listener.
 */
package com.dalvatix.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import kr.co.dalvatix.webnovel.R;

/**
 * Frame holding a YouTube player view. play() initialises the player with the app's developer
 * key (string youtube_api_key), cues the video and reports the outcome to the caller's listener;
 * SERVICE_MISSING means the YouTube app is not on the device.
 */
public class CustomYouTubePlayerView extends FrameLayout {

    /**
     * Callers implement this instead of the library interface; wasRestored arrives boxed.
     */
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, Boolean wasRestored);

        void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult);
    }

    private final YouTubePlayerView mPlayerView;

    public CustomYouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in code and added at full size, so the player view exists before any play call.
        mPlayerView = new YouTubePlayerView(context);
        addView(mPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param video    video id, or a youtube.com / youtu.be link to the video
     * @param listener told whether the player could be set up
     */
    public void play(String video, final OnInitializedListener listener) {
        final String videoId = getVideoId(video);
        mPlayerView.initialize(getContext().getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // 복원된 플레이어는 이전 영상과 위치를 유지
                if (!wasRestored) {
                    // cueVideo loads the video without starting playback.
                    player.cueVideo(videoId);
                }
                // The listener may be null; the video is cued either way.
                if (listener != null) {
                    listener.onInitializationSuccess(provider, player, wasRestored);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                if (listener != null) {
                    listener.onInitializationFailure(provider, result);
                }
            }
        });
    }

    /**
     * The id from "watch?v=ID", "youtu.be/ID" or ".../embed/ID"; anything else is taken as the id.
     */
    private static String getVideoId(String video) {
        // Null, empty or slash-free input is returned as given and untrimmed, e.g. abc123 stays
        // abc123.
        if (TextUtils.isEmpty(video) || !video.contains("/")) {
            return video;
        }
        Uri uri = Uri.parse(video.trim());
        // For a watch link carrying v=abc123, this gives abc123 and ends here.
        String v = uri.getQueryParameter("v");
        if (!TextUtils.isEmpty(v)) {
            return v;
        }
        // A short or embed link has no v parameter, so its last path segment, e.g. abc123, is
        // used; a link with no path segment falls back to the whole input.
        String last = uri.getLastPathSegment();
        return TextUtils.isEmpty(last) ? video : last;
    }
}
