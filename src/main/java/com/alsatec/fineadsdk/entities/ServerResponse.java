/*
 * Models a server reply with status number, code string, success flag, payload, message,
 * description and trace, mapped to JSON keys through Gson. The Status enum bundles the matching
 * status, code and success values for each outcome. The Status-based constructors all funnel into
 * the four-argument one, which copies those three values out of the chosen constant. A separate
 * constructor instead derives code and success from a raw numeric status.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

public class ServerResponse<T> {


    /**
     * Each constant fixes a numeric status, its string code and a success flag; only SUCCESS has
     * success true. The setters change the shared constant itself, so a change is seen by every
     * later use of that constant.
     */
    public enum Status {

        SUCCESS(1, "1", true), ERROR(-1, "-1", false), WARN(0, "0", false), BUSINESS_ERROR(-2, "-2", false);

        public Integer statusValue;
        public String codeValue;
        public Boolean successValue;

        Status(Integer statusValue, String codeValue, Boolean successValue) {
            this.statusValue = statusValue;
            this.successValue = successValue;
            this.codeValue = codeValue;
        }

        /**
         * The static extract helpers return the same values as the instance getters, taking the
         * constant as an argument.
         */
        public static Integer extractStatus(Status status) {
            return status.statusValue;
        }
        public static String extractCode(Status status) {
            return status.codeValue;
        }

        public static Boolean extractSuccess(Status status) {
            return status.successValue;
        }

        public String getCode() {
            return codeValue;
        }

        public Integer getStatus() {
            return statusValue;
        }

        public Boolean getSuccess() {
            return successValue;
        }

        public void setCode(String code) {
            this.codeValue = code;
        }

        public void setStatus(Integer status) {
            this.statusValue = status;
        }

        public void setSuccess(Boolean success) {
            this.successValue = success;
        }

    }

    @SerializedName("status")
    private Integer status;
    @SerializedName("code")
    private String code;
    @SerializedName("success")
    private Boolean success;
    @SerializedName("data")
    private T data;
    @SerializedName("message")
    private String message;
    @SerializedName("desc")
    private String desc;
    @SerializedName("trace")
    private String trace;

    public ServerResponse() {
    }


    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public ServerResponse(Status status) {
        this(status, null, null, null);
    }

    public ServerResponse(Status status, T data) {
        this(status, data, null, null);
    }
    public ServerResponse(Status status, String message) {
        this(status, null, message, null);
    }
    public ServerResponse(T data, String desc) {
        this(Status.SUCCESS, data, null, desc);
    }

    /**
     * Treats 0 and 200 as success, setting success true and code "1"; any other value gives code
     * "-1" and leaves success unset. The status field is never assigned here: new
     * ServerResponse(404, "m") ends with code "-1", message "m" and no status.
     */
    public ServerResponse(Integer status, String msg) {
        if (status == 0 || status == 200) {
            this.success = true;
            this.code = "1";
        } else {
            this.code = "-1";
        }
        this.message = msg;
    }

    public ServerResponse(Status status, T data, String message, String desc) {
        // A null status falls back to ERROR, so the reply becomes status -1, code "-1", success
        // false.
        if (status == null) {
            status = Status.ERROR;
        }
        this.status = Status.extractStatus(status);
        this.code = Status.extractCode(status);
        this.success = Status.extractSuccess(status);
        this.message = message;
        this.data = data;
        this.desc = desc;
    }


    @Override
    public String toString() {
        return "ServerResponse{" + "code='" + code + '\'' + ", status=" + status + ", success=" + success + ", data=" + data + ", message='" + message + '\'' + ", desc='" + desc + '\'' + ", trace='" + trace + '\'' + '}';
    }
}
