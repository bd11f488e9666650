/*
 * Holds one page of transfer history as plain mutable data: a total count and a list of
 * DatasEntity records, where each record may hold a SkuinfoEntity (with its own list of
 * ImagesEntity) and a VidinfoEntity. No method computes or checks anything. Each getter returns
 * the stored reference or number, and each setter overwrites it, so callers build the tree
 * top-down and read it back the same way. Fields that are never set read as 0 for int and null for
 * objects and lists, so readers must check each nested level for null before walking into it.
 */
package com.alvalin.user.network.bean.newmodel;

import java.util.List;

public class TransHistoryBean {

    /**
     * total is stored apart from datas, and nothing keeps it equal to datas.size(), so it can
     * count more records than the list actually holds.
     */
    private int total;
    /**
     * Null until setDatas is called. The list is kept by reference, so changes a caller makes to
     * it after setting show through getDatas.
     */
    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

    public void setDatas(List<DatasEntity> datas) {
        this.datas = datas;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One record of the history list, with sender and receiver each paired with a nickname field.
     * Here sendts is an int while receivets is a String, so comparing or sorting by the two needs
     * a conversion first.
     */
    public static class DatasEntity {

        /**
         * ownershipstatus and ownershiptype are plain ints with no constants defining their range
         * in this class. The same pair appears in TransferConfirmModel.
         */
        private int ownershipstatus;
        private String receiver;
        private String receivernickname;
        private String receivets;
        private String sender;
        private String sendernickname;
        private int sendts;
        /**
         * skuinfo and vidinfo stay null unless set, and their getters hand back that null as is,
         * unlike ProductDetail.getSkuinfo, which substitutes a new object.
         */
        private SkuinfoEntity skuinfo;
        /**
         * trans_id keeps the underscore in both the field and its accessor names, matching the
         * field of the same name in TransferConfirmModel.
         */
        private String trans_id;
        private int ownershiptype;
        private VidinfoEntity vidinfo;

        public int getOwnershipstatus() {
            return ownershipstatus;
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

        public int getSendts() {
            return sendts;
        }

        public SkuinfoEntity getSkuinfo() {
            return skuinfo;
        }

        public String getTrans_id() {
            return trans_id;
        }

        public int getOwnershiptype() {
            return ownershiptype;
        }

        public VidinfoEntity getVidinfo() {
            return vidinfo;
        }

        public void setOwnershipstatus(int ownershipstatus) {
            this.ownershipstatus = ownershipstatus;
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

        public void setSendts(int sendts) {
            this.sendts = sendts;
        }

        public void setSkuinfo(SkuinfoEntity skuinfo) {
            this.skuinfo = skuinfo;
        }

        public void setTrans_id(String trans_id) {
            this.trans_id = trans_id;
        }

        public void setOwnershiptype(int ownershiptype) {
            this.ownershiptype = ownershiptype;
        }

        public void setVidinfo(VidinfoEntity vidinfo) {
            this.vidinfo = vidinfo;
        }

        /**
         * Describes the item in one record as strings plus the int hasmoreinfo. No field is
         * validated, and images stays null until setImages is called.
         */
        public static class SkuinfoEntity {

            private String createtime;
            private String description;
            private int hasmoreinfo;
            private String material;
            private String model;
            private String name;
            private String origin;
            private String size;
            private String url;
            private String sku;
            private String story;
            /**
             * images holds this class's own nested ImagesEntity, which is a different type from
             * the Parcelable ImagesEntity in the pro package even though both carry a single
             * imageurl, so a list of one cannot be assigned to the other.
             */
            private List<ImagesEntity> images;

            public String getCreatetime() {
                return createtime;
            }

            public String getDescription() {
                return description;
            }

            public int getHasmoreinfo() {
                return hasmoreinfo;
            }

            public String getMaterial() {
                return material;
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

            public String getUrl() {
                return url;
            }

            public String getSku() {
                return sku;
            }

            public String getStory() {
                return story;
            }

            public List<ImagesEntity> getImages() {
                return images;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setHasmoreinfo(int hasmoreinfo) {
                this.hasmoreinfo = hasmoreinfo;
            }

            public void setMaterial(String material) {
                this.material = material;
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

            public void setUrl(String url) {
                this.url = url;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public void setStory(String story) {
                this.story = story;
            }

            public void setImages(List<ImagesEntity> images) {
                this.images = images;
            }

            /**
             * Nested image holder that, unlike the pro package class of the same name, does not
             * implement Parcelable.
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
         * Repeats the vid, status, activets, soldts, owner, receiver, hastrackinfo and
         * hasownership fields that ProductDetail also carries, with the same types. It is still a
         * separate class, and no conversion between the two exists in this code.
         */
        public static class VidinfoEntity {

            private int activets;
            private int hasownership;
            private int hastrackinfo;
            private String owner;
            /**
             * This receiver belongs to vidinfo and is set independently of DatasEntity.receiver,
             * so the two can differ within one record.
             */
            private String receiver;
            private int soldts;
            /**
             * status has no constants here, while ProductDetail defines STATUS_ constants for its
             * own int status field.
             */
            private int status;
            private String vid;

            public int getActivets() {
                return activets;
            }

            public int getHasownership() {
                return hasownership;
            }

            public int getHastrackinfo() {
                return hastrackinfo;
            }

            public String getOwner() {
                return owner;
            }

            public String getReceiver() {
                return receiver;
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

            public void setHasownership(int hasownership) {
                this.hasownership = hasownership;
            }

            public void setHastrackinfo(int hastrackinfo) {
                this.hastrackinfo = hastrackinfo;
            }

            public void setOwner(String owner) {
                this.owner = owner;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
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
        }
    }
}
