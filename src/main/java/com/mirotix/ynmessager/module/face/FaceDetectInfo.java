package com.mirotix.ynmessager.module.face;

/**
 * The face check's answer that FaceDetectActivity hands back as the "face" extra: code 0 when a
 * face was searched, -1 when none could be; result names the best matching user and the score.
 */
public class FaceDetectInfo {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String score;
        private String user_id;
        private String user_info;

        public String getScore() {
            return score;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_info() {
            return user_info;
        }
    }
}
