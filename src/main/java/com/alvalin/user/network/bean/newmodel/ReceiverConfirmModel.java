/*
 * Confirmation data for a vid, with a status code and two int timestamps. It nests an
 * SkuinfoEntity (descriptive strings plus an image list) and an OwnershipinfoEntity (transfer
 * details). Each level is filled only through setters, so a nested object or the image list stays
 * null until it is set.
 */
package com.alvalin.user.network.bean.newmodel;

import java.util.List;

public class ReceiverConfirmModel {

    private String vid;
    private int status;
    /**
     * Held as int, unlike the string timestamps in OwnershipinfoEntity.
     */
    private int soldts;
    private int activets;
    /**
     * Null until setSkuinfo is called; callers must check before reading nested fields.
     */
    private SkuinfoEntity skuinfo;
    /**
     * Null until setOwnershipinfo is called.
     */
    private OwnershipinfoEntity ownershipinfo;

    public int getActivets() {
        return activets;
    }

    public OwnershipinfoEntity getOwnershipinfo() {
        return ownershipinfo;
    }

    public SkuinfoEntity getSkuinfo() {
        return skuinfo;
    }

    public int getSoldts() {
        return soldts;
    }

    public int getStatus() {
        return status;
    }

    public String getVid() {
        return vid;
    }

    public void setActivets(int activets) {
        this.activets = activets;
    }

    public void setOwnershipinfo(OwnershipinfoEntity ownershipinfo) {
        this.ownershipinfo = ownershipinfo;
    }

    public void setSkuinfo(SkuinfoEntity skuinfo) {
        this.skuinfo = skuinfo;
    }

    public void setSoldts(int soldts) {
        this.soldts = soldts;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Describes the SKU with name, model, origin, creation time, size and description as strings.
     * Its images are a list of single-URL wrappers.
     */
    public static class SkuinfoEntity {

        private String name;
        private String sku;
        private String model;
        private String origin;
        /**
         * Stored as a raw string, unlike the int timestamps on the outer class.
         */
        private String createtime;
        private String size;
        private String description;
        /**
         * Null until setImages is called; each element carries one imageurl.
         */
        private List<ImagesEntity> images;

        public String getCreatetime() {
            return createtime;
        }

        public String getDescription() {
            return description;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public String getOrigin() {
            return origin;
        }

        public String getSize() {
            return size;
        }

        public String getSku() {
            return sku;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        /**
         * Wraps one image URL string.
         */
        public static class ImagesEntity {

            private String imageurl;

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }
        }
    }

    /**
     * Transfer details for the vid. Every field here is a string, including status and type,
     * whereas OwnerShipBean.OwnershipEntity keeps those two as ints. A value cannot move between
     * the two types without conversion.
     */
    public static class OwnershipinfoEntity {

        /**
         * A string here, so comparisons against int codes elsewhere need an explicit parse.
         */
        private String ownershipstatus;
        private String trans_id;
        private String sendts;
        private String sender;
        private String receiver;
        private String receivets;
        private String ownershiptype;

        public String getOwnershipstatus() {
            return ownershipstatus;
        }

        public String getOwnershiptype() {
            return ownershiptype;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceivets() {
            return receivets;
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

        public void setOwnershipstatus(String ownershipstatus) {
            this.ownershipstatus = ownershipstatus;
        }

        public void setOwnershiptype(String ownershiptype) {
            this.ownershiptype = ownershiptype;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setReceivets(String receivets) {
            this.receivets = receivets;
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
}
