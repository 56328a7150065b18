/*
 * Serializable holder for a list of GradeRuleBean grade entries, as in the sample. Java
 * serialization of an instance succeeds only if the list and every element in it are themselves
 * serializable. The sample also shows that grades can carry different key sets; golds, for
 * example, appears only on the second grade.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;
import java.util.List;

public class GradeRuleResult implements Serializable{

    /**
     * "grades":[{"grade_id":"0","type":2,"name":"普通会员","level":0,"total_fee":0,"credit":0,
     * "credit_percent":0,"gift_percent":0,"reg_num":94,"grade_avg":0},{"grade_id":"5215","type":2,
     * "name":"银卡会员","level":1,"total_fee":16000,"credit":0,"credit_percent":0,"golds":0,"silvers":0,
     * "golds_weight":0,"silver_weight":0,"gift_percent":10.00,"reg_num":1,"grade_avg":0}]
     */
    private List<GradeRuleBean> grades;

    public List<GradeRuleBean> getGrades() {
        return grades;
    }

    public void setGrades(List<GradeRuleBean> grades) {
        this.grades = grades;
    }
}
