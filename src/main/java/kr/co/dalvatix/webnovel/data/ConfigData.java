/*
 * Gson-filled with getters only; both values stay null if the response omits them.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * App settings sent with POST app: the web-view base URL and the 32-character API token key.
 */
public class ConfigData {
    private String baseUrl;
    private String apiTokenKey;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiTokenKey() {
        return apiTokenKey;
    }
}
