/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served by
 * any registry): the request settings, which the stand-in client takes as given.
 */
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
