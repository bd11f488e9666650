package com.alvalin.prosdk.network.bean.rfid;

/**
 * Answer type of the RFID batch password request.
 */
public class RFIDPasswordResponse {
}
