/*
 * Produces a signed JSON request that identifies the app and user. init stores the app key, user
 * id and secret, and buildSignedRequest takes the current time in milliseconds. It signs appKey +
 * userId + time with HmacUtil and returns the fields as JSON. The same time is written to
 * RequestTimestamp.lastTimestamp. If no secret has been set the method returns null, so init must
 * be called before building.
 */
package com.igaworks.adpopcorn.request.signed;

import com.igaworks.adpopcorn.cores.common.HmacUtil;
import com.igaworks.adpopcorn.sdk.parser.RequestTimestamp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequestBuilder {

	private String appKey =  null;
	private String userId = null;
	private String secretKey = null;
	
	public SignedRequestBuilder() {
	
	}

	public String getAppKey() {
		return appKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getUserId() {
		return userId;
	}
	
	/**
	 * Returns null when the secret is null; otherwise it returns a fresh object whose signature
	 * covers app key, user id and the time.
	 */
	public JSONObject buildSignedRequest(String adid) throws InvalidKeyException, NoSuchAlgorithmException, JSONException {

		JSONObject requestObj = null;
		String signature = "";
		
		Date date = new Date();
		Timestamp now = new Timestamp(date.getTime());
		// The Timestamp wraps the same millisecond value, so the string is epoch milliseconds in
		// decimal.
		String clientVerifyTime = Long.toString(now.getTime());

		recordTimestamp(clientVerifyTime);

		if(getSecretKey() != null) {

			// lastTimestamp is updated only for requests that are actually signed.
			RequestTimestamp.lastTimestamp = clientVerifyTime;

			// The three parts are joined with no separator, in this order, before signing.
			signature = getAppKey() + 
						getUserId() + 
						clientVerifyTime;

			signature = HmacUtil.sign(getSecretKey(), signature);

			requestObj = new JSONObject();

			requestObj.put("app_key", appKey);
			requestObj.put("usn", userId);
			requestObj.put("adid", adid);
			// client_verify carries exactly the time that was signed, so the two go together.
			requestObj.put("client_verify", clientVerifyTime);
			requestObj.put("signature", signature);
		}

		return requestObj;
	}
	
	/**
	 * Each build reads the current field values, so calling init again affects only later
	 * requests.
	 */
	public void init(String appkey, String userId, String secretKey) {
		this.appKey = appkey;
		this.userId = userId;
		this.secretKey = secretKey;
	}

	public void recordTimestamp(String timestamp) {
	}
}
