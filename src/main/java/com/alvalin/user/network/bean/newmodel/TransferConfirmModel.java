/*
 * Carries the five values of one transfer to confirm as plain get/set fields with no checks,
 * mirroring part of TransHistoryBean.DatasEntity.
 */
package com.alvalin.user.network.bean.newmodel;

public class TransferConfirmModel {

    /**
     * ownershipstatus : 0
     * ownershiptype : 0
     * sender : str
     * sendts : str
     * trans_id : str
     */

    private int ownershipstatus;
    private int ownershiptype;
    private String sender;
    /**
     * sendts is a String here, while DatasEntity stores sendts as an int, so moving the value
     * between the two classes needs a parse or format step.
     */
    private String sendts;
    private String trans_id;

    public int getOwnershipstatus() {
        return ownershipstatus;
    }

    public int getOwnershiptype() {
        return ownershiptype;
    }

    public String getSender() {
        return sender;
    }

    public String getSendts() {
        return sendts;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setOwnershipstatus(int ownershipstatus) {
        this.ownershipstatus = ownershipstatus;
    }

    public void setOwnershiptype(int ownershiptype) {
        this.ownershiptype = ownershiptype;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendts(String sendts) {
        this.sendts = sendts;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }
}
