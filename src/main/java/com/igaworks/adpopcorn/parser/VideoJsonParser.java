/*
 * Turns server JSON into VideoAd objects: parseVideo reads one ad from a top-level object, and
 * parseVideoList reads an array under "Videos". Both write IsTest into the static
 * AdpopcornSdk.isTestMode as a side effect, and both read ad fields only when "Result" is true. A
 * field is set only when its key is present, and for some keys only when the value is not JSON
 * null. Absent fields keep whatever VideoAd starts with.
 */
package com.igaworks.adpopcorn.parser;

import com.igaworks.adpopcorn.sdk.AdpopcornSdk;
import com.igaworks.adpopcorn.cores.model.VideoAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsonParser {
	/**
	 * Always returns a VideoAd. Bad JSON or a field of the wrong type is caught and logged, and
	 * the fields set before the failure remain.
	 */
	public static VideoAd parseVideo(String resultJson) {
		VideoAd video = new VideoAd();

		try {
			// Set to false first, so a missing Result key, or a parse failure before it is read,
			// shows as failure.
			video.setResult(false);

			JSONObject jsonWall = new JSONObject(resultJson);
			boolean result = false;
			if (jsonWall.has("Result")) {
				result = jsonWall.getBoolean("Result");
				video.setResult(result);
			}

			if (jsonWall.has("IsTest")) {
				AdpopcornSdk.isTestMode = jsonWall.getBoolean("IsTest");
			}

			if (jsonWall.has("ResultCode"))
				video.setResultCode(jsonWall.getInt("ResultCode"));

			if (jsonWall.has("ResultMsg"))
				video.setResultMessage(jsonWall.getString("ResultMsg"));

			// Ad details are read only on success; ResultCode and ResultMsg are kept either way.
			if (result)
			{
				if (jsonWall.has("LandscapeImageURL"))
					video.setLandscapeImageUrl(jsonWall.getString("LandscapeImageURL"));

				if (jsonWall.has("IconImageURL"))
					video.setIconImageUrl(jsonWall.getString("IconImageURL"));

				// The single-ad response names the title "Name", while list entries use "Title".
				if (jsonWall.has("Name"))
					video.setTitle(jsonWall.getString("Name"));

				if (jsonWall.has("Desc"))
					video.setDescription(jsonWall.getString("Desc"));

				if (jsonWall.has("VideoURL"))
					video.setVideoUrl(jsonWall.getString("VideoURL"));

				if (jsonWall.has("RedirectURL"))
					video.setRedirectUrl(jsonWall.getString("RedirectURL"));

				if (jsonWall.has("AverageRating"))
					video.setAverageRating(jsonWall.getDouble("AverageRating"));

				// This key and the later guarded ones are skipped when the value is JSON null; the
				// unguarded keys above are read whenever they exist.
				if (jsonWall.has("NumberOfDownloads") && jsonWall.isNull("NumberOfDownloads") != true) {
					video.setNumberOfDownloads(jsonWall.getString("NumberOfDownloads"));
				}

				if (jsonWall.has("ADType"))
					video.setAdType(jsonWall.getInt("ADType"));

				if (jsonWall.has("ClickAction")
						&& jsonWall.isNull("ClickAction") != true)
					video.setClickAction(jsonWall.getString("ClickAction"));

				if (jsonWall.has("Auth") && jsonWall.isNull("Auth") != true)
					video.setAuth(jsonWall.getString("Auth"));

				if (jsonWall.has("Key") && jsonWall.isNull("Key") != true)
					video.setKey(jsonWall.getString("Key"));

				if (jsonWall.has("AutoRedirect") && jsonWall.isNull("AutoRedirect") != true)
					video.setAutoRedirect(jsonWall.getBoolean("AutoRedirect"));

				if (jsonWall.has("SkipAllowSeconds") && jsonWall.isNull("SkipAllowSeconds") != true)
					video.setSkipAllowSeconds(jsonWall.getInt("SkipAllowSeconds"));

				if (jsonWall.has("VideoImpressionURL") && jsonWall.isNull("VideoImpressionURL") != true)
					video.setVideoImpressionUrl(jsonWall.getString("VideoImpressionURL"));

				if (jsonWall.has("MoreClickReportURL") && jsonWall.isNull("MoreClickReportURL") != true)
					video.setMoreClickReportUrl(jsonWall.getString("MoreClickReportURL"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return video;
	}

	/**
	 * Returns null unless Result is true and Videos has at least one entry. A JSONException from
	 * parsing the outer string reaches the caller, while errors inside are logged and also give
	 * null, so one bad entry discards the whole list.
	 */
	public static List<VideoAd> parseVideoList(String resultJson) throws JSONException {
		JSONObject videoList = new JSONObject(resultJson);
		try {
			boolean result = false;
			if (videoList.has("Result")) {
				result = videoList.getBoolean("Result");
			}

			if (videoList.has("IsTest")) {
				AdpopcornSdk.isTestMode = videoList.getBoolean("IsTest");
			}

			if (result) {
				// A missing Videos key throws here and ends in null. Otherwise the array is
				// counted, then parsed again from its string form for the loop.
				int contentsCnt = videoList.getJSONArray("Videos").length();
				if (contentsCnt > 0)
				{
					JSONArray jsonArry = new JSONArray(videoList.getString("Videos"));
					List<VideoAd> videos = new ArrayList<>();

					for (int i = 0; i < jsonArry.length(); i++) {
						VideoAd video = new VideoAd();
						JSONObject wallAp = (JSONObject) jsonArry.getJSONObject(i);

						if (wallAp.has("LandscapeImageURL"))
							video.setLandscapeImageUrl(wallAp.getString("LandscapeImageURL"));

						if (wallAp.has("IconImageURL"))
							video.setIconImageUrl(wallAp.getString("IconImageURL"));

						if (wallAp.has("Title"))
							video.setTitle(wallAp.getString("Title"));

						if (wallAp.has("Desc"))
							video.setDescription(wallAp.getString("Desc"));

						if (wallAp.has("VideoURL"))
							video.setVideoUrl(wallAp.getString("VideoURL"));

						if (wallAp.has("RedirectURL"))
							video.setRedirectUrl(wallAp.getString("RedirectURL"));

						if (wallAp.has("AverageRating"))
							video.setAverageRating(wallAp.getDouble("AverageRating"));

						if (wallAp.has("NumberOfDownloads") && wallAp.isNull("NumberOfDownloads") != true) {
							video.setNumberOfDownloads(wallAp.getString("NumberOfDownloads"));
						}

						if (wallAp.has("ADType"))
							video.setAdType(wallAp.getInt("ADType"));

						if (wallAp.has("ClickAction")
								&& wallAp.isNull("ClickAction") != true)
							video.setClickAction(wallAp.getString("ClickAction"));

						if (wallAp.has("Auth") && wallAp.isNull("Auth") != true)
							video.setAuth(wallAp.getString("Auth"));

						if (wallAp.has("Key") && wallAp.isNull("Key") != true)
							video.setKey(wallAp.getString("Key"));

						// Reward, RewardCondition and PartiTypeCode are read only for list
						// entries. AutoRedirect and the impression and click report URLs are read
						// only by parseVideo.
						if (wallAp.has("Reward") && wallAp.isNull("Reward") != true)
							video.setReward(wallAp.getString("Reward"));

						if (wallAp.has("SkipAllowSeconds") && wallAp.isNull("SkipAllowSeconds") != true)
							video.setSkipAllowSeconds(wallAp.getInt("SkipAllowSeconds"));

						if (wallAp.has("RewardCondition") && wallAp.isNull("RewardCondition") != true)
							video.setRewardCondition(wallAp.getString("RewardCondition"));

						if (wallAp.has("PartiTypeCode") && wallAp.isNull("PartiTypeCode") != true)
							video.setPartiTypeCode(wallAp.getInt("PartiTypeCode"));

						videos.add(video);
					}

					return videos;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
