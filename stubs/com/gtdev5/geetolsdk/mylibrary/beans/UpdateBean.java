/* Stand-in for the vendor SDK's UpdateBean (not served by any registry): the app's data from the SDK's server. */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class UpdateBean {
    private boolean issucc;
    private String hpurl;

    public boolean getIssucc() {
        return issucc;
    }

    /** The address of the help page. */
    public String getHpurl() {
        return hpurl;
    }
}
