/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

/** A read receipt (headline to admin with a urn:xmpp:receipts child) as stored. */
final class Receipt {
    String userNo;
    String messageId;
    String receivedXml;
    String time;

    Receipt(String userNo, String messageId, String receivedXml, String time) {
        this.userNo = userNo;
        this.messageId = messageId;
        this.receivedXml = receivedXml;
        this.time = time;
    }
}
