/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import java.io.IOException;

/** A part of the HTTP API kept in a file of its own (HttpApi asks each in turn before answering 404). */
interface Api {
    /** Answers the request and returns true when the path is one of this part's. */
    boolean handle(Req r) throws IOException;
}
