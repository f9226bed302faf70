package com.renneren.gotiananmen.common.exception;

public class ApiException extends RuntimeException {

    private static String message;
    private static String detailMsg;

    private static String msgString;

    /**
     * The super message is the detail text, e.g. 316 gives "APIException:316".
     */
    public ApiException(int resultCode,String msgString) {
        this(getApiExceptionMessage(resultCode));
        ApiException.msgString = msgString;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public String getMsgString() {
        return msgString;
    }

    /**
     * 根据错误码生成异常信息
     *
     * @param code 错误码
     * @return 异常详细信息
     */
    public static String getApiExceptionMessage(int code) {
        message = code + "";
        detailMsg = "APIException:" + message;
        return detailMsg;
    }
}
