/*
 * Holds one shift-payment record as a tree of plain value objects. The outer item carries
 * billshiftid, shift, type and paydate and links to a single Pssb summary. That summary holds many
 * figures as strings plus three lists of labelled rows. Nothing here computes or validates: fields
 * are filled through setters and read back through getters. Every class in the tree implements
 * Serializable, so the whole record can go through Java serialization as long as the List
 * instances stored in it are serializable too. No serialVersionUID is declared, so the runtime
 * derives one from each class's structure, and adding or removing fields changes it.
 */
package com.galnovik.mobilepos.bean.api.shift;

import java.io.Serializable;
import java.util.List;

public class ShiftPaymentResultListItem implements Serializable {
    /**
     * billshiftid and shift are text, matching the same-named String fields in
     * GetBookAmountBizContent and ShiftPaymentBizContent, so values can be passed between them
     * without conversion.
     */
    private String billshiftid;
    private String shift;
    /**
     * A primitive int, so a record whose type was never set reads as 0 rather than null.
     */
    private int type;
    /**
     * paydate is raw text in whatever format it was set with; no parsing or date check happens in
     * this class.
     */
    private String paydate;
    /**
     * This single nested summary stays null until setPssb is called, so readers must check it
     * before walking into its fields or lists.
     */
    private Pssb pssb;

    /**
     * Returns the stored reference itself, so changes made through the returned object alter this
     * item's summary.
     */
    public Pssb getPssb() {
        return pssb;
    }

    public void setPssb(Pssb pssb) {
        this.pssb = pssb;
    }

    public String getBillshiftid() {
        return billshiftid;
    }

    public void setBillshiftid(String billshiftid) {
        this.billshiftid = billshiftid;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }


    /**
     * A static nested class, so it can be built without an outer ShiftPaymentResultListItem
     * instance. Every count and amount below is a String, not a number: callers parse them before
     * doing arithmetic, and an absent value reads as null rather than zero.
     */
    public static class Pssb implements Serializable {
        private String cashiername;//账单班结维护-交接-收银人
        private String shift;//账单班结维护-交接-班期
        private String starttime;//账单班结维护-交接-开始时间
        private String endtime;//账单班结维护-交接-结束时间
        private String outstandingbill;//账单班结维护-交接-拖账单数
        private String outstandingamt;//账单班结维护-交接-拖账单金额
        private String businessamt;//账单班结维护-交接-业务收入
        private String paidinamt;//账单班结维护-交接-补录单(到账)
        private String tables;//账单班结维护-交接-营业桌数
        private String tableaverageamt;//账单班结维护-交接-动台均价
        private String peoples;//账单班结维护-交接-营业人数
        private String peopleaverageamt;//账单班结维护-交接-人均价格
        private String ptableaverageamt;//账单班结维护-交接-实收动台均价
        private String ppeopleaverageamt;//账单班结维护-交接-实收人均价格
        private String antisettlements;//账单班结维护-交接-反结单数
        private String pettycashamt;//账单班结维护-交接-准备金
        private String memberupgrades;//账单班结维护-交接-会员升级单数
        private String memberupgradeamt;//账单班结维护-交接-会员升级金额
        private String memberrecharges;//账单班结维护-交接-会员充值单数
        private String memberrechargeamt;//账单班结维护-交接-会员充值金额
        private String upgraderecharges;//账单班结维护-交接-升级充值单数
        private String upgraderechargeamt;//账单班结维护-交接-升级充值金额
        private String takelargebills;//账单班结维护-交接-反结大单数
        private String takelargebillamt;//账单班结维护-交接-反结大单金额
        /**
         * The three lists default to null rather than empty, so code that iterates them must
         * handle null. Each uses its own nested row class, and all three row classes share an
         * itemname and amount pair of strings.
         */
        private List<Businesssummary> businesssummary;
        private List<Excellentfree> excellentfree;
        private List<Gathering> gathering;

        public String getCashiername() {
            return cashiername;
        }

        public void setCashiername(String cashiername) {
            this.cashiername = cashiername;
        }

        public String getShift() {
            return shift;
        }

