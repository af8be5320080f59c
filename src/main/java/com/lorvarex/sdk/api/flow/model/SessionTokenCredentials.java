/*
 * Holds a host URL and a token as credentials. Both fields are public and start null, so the
 * setters and direct assignment have the same effect.
 */
package com.lorvarex.sdk.api.flow.model;

public class SessionTokenCredentials extends Credentials {

    public String hostUrl;
    public String token;

    public SessionTokenCredentials() {
        super();
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getToken() {
        return token;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
