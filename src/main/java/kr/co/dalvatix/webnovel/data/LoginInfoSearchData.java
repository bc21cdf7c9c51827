/*
 * Gson model of the find-id and find-password envelope. Besides status and code it has a message
 * and a checkup block. Gson fills fields by key name, and any field whose key is absent stays
 * null.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST auth/find/id and auth/find/password (Gson). Callers only test that result is
 * present, so it is kept as whatever JSON value the server sends.
 */
public class LoginInfoSearchData {
    private boolean status;
    private String code;
    private String message;
    /**
     * Declared as Object, so Gson yields a map, list, string, number or boolean to match the JSON.
     * It is null when the key is absent or the value is JSON null.
     */
    private Object result;
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }
}
