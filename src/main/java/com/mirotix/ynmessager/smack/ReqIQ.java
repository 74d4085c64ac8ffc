package com.mirotix.ynmessager.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A request to the server's own services (sent to admin@&lt;service&gt;): the namespace names the
 * service, action the operation, and paramsJson its arguments.
 * <pre>&lt;req xmlns="com:mirotix:chathistory"&gt;&lt;action&gt;2&lt;/action&gt;&lt;params&gt;{...}&lt;/params&gt;&lt;/req&gt;</pre>
 * The answer comes back as a ReqIQResult (see ReqIQProvider) with the same packet id.
 */
public class ReqIQ extends IQ {

    /** The service: com:mirotix:chathistory, com:mirotix:group... */
    private String nameSpace;
    /** The operation, such as 2 history and 5 revoke (chathistory), 1 create and 3 add members (group). */
    private int action;
    /** The arguments as JSON; escaped for XML when written. */
    private String paramsJson;

    public ReqIQ() {
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<req xmlns=\"").append(StringUtils.escapeForXML(nameSpace == null ? "" : nameSpace)).append("\">");
        buf.append("<action>").append(action).append("</action>");
        buf.append("<params>");
        if (paramsJson != null) {
            buf.append(StringUtils.escapeForXML(paramsJson));
        }
        buf.append("</params>");
        buf.append("</req>");
        return buf.toString();
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }
}
