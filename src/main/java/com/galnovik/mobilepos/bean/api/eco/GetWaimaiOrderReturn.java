/*
 * Holds one order record and its line items: bill numbers, payment and source strings, totals,
 * delivery contact details, rider details, and a list of GetWaimaiOrderReturnItem objects defined
 * as an inner class below. Almost every value is a string, including money and counts, so callers
 * parse before doing arithmetic; only tableid, tofbstatur, daytofbid and ognid are ints. The class
 * only stores and returns values, with no validation or conversion, so null and format handling is
 * left to whatever fills it and reads it.
 */
package com.galnovik.mobilepos.bean.api.eco;

import java.util.List;

public class GetWaimaiOrderReturn {

    /**
     * "orderid": "xxxxxxx",
     * "day_index": 1,
     * "outorderid": "111111",
     * "open_id": "xxxxxx",
     * "store_id": "xx",
     * "order_type": "delivery",
     * "ispaid": "invoiced",
     * "pay_sno": "111",
     * "source": "wechat",
     * "totalPrice": "12.00",
     * "total": "12.00",
     * "end_price": "10.00",
     * "delivery_type": 1,
     * "contact": "xx",
     * "mobile": "1111",
     * "address": "xx",
     * "delivery_pay": "xx",
     * "invoiceinfo": "xx",
     * "remark": "xx",
     * "items": [
     * {
     * "itemid": "00000000-1111-0000-0000-000000000000",
     * "itemname": "麻辣香锅套餐",
     * "itemcount": "1",
     * "price": "7.00",
     * "properties": "辣度:中辣 主食:米饭 加菜:脆皮豆腐 加菜规格:中份 辣度:麻辣 饮料:矿泉水",
     * "bsetmeal": 1
     * "dishsno": "xxx",
     * },
     * {
     * "itemid": "00000000-1111-0000-0000-000000000000",
     * "itemname": "青菜",
     * "itemcount": "2",
     * "price": "1.00",
     * "properties": "大份",
     * "bsetmeal": 0
     * "dishsno": "xxxx",
     * }
     * ]
     */

    private String orderid;
    private String billno;
    private String diningtime;
    /**
     * Public and also wrapped by a getter and setter, so any class can change it directly; the
     * sample above sends it as the number 1 while this field holds it as text.
     */
    public String day_index;
    private String outorderid;
    private String store_id;
    private String ispaid;
    private String pay_sno;
    private String source;
    /**
     * Money stays as text such as "12.00"; parse to a decimal type before comparing or summing,
     * because text comparison puts "9.00" after "12.00".
     */
    private String totalprice;
    private String total;
    /**
     * Also text, so any arithmetic between amounts happens only after parsing, e.g. the sample's
     * "12.00" and "10.00" give 12.00 - 10.00 = 2.00.
     */
    private String end_price;
    /**
     * A String here though the sample sends the number 1, so compare it as text, e.g.
     * "1".equals(value), not with ==.
     */
    private String delivery_type;
    private String contact;
    private String mobile;
    private String address;
    private String delivery_pay;
    private String invoiceinfo;
    private String createtime;
    private String comment;
    /**
     * Stays null until set, so check for null before iterating; each element is an instance of the
     * inner class below.
     */
    private List<GetWaimaiOrderReturnItem> items;
    private String riderinformationname;
    private String riderinformationtel;
    /**
     * A count kept as text; parse it before any numeric use.
     */
    private String dinners_number;
    private String billid;
    /**
     * An int, unlike most fields, so it reads 0 when never set and that 0 cannot be told apart
     * from a real value of 0.
     */
    private int tableid;
    private int tofbstatur;
    private int daytofbid;
    /**
     * The same int default applies here: 0 when absent.
     */
    private int ognid;

    public int getOgnid() {
        return ognid;
    }

    public void setOgnid(int ognid) {
        this.ognid = ognid;
    }

