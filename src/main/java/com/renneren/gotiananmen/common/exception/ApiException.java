package com.renneren.gotiananmen.common.exception;

/**
 * Unchecked exception that carries a result code and a message string. For example, new
 * ApiException(316, s) gives getMessage "316", getDetailMsg "APIException:316" and getMsgString s.
 */
public class ApiException extends RuntimeException {

    private String message;
    private String detailMsg;

    private String msgString;

    public ApiException(int resultCode,String msgString) {
        this(getApiExceptionMessage(resultCode));
        this.message = resultCode + "";
        this.detailMsg = super.getMessage();
        this.msgString = msgString;
    }

    public ApiException(String detailMessage) {
        // With this constructor message stays null, so getMessage falls back to detailMessage,
        // while getDetailMsg and getMsgString return null.
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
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
        String message = code + "";
        return "APIException:" + message;
    }
}
