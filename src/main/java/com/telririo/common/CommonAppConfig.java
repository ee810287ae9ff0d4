/*
 * Keeps process-wide settings in one instance: the server host that HttpClient reads on every
 * request, which setHost can change, and the logged-in user's bean.
 */
package com.telririo.common;

import com.telririo.common.bean.UserBean;

public class CommonAppConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CommonAppConfig sInstance = new CommonAppConfig();

    /**
     * The app server's address, from the system property app.server.
     */
    private String mHost = System.getProperty("app.server", "http://localhost:8080");
    private UserBean mUserBean;

    public static CommonAppConfig getInstance() {
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * Takes effect for requests built afterwards, because HttpClient asks for the host each time
     * it builds a URL.
     */
    public void setHost(String host) {
        mHost = host;
    }

    /**
     * Null while nobody is logged in.
     */
    public UserBean getUserBean() {
        return mUserBean;
    }
}
