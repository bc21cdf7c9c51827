/*
 * Builds the JSON body of a reward request carrying an HMAC signature. init stores the app key and
 * secret. buildRewardRequest joins app key, usn, timestamp and reward_key and signs that string
 * with HmacUtil under the secret. Both keys start as null, so init must be called first.
 */
package com.igaworks.adpopcorn.request.reward;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.HmacUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRequestBuilder {

	private String appKey = null;
	private String secretKey = null;

	public JSONObject buildRewardRequest(String usn, String gender, String timestamp, String reward_key, String adid) throws InvalidKeyException, NoSuchAlgorithmException, JSONException {

		JSONObject requestObj = null;
		String signature = "";
		
		// The parts are joined in this order with no separator; the order is part of what is
		// signed, so changing it changes every signature.
		signature = appKey +
					usn +
					timestamp +
					reward_key;
		
		signature = HmacUtil.sign(secretKey, signature);

		requestObj = new JSONObject();

		requestObj.put("app_key", appKey);
		requestObj.put("usn", usn);
		requestObj.put("adid", adid);
		// client_verify carries the same timestamp that went into the signature.
		requestObj.put("client_verify", timestamp);
		requestObj.put("signature", signature);
		requestObj.put("reward_key", reward_key);
		
		return requestObj;
	}
	
	public void init(String appkey, String secretKey, Context context) {
		this.appKey = appkey;
		this.secretKey = secretKey;
	}
}
