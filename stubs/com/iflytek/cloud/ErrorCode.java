package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek cloud SDK's error codes (no registry serves it): the codes that the
 * voiceprint/face-verification stand-in (IdentityVerifier) gives.
 */
public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int ERROR_NO_SPEECH = 20001;
    public static final int ERROR_NO_FACE = 20002;
    public static final int ERROR_MODEL_NOT_FOUND = 20003;
}
