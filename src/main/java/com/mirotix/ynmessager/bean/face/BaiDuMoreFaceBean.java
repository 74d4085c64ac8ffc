package com.mirotix.ynmessager.bean.face;

/** The face cloud's detect answer: error_code (0 ok) and the number of faces found. */
public class BaiDuMoreFaceBean {

    private int error_code;
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int face_num;

        public int getFace_num() {
            return face_num;
        }
    }
}
