package com.mirotix.ynmessager.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The server's answer to a ReqIQ, or a notice it sends by itself (such as the receipt of a group
 * message, namespace com:mirotix:receipt, whose packet id is the id of the message). ReqIQProvider
 * fills it from the children of &lt;req&gt; (or &lt;notice&gt;): action, code, resp, id, sendTime, type.
 */
public class ReqIQResult extends IQ {

    /** The namespace of the &lt;req&gt; element: which service answered. */
    private String nameSpace;
    /** The answer's data, usually JSON. */
    private String resp;
    /** The action of the request, as text. */
    private String action;
    /** The id child: the id of the message a receipt is about. */
    private String id;
    /** 200 when the request succeeded. */
    private int code;
    /** The server time of the message, "yyyy-MM-dd HH:mm:ss.SSS". */
    private String sendTime;
    /** The type child (not the IQ type). */
    private String typeStr;

    public ReqIQResult() {
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<req xmlns=\"").append(StringUtils.escapeForXML(nameSpace == null ? "" : nameSpace)).append("\">");
        append(buf, "action", action);
        if (code != 0) {
            append(buf, "code", String.valueOf(code));
        }
        append(buf, "id", id);
        append(buf, "sendTime", sendTime);
        append(buf, "type", typeStr);
        append(buf, "resp", resp);
        buf.append("</req>");
        return buf.toString();
    }

    private static void append(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value))
                    .append("</").append(name).append('>');
        }
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getResp() {
        return resp;
    }

    public void setResp(String resp) {
        this.resp = resp;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
}
