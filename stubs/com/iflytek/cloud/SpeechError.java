package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek cloud SDK's error (no registry serves it): a code of ErrorCode with its
 * Chinese description.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    /** The description, followed by "(错误码:N)" when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return getMessage() + (withCode ? "(错误码:" + errorCode + ")" : "");
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case ErrorCode.SUCCESS:
                return "成功";
            case ErrorCode.ERROR_NO_SPEECH:
                return "未检测到语音";
            case ErrorCode.ERROR_NO_FACE:
                return "未检测到人脸";
            case ErrorCode.ERROR_MODEL_NOT_FOUND:
                return "未找到模型";
            default:
                return "未知错误";
        }
    }
}
