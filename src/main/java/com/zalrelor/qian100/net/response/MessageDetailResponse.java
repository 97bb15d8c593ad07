/*
 * Message detail reply with its own int Result and a MessageInfo msg; unlike the other replies it
 * does not extend Response, so its success check is defined here.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.MessageInfo;

public class MessageDetailResponse {

    private int Result;
    private MessageInfo msg;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public MessageInfo getMsg() {
        return msg;
    }

    public void setMsg(MessageInfo msg) {
        this.msg = msg;
    }

    /**
     * A Result of 0, 2 or any value other than 1 gives false.
     */
    public boolean isSuccess() {
        return 1 == Result;
    }

    public boolean isMsgNull() {
        return null == msg || "".equals(msg);
    }
}
