/*
 * Plain entity mapped to one DEBUG_REQ_INFO row. The twelve-argument constructor sets every field
 * at once. The no-argument one leaves all fields null for the setters to fill one by one.
 */
package com.velralio.framework.net.debug;

/**
 * One recorded request of the debug log (a row of DEBUG_REQ_INFO; fields in column order).
 */
public class DebugReqInfo {

    /**
     * Boxed so a row that has not yet been given a key can hold null here instead of a misleading
     * 0.
     */
    private Long id;
    private String protocol;
    private String host;
    private String serverurl;
    private String method;
    private String params;
    private String headers;
    /**
     * Boxed like id, so an unrecorded time stays null rather than reading as 0.
     */
    private Long timeStamp;
    private Long takeTime;
    private String state;
    private String response;
    private String errorMsg;

    /**
     * Used when building a row field by field; every field starts null until its setter runs.
     */
    public DebugReqInfo() {
    }

    /**
     * Arguments follow the field order, which the class comment ties to column order. Ten of them
     * are Strings or Longs, so swapping two of the same type compiles but fills the wrong columns.
     */
    public DebugReqInfo(Long id, String protocol, String host, String serverurl, String method,
                        String params, String headers, Long timeStamp, Long takeTime, String state, String response, String errorMsg) {
        this.id = id;
        this.protocol = protocol;
        this.host = host;
        this.serverurl = serverurl;
        this.method = method;
        this.params = params;
        this.headers = headers;
        this.timeStamp = timeStamp;
        this.takeTime = takeTime;
        this.state = state;
        this.response = response;
        this.errorMsg = errorMsg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getServerurl() {
        return serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(Long takeTime) {
        this.takeTime = takeTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
