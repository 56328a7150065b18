// Stand-in for the melmerio terminal SDK: an APN entry.
package com.melmerio.trans.api.struct;

public class ApnInfo {
    public String name, apn, mcc, mnc, authType, userName, password, proxy, port, server, MMSC, MMSProxy, MMSPort;
}
