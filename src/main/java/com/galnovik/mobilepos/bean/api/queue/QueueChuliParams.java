/*
 * Serializable request holder that pairs a queue item with a table-opening record. Both nested
 * types are static, so each can be built without a QueueChuliParams instance and then attached
 * through the outer setters. Nested defaults give a status of 0 and a table count of 1 unless the
 * caller overrides them.
 */
package com.galnovik.mobilepos.bean.api.queue;

import java.io.Serializable;

public class QueueChuliParams implements Serializable {

    /**
     * Null until setQueueItem is called; the outer class never creates one itself.
     */
    private QueueItem queueItem;

    /**
     * Null until setOpenTable is called, like queueItem.
     */
    private OpenTable openTable;

    public QueueItem getQueueItem() {
        return queueItem;
    }

    public void setQueueItem(QueueItem queueItem) {
        this.queueItem = queueItem;
    }

    public OpenTable getOpenTable() {
        return openTable;
    }

    public void setOpenTable(OpenTable openTable) {
        this.openTable = openTable;
    }



    /**
     * Static nested holder for one queue entry: its uuid, a broadcast count and a status.
     */
    public static class QueueItem {

        private String uuid;

        /**
         * Unlike the list bean's getter, this one returns the count unchanged, with no cap.
         */
        private int broadcastTimes;

        /**
         * Explicit 0 matches the int default; a caller that never sets status sends 0.
         */
        private int status=0;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getBroadcastTimes() {
            return broadcastTimes;
        }

        public void setBroadcastTimes(int broadcastTimes) {
            this.broadcastTimes = broadcastTimes;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Static nested holder for opening a table: table number, member count, table count and two
     * string numbers.
     */
    public static class OpenTable {

        private String tableno;

        /**
         * Primitive int, so an unset member count reads as 0.
         */
        private int member;

        /**
         * Defaults to 1, so a caller that omits setTables still requests one table; setTables(0)
         * overrides it to 0.
         */
        private int tables=1;

        private String epno;

        private String userepno;

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getTables() {
            return tables;
        }

        public void setTables(int tables) {
            this.tables = tables;
        }

        public String getEpno() {
            return epno;
        }

        public void setEpno(String epno) {
            this.epno = epno;
        }

        public String getUserepno() {
            return userepno;
        }

        public void setUserepno(String userepno) {
            this.userepno = userepno;
        }
    }
}
