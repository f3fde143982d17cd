/* Stand-in for the Baidu location SDK's BDAbstractLocationListener: a listener that only needs onReceiveLocation. */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
