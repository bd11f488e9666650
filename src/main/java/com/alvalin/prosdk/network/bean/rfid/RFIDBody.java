/*
 * Carries the chip list and project app id of an RFID batch request; both start null and are
 * filled only through the two setters.
 */
package com.alvalin.prosdk.network.bean.rfid;

import com.alvalin.prosdk.network.bean.UHFBean;

import java.util.ArrayList;

/**
 * Body of the RFID batch requests: the chips and the project app id.
 */
public class RFIDBody {
    private ArrayList<UHFBean> chips;
    private String projectAppId;

    public void setChips(ArrayList<UHFBean> chips) {
        this.chips = chips;
    }

    public void setProjectAppId(String projectAppId) {
        this.projectAppId = projectAppId;
    }
}
