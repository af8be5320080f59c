/*
 * Collects a session token and host URL through chained setters. build() then rejects them with
 * RequestBuilderException unless both are non-null and non-empty, and otherwise places them in a
 * new SessionTokenCredentials.
 */
package com.lorvarex.sdk.api.flow.builders;

import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.exceptions.RequestBuilderException;

import lombok.SneakyThrows;

/**
 * Builder for SessionTokenCredentials.
 *
 */
public class CredentialsBuilder {
    public String token;
    public String hostUrl;

    @SneakyThrows
    private void throwValidationException(String message) {
        throw new RequestBuilderException(message);
    }

    /**
     * Null and empty strings are invalid; a whitespace-only value passes.
     */
    private boolean validString(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Validate the provided input parameters.
     */
    private void validateInputParameters() {

        // One message covers both fields; for example, token "abc" with a null hostUrl is
        // rejected.
        if (!validString(token) || !validString(hostUrl)) {
            throwValidationException("Both the \"token\" and \"hostUrl\" must be specified.");
        }
    }

    /**
     * Builds the SessionTokenCredentials.
     *
     * @return Complete SessionTokenCredentials.
     * @Throws RequestBuilderException If error occurs while processing request.
     */
    public SessionTokenCredentials build() {

        // Validation comes before construction, so no credentials object is created when either
        // value is missing.
        validateInputParameters();
        SessionTokenCredentials sessionTokenCredentials = new SessionTokenCredentials();
        sessionTokenCredentials.setToken(this.token);
        sessionTokenCredentials.setHostUrl(this.hostUrl);
        return sessionTokenCredentials;
    }

    public CredentialsBuilder hostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
        return this;
    }

    public CredentialsBuilder token(String token) {
        this.token = token;
        return this;
    }
}
