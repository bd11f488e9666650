/*
 * Ownership records for one vid: a total count plus a list of OwnershipEntity entries. Each entry
 * holds sender and receiver names, nicknames, send and receive times as strings, a trans_id, and
 * type and status codes as ints. The fields are set only through setters, and nothing here links
 * total to the list's length.
 */
package com.alvalin.user.network.bean.newmodel;

import java.util.List;

public class OwnerShipBean {

    private String vid;
    /**
     * Kept apart from ownership, so it may differ from ownership.size(); callers should not assume
     * the two agree.
     */
    private int total;
    /**
     * Null until setOwnership is called; the getter returns the stored list itself.
     */
    private List<OwnershipEntity> ownership;

    public List<OwnershipEntity> getOwnership() {
        return ownership;
    }

    public int getTotal() {
        return total;
    }

    public String getVid() {
        return vid;
    }

    public void setOwnership(List<OwnershipEntity> ownership) {
        this.ownership = ownership;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Static nested class, so entries can be created without an outer OwnerShipBean.
     */
    public static class OwnershipEntity {

        /**
         * The int codes here differ from ReceiverConfirmModel.OwnershipinfoEntity, which stores
         * the same-named fields as strings.
         */
        private int ownershiptype;
        private String receiver;
        private String sender;
        private int ownershipstatus;
        /**
         * Times are kept as raw strings; no parsing or ordering happens here.
         */
        private String receivets;
        private String receivernickname;
        private String sendts;
        private String sendernickname;
        private String trans_id;

        public int getOwnershipstatus() {
            return ownershipstatus;
        }

        public int getOwnershiptype() {
            return ownershiptype;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceivernickname() {
            return receivernickname;
        }

        public String getReceivets() {
            return receivets;
        }

        public String getSender() {
            return sender;
        }

        public String getSendernickname() {
            return sendernickname;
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

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setReceivernickname(String receivernickname) {
            this.receivernickname = receivernickname;
        }

        public void setReceivets(String receivets) {
            this.receivets = receivets;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSendernickname(String sendernickname) {
            this.sendernickname = sendernickname;
        }

        public void setSendts(String sendts) {
            this.sendts = sendts;
        }

        public void setTrans_id(String trans_id) {
            this.trans_id = trans_id;
        }
    }
}
