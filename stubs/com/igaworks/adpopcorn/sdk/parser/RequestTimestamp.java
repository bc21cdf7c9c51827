// Stand-in for the IGAWorks Adpopcorn SDK (not served): the client time of the last signed request.
package com.igaworks.adpopcorn.sdk.parser;

public class RequestTimestamp {
    /** Milliseconds since the epoch as text; null until a request is signed. */
    public static String lastTimestamp = null;

    private RequestTimestamp() {
    }
}
