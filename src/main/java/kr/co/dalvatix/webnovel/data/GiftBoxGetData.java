/*
 * Gson-filled with getters only; any key the server leaves out gives null or false.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST my/giftbox (Gson), the claim of one gift. On failure status_type tells why
 * (9: the member must first pass the identity check). Callers only test that result is present,
 * so it is kept as whatever JSON value the server sends.
 */
public class GiftBoxGetData {
    private boolean status;
    private String code;
    private String message;
    /**
     * A string, so compare it with "9" rather than with a number.
     */
    private String status_type;
    /**
     * Declared as Object so Gson accepts whatever JSON type arrives, such as an object, array or
     * string; it is null when absent.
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

    public String getStatus_type() {
        return status_type;
    }

    public Object getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }
}
