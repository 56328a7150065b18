// Stand-in store/gateway/web/registration servers: one API method or path of the stand-in.
package com.galnovik.stubserver;

public interface Handler {
    /** Returns a bean/Map/JsonElement (sent as JSON) or a String/byte[] (sent as is). */
    Object handle(Req req) throws Exception;
}
