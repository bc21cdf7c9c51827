/*
 * Gson sets every field by name. A missing key leaves a string null and status false, so check
 * isStatus() before using the token.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST auth/app (Gson): a new API auth token when status is true.
 */
public class AuthTokenData {
    private boolean status;
    private String code;
    private String message;
    private String token;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
