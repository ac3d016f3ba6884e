package cn.vallania.common.http;

/*
 * 网络请求结果
 * The outcome of one request as handed to a screen's Handler: the body when the request
 * finished, or the server's error code and message when it failed.
 */
public class WineResponse {

    private boolean finished;
    private String content;
    private String errorCode;
    private String errorMsg;

    public WineResponse(boolean finished, String content, String errorCode, String errorMsg) {
        this.finished = finished;
        this.content = content;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isError() {
        return errorCode != null || errorMsg != null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getContent() {
        return content;
    }
}
