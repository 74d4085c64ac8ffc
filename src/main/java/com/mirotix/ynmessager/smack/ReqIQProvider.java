/*
 * Parses a custom request or notice IQ into a ReqIQResult that is always typed RESULT. It walks
 * pull-parser events from the current position. The namespace comes from a req or notice element,
 * and the text of the resp, action, id, code, sendTime and type children is copied into matching
 * fields.
 */
package com.mirotix.ynmessager.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ReqIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        ReqIQResult reqIQResult = new ReqIQResult();
        reqIQResult.setType(IQ.Type.RESULT);
        try {
            int eventType = parser.getEventType();
            // The loop stops at the first end tag that next() lands on; children read with
            // nextText leave the parser on their own end tag, which next() then steps past.
            while (eventType != XmlPullParser.END_TAG) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();

                    if ("req".equals(name)) {
                        reqIQResult.setNameSpace(parser.getNamespace());
                    } else if ("notice".equals(name)) {
                        reqIQResult.setNameSpace(parser.getNamespace());
                    }

                    if ("resp".equals(name)) {
                        reqIQResult.setResp(parser.nextText());
                    }

                    if ("action".equals(name)) {
                        reqIQResult.setAction(parser.nextText());
                    }

                    if ("id".equals(name)) {
                        reqIQResult.setId(parser.nextText());
                    }

                    if ("code".equals(name)) {
                        // A non-numeric code throws, the catch below swallows it, and the partly
                        // filled result is still returned.
                        reqIQResult.setCode(Integer.parseInt(parser.nextText()));
                    }

                    if ("sendTime".equals(name)) {
                        reqIQResult.setSendTime(parser.nextText());
                    }

                    if ("type".equals(name)) {
                        reqIQResult.setTypeStr(parser.nextText());
                    }

                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqIQResult;
    }

}
