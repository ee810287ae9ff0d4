/*
 * Holds the logged-in user's display name, readable only through its getter.
 */
package com.telririo.common.bean;

public class UserBean {

    private String userNiceName;

    public String getUserNiceName() {
        return userNiceName;
    }
}
