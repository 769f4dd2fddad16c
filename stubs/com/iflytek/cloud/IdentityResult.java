package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek cloud SDK's result (no registry serves it): a JSON string.
 */
public class IdentityResult {

    private final String resultString;

    public IdentityResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
