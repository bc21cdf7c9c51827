/*
 * Gson-filled response with getters only. A key missing from the JSON leaves its field null or
 * false, so check isStatus() and that getResult() is not null before reading the new state.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST character/like (Gson): the character's new like state and count.
 */
public class CategoryCharacterLikeData {
    private boolean status;
    private String code;
    private ResultData result;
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
        private String character_id;
        /**
         * The like count arrives and stays as a string; nothing here converts it to a number.
         */
        private String count;
        private boolean checked;

        public String getCharacter_id() {
            return character_id;
        }

        public String getCount() {
            return count;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