    public int getTableid() {
        return tableid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public int getTofbstatur() {
        return tofbstatur;
    }

    public void setTofbstatur(int tofbstatur) {
        this.tofbstatur = tofbstatur;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public int getDaytofbid() {
        return daytofbid;
    }

    public void setDaytofbid(int daytofbid) {
        this.daytofbid = daytofbid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getDay_index() {
        return day_index;
    }

    public void setDay_index(String day_index) {
        this.day_index = day_index;
    }

    public String getOutorderid() {
        return outorderid;
    }

    public void setOutorderid(String outorderid) {
        this.outorderid = outorderid;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getIspaid() {
        return ispaid;
    }

    public void setIspaid(String ispaid) {
        this.ispaid = ispaid;
    }

    public String getPay_sno() {
        return pay_sno;
    }

    public void setPay_sno(String pay_sno) {
        this.pay_sno = pay_sno;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getEnd_price() {
        return end_price;
    }

    public void setEnd_price(String end_price) {
        this.end_price = end_price;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDelivery_pay() {
        return delivery_pay;
    }

    public void setDelivery_pay(String delivery_pay) {
        this.delivery_pay = delivery_pay;
    }

    public String getInvoiceinfo() {
        return invoiceinfo;
    }

    public void setInvoiceinfo(String invoiceinfo) {
        this.invoiceinfo = invoiceinfo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDiningtime() {
        return diningtime;
    }

    public void setDiningtime(String diningtime) {
        this.diningtime = diningtime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDinners_number() {
        return dinners_number;
    }

    public void setDinners_number(String dinners_number) {
        this.dinners_number = dinners_number;
    }

    public String getRiderinformationname() {
        return riderinformationname;
    }

    public void setRiderinformationname(String riderinformationname) {
        this.riderinformationname = riderinformationname;
    }

    public String getRiderinformationtel() {
        return riderinformationtel;
    }

    public void setRiderinformationtel(String riderinformationtel) {
        this.riderinformationtel = riderinformationtel;
    }

    public List<GetWaimaiOrderReturnItem> getItems() {
        return items;
    }

    public void setItems(List<GetWaimaiOrderReturnItem> items) {
        this.items = items;
    }

    /**
     * Non-static inner class, so every instance belongs to an enclosing GetWaimaiOrderReturn; code
     * outside that class must write outer.new GetWaimaiOrderReturnItem() to make one.
     */
    public class GetWaimaiOrderReturnItem {
        /**
         * itemid : 00000000-1111-0000-0000-000000000000
         * itemname : 麻辣香锅套餐
         * itemcount : 1
         * price : 7.00
         * properties : 辣度:中辣 主食:米饭 加菜:脆皮豆腐 加菜规格:中份 辣度:麻辣 饮料:矿泉水
         * bsetmeal : 1
         * dishsno : xxx
         */

        public String itemid;
        /**
         * These fields are public as well as exposed by getters and setters, so direct writes
         * bypass the setters; all of them are text.
         */
        public String itemname;
        /**
         * Quantity as text, e.g. "2"; parse both it and price before multiplying, so the sample's
         * second line gives 2 x 1.00 = 2.00.
         */
        public String itemcount;
        public String price;
        /**
         * A flag kept as text; the sample uses 1 and 0, so compare against "1" rather than calling
         * Boolean.parseBoolean, which reads "1" as false.
         */
        public String bsetmeal;
        public String dishsno;
        /**
         * In the sample this is a space-separated list of name:value pairs in which one name
         * appears twice, so loading it into a map keyed by name would keep only one of those
         * values.
         */
        public String properties;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemcount() {
            return itemcount;
        }

        public void setItemcount(String itemcount) {
            this.itemcount = itemcount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBsetmeal() {
            return bsetmeal;
        }

        public void setBsetmeal(String bsetmeal) {
            this.bsetmeal = bsetmeal;
        }

        public String getDishsno() {
            return dishsno;
        }

        public void setDishsno(String dishsno) {
            this.dishsno = dishsno;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }
    }
}
