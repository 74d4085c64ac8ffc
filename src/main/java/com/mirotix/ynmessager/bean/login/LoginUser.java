package com.mirotix.ynmessager.bean.login;

/** A user who logged in on this device, and how: lastLoginType 0 = account and password, 1 = phone and SMS code. */
public class LoginUser {

    private String userNo;
    private String loginAccount;
    private String userName;
    private int lastLoginType;

    public LoginUser() {
    }

    public LoginUser(String userNo, String loginAccount, String userName, int lastLoginType) {
        this.userNo = userNo;
        this.loginAccount = loginAccount;
        this.userName = userName;
        this.lastLoginType = lastLoginType;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getUserName() {
        return userName;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }
}
