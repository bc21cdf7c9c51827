// Stand-in for the IGAWorks Adpopcorn SDK (not served): reads a reward video's detail from its JSON text.
package com.igaworks.adpopcorn.sdk.parser;

import android.util.Log;

import com.igaworks.adpopcorn.cores.model.VideoDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParser {
    private VideoDetailParser() {
    }

    /** Null when the text is not a JSON object. */
    public static VideoDetail parse(String json) {
        try {
            return new VideoDetail(new JSONObject(json));
        } catch (JSONException e) {
            Log.w("VideoDetailParser", "not a video detail: " + e.getMessage());
            return null;
        }
    }
}
