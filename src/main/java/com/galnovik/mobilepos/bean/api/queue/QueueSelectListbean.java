/*
 * Serializable record for one row of a queue selection list: uuid, queueUuid, number, member
 * count, broadcast count, create time and table number. All fields are plain accessors except the
 * broadcast count, whose getter caps the value it returns.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueSelectListbean implements Serializable {

    /**
     * uuid : 47FE532E-7590-49F6-B175-E7E9A90CE793
     * queueUuid : 7B6024F1-59B6-48FA-9360-1CDC5DAC2681
     * number : A1
     * member : 2
     * broadcastTimes : 7
     * createTime : 2019-02-11 14:38:18
     */

    private String uuid;
    private String queueUuid;
    private String number;
    private int member;
    private int broadcastTimes;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String createTime;
    private String  tableno;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getQueueUuid() {
        return queueUuid;
    }

    public void setQueueUuid(String queueUuid) {
        this.queueUuid = queueUuid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Clamps on read and writes the clamp back into the field. For example, after
     * setBroadcastTimes(12) the first get returns 9 and the field now holds 9. Negative values
     * pass through unchanged, and the setter itself does not clamp, so the field can hold more
     * than 9 until the getter runs.
     */
    public int getBroadcastTimes() {
        // capped at 9
        if(broadcastTimes>=9){
            // Overwrites the stored value, so the getter changes the object's state as a side
            // effect.
            broadcastTimes=9;
        }
        return broadcastTimes;
    }

    public void setBroadcastTimes(int broadcastTimes) {
        this.broadcastTimes = broadcastTimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
