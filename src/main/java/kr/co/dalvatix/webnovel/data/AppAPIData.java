/*
 * Gson fills these fields by name from the response. With no constructor or setters, every value
 * comes from deserialisation, and any key the server omits leaves its field null or false.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST app (Gson): the app's settings, the latest version and the push-consent state.
 */
public class AppAPIData {
    private boolean status;
    private String code;
    private ResultData result;
    /**
     * Holds the maintenance notice; CheckupData describes it as the content shown for code "999".
     */
    private CheckupData checkup;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public ResultData getResult() {
        return result;
    }

    public CheckupData getCheckup() {
        return checkup;
    }

    public class ResultData {
        private ConfigData config;
        private VersionData version;
        private PushAgreeData push;

        public ConfigData getConfig() {
            return config;
        }

        public VersionData getVersion() {
            return version;
        }

        public PushAgreeData getPush() {
            return push;
        }
    }
}
