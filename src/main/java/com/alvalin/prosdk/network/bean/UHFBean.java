package com.alvalin.prosdk.network.bean;

/**
 * One UHF chip of the RFID batch requests in NFCApi (the RFID reader itself is out of the build).
 */
public class UHFBean {
}
