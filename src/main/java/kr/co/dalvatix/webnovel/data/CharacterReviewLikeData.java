/*
 * Gson-filled response with getters only; fields missing from the JSON stay null or false.
 */
package kr.co.dalvatix.webnovel.data;

/**
 * Response of POST review/like (Gson): the review's new like count and whether it is now liked.
 */
public class CharacterReviewLikeData {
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
        /**
         * Kept as the string the server sends, not as a number.
         */
        private String count_like;
        private boolean is_my_like;

        public String getCount_like() {
            return count_like;
        }

        public boolean is_my_like() {
            return is_my_like;
        }
    }
}
