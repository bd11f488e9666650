/*
 * One page of products: a total plus a list of ProductDetail, both set through setters. total is
 * stored independently of the list's size.
 */
package com.alvalin.user.network.bean.newmodel;

import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;

import java.util.List;

public class ProductList {
    private int total;
    /**
     * Null until setDatas is called.
     */
    private List<ProductDetail> datas;

    public List<ProductDetail> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

    public void setDatas(List<ProductDetail> datas) {
        this.datas = datas;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
