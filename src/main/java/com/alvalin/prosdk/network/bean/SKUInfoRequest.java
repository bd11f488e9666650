package com.alvalin.prosdk.network.bean;

/**
 * Body of the baseinfo request.
 */
public class SKUInfoRequest {
    private final String sku;

    public SKUInfoRequest(String sku) {
        this.sku = sku;
    }
}
