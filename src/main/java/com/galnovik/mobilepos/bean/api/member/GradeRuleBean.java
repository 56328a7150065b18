/*
 * Describes a member grade: an id, a name, an int order, a charge flag string and a map of rule
 * strings.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.Map;
import java.io.Serializable;

public class GradeRuleBean implements Serializable {
    private String id;
    private String name;
    /**
     * Int position; sorting grades ascending by it would put 1 before 2, but nothing here sorts.
     */
    private int order;
    private String charge_flag;
    /**
     * A string-to-string map, so keys and values are kept as text; the getter returns the map
     * itself.
     */
    private Map<String, String> regulars;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCharge_flag() {
        return charge_flag;
    }

    public void setCharge_flag(String charge_flag) {
        this.charge_flag = charge_flag;
    }

    public Map<String, String> getRegulars() {
        return regulars;
    }

    public void setRegulars(Map<String, String> regulars) {
        this.regulars = regulars;
    }
}
