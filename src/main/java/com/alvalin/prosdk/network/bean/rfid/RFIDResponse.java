package com.alvalin.prosdk.network.bean.rfid;

/**
 * Answer type of the RFID batch validate requests.
 */
public class RFIDResponse {
}