        public void setShift(String shift) {
            this.shift = shift;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getOutstandingbill() {
            return outstandingbill;
        }

        public void setOutstandingbill(String outstandingbill) {
            this.outstandingbill = outstandingbill;
        }

        public String getOutstandingamt() {
            return outstandingamt;
        }

        public void setOutstandingamt(String outstandingamt) {
            this.outstandingamt = outstandingamt;
        }

        public String getBusinessamt() {
            return businessamt;
        }

        public void setBusinessamt(String businessamt) {
            this.businessamt = businessamt;
        }

        public String getPaidinamt() {
            return paidinamt;
        }

        public void setPaidinamt(String paidinamt) {
            this.paidinamt = paidinamt;
        }

        public String getTables() {
            return tables;
        }

        public void setTables(String tables) {
            this.tables = tables;
        }

        public String getTableaverageamt() {
            return tableaverageamt;
        }

        public void setTableaverageamt(String tableaverageamt) {
            this.tableaverageamt = tableaverageamt;
        }

        public String getPeoples() {
            return peoples;
        }

        public void setPeoples(String peoples) {
            this.peoples = peoples;
        }

        public String getPeopleaverageamt() {
            return peopleaverageamt;
        }

        public void setPeopleaverageamt(String peopleaverageamt) {
            this.peopleaverageamt = peopleaverageamt;
        }

        public String getPtableaverageamt() {
            return ptableaverageamt;
        }

        public void setPtableaverageamt(String ptableaverageamt) {
            this.ptableaverageamt = ptableaverageamt;
        }

        public String getPpeopleaverageamt() {
            return ppeopleaverageamt;
        }

        public void setPpeopleaverageamt(String ppeopleaverageamt) {
            this.ppeopleaverageamt = ppeopleaverageamt;
        }

        public String getAntisettlements() {
            return antisettlements;
        }

        public void setAntisettlements(String antisettlements) {
            this.antisettlements = antisettlements;
        }

        public String getPettycashamt() {
            return pettycashamt;
        }

        public void setPettycashamt(String pettycashamt) {
            this.pettycashamt = pettycashamt;
        }

        public String getMemberupgrades() {
            return memberupgrades;
        }

        public void setMemberupgrades(String memberupgrades) {
            this.memberupgrades = memberupgrades;
        }

        public String getMemberupgradeamt() {
            return memberupgradeamt;
        }

        public void setMemberupgradeamt(String memberupgradeamt) {
            this.memberupgradeamt = memberupgradeamt;
        }

        public String getMemberrecharges() {
            return memberrecharges;
        }

        public void setMemberrecharges(String memberrecharges) {
            this.memberrecharges = memberrecharges;
        }

        public String getMemberrechargeamt() {
            return memberrechargeamt;
        }

        public void setMemberrechargeamt(String memberrechargeamt) {
            this.memberrechargeamt = memberrechargeamt;
        }

        public String getUpgraderecharges() {
            return upgraderecharges;
        }

        public void setUpgraderecharges(String upgraderecharges) {
            this.upgraderecharges = upgraderecharges;
        }

        public String getUpgraderechargeamt() {
            return upgraderechargeamt;
        }

        public void setUpgraderechargeamt(String upgraderechargeamt) {
            this.upgraderechargeamt = upgraderechargeamt;
        }

        public String getTakelargebills() {
            return takelargebills;
        }

        public void setTakelargebills(String takelargebills) {
            this.takelargebills = takelargebills;
        }

        public String getTakelargebillamt() {
            return takelargebillamt;
        }

        public void setTakelargebillamt(String takelargebillamt) {
            this.takelargebillamt = takelargebillamt;
        }

        /**
         * The accessor names carry a List suffix the field lacks. Tools that map by bean
         * properties see businesssummaryList, while field-based mapping sees businesssummary.
         * Renaming one side without the other changes which key lines up. The excellentfree and
         * gathering pairs below follow the same pattern.
         */
        public List<Businesssummary> getBusinesssummaryList() {
            return businesssummary;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getBusinesssummaryList.
         */
        public void setBusinesssummaryList(List<Businesssummary> businesssummaryList) {
            this.businesssummary = businesssummaryList;
        }

        public List<Excellentfree> getExcellentfreeList() {
            return excellentfree;
        }

        /**
         * The gathering getter and setter are split around the excellentfree setter but still form
         * a pair, with the property named gatheringList.
         */
        public List<Gathering> getGatheringList() {
            return gathering;
        }

        public void setExcellentfreeList(List<Excellentfree> excellentfreeList) {
            this.excellentfree = excellentfreeList;
        }

        public void setGatheringList(List<Gathering> gatheringList) {
            this.gathering = gatheringList;
        }

        /**
         * A row type with itemname and amount like the other two, plus a strokecount string. All
         * three values are text, so numeric ones need parsing before use.
         */
        public static class Gathering implements Serializable {

            private String itemname;
            private String strokecount;
            private String amount;

            public String getItemname() {
                return itemname;
            }

            public void setItemname(String itemname) {
                this.itemname = itemname;
            }

            public String getStrokecount() {
                return strokecount;
            }

            public void setStrokecount(String strokecount) {
                this.strokecount = strokecount;
            }

            /**
             * Returned as stored; null means the amount was never set, not that it is zero.
             */
            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }

        /**
         * Same itemname and amount pair as Businesssummary. itemname is declared after the
         * accessors, which Java allows because a field's position in the class does not affect
         * access to it.
         */
        public static class Excellentfree implements Serializable {

            private String amount;//账单班结维护-交接-优免汇总-优免金额

            public String getItemname() {
                return itemname;
            }

            public void setItemname(String itemname) {
                this.itemname = itemname;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            private String itemname;
        }

        /**
         * A plain label and amount pair. amount is text, so a value such as "12.50" must be
         * parsed, for example with Double.parseDouble, before rows are summed, and a null entry
         * would make that call throw.
         */
        public static class Businesssummary implements Serializable {
            private String itemname;
            private String amount;

            public String getItemname() {
                return itemname;
            }

            public void setItemname(String itemname) {
                this.itemname = itemname;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}
