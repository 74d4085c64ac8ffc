/*
 * Holds two flags, one allowing login by account and one by mobile, each read and written through
 * its own getter and setter and false until set.
 */
package com.mirotix.ynmessager.bean.login;

/** The ways of logging in that the server allows. */
public class LoginConfig {

    private boolean loginByAccount;
    private boolean loginByMobile;

    public boolean isLoginByAccount() {
        return loginByAccount;
    }

    public void setLoginByAccount(boolean loginByAccount) {
        this.loginByAccount = loginByAccount;
    }

    public boolean isLoginByMobile() {
        return loginByMobile;
    }

    public void setLoginByMobile(boolean loginByMobile) {
        this.loginByMobile = loginByMobile;
    }
}
