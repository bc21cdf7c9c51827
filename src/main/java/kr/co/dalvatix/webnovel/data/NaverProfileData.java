package kr.co.dalvatix.webnovel.data;

/**
 * Response type of MainInterface.getNaverProfile (the Naver login profile call, "v1/nid/me").
 * No screen reads any member of it, so it holds no fields.
 */
public class NaverProfileData {
}
