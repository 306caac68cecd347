// Stand-in for the MBridge SDK instance (com.mbridge.msdk.system.MBridgeSDKImpl), which no
// registry here serves. No ad SDK runs, so the flag goes nowhere.
package com.mbridge.msdk.system;

public class MBridgeSDKImpl {

    public void setDoNotTrackStatus(boolean status) {
    }
}
