// Stand-in for the QuickBlox SDK (not served): records the application's credentials; no server is asked.
package com.quickblox.core;

public class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();
    private String applicationId, authorizationKey, authorizationSecret;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void fastConfigInit(String applicationId, String authorizationKey, String authorizationSecret) {
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }
}
