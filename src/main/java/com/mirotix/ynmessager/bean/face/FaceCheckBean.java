/*
 * Carries an integer result code on top of whatever BaseBean provides.
 */
package com.mirotix.ynmessager.bean.face;

import com.mirotix.ynmessager.bean.BaseBean;

public class FaceCheckBean extends BaseBean {
    public int result;
}
