// Stand-in for the SUNMI pay hardware SDK: security module handle (the app only keeps it).
package com.sunmi.pay.hardware.aidlv2.security;

public interface SecurityOptV2 {
}
