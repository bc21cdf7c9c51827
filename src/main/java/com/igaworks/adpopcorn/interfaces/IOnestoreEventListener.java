/*
 * Callbacks for participation success, offerwall page close and privacy agreement.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IOnestoreEventListener {
	void OnParticipatedSuccess(String campaignKey, String campaignDesc, String url);
	void OnClosedOfferWallPage();
	void OnAgreePrivacy();
}
