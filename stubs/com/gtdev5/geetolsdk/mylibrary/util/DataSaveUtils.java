/*
 * Stand-in for the vendor SDK's DataSaveUtils (not served by any registry): the app's data from
 * the SDK's server (UpdateBean), kept as JSON in the SDK's settings.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;

public class DataSaveUtils {
    private static final String UPDATE = "update_data";
    private static final DataSaveUtils INSTANCE = new DataSaveUtils();

    public static DataSaveUtils getInstance() {
        return INSTANCE;
    }

    public void setUpdate(UpdateBean update) {
        SpUtils.getInstance().putString(UPDATE, new Gson().toJson(update));
    }

    /** null until setUpdate has run. */
    public UpdateBean getUpdate() {
        return new Gson().fromJson(SpUtils.getInstance().getString(UPDATE, null), UpdateBean.class);
    }
}
