package com.lorrito.lockpri3.model;

import com.lorrito.lockpri3.model.beans.UserInfo;

/**
 * class to process model for account related.
 * only one user logged in at the same time.
 * so this class is used to hold current user info.
 */
public class AccountRequest {
    /**
     * Static, so there is one current user for the whole process. It is null until setUserInfo is
     * called.
     */
    private static UserInfo userInfo;


    //
    // api for current userInfo operation
    //

    public static void setUserInfo(UserInfo userInfo) {
        AccountRequest.userInfo = userInfo;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

}
