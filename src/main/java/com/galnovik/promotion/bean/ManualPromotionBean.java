/*
 * Holds one manually chosen rule: its int id, its rule name and an int grade, each read and
 * written through plain accessors with no checks.
 */
package com.galnovik.promotion.bean;

public class ManualPromotionBean {
    private int pid;
    private String rule_name;
    private int grade;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
