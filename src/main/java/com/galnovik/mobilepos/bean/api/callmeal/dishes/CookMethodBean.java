/*
 * Maps a cooking-method response into nested lists: a code and message, then one entry per dish
 * id, each holding that dish's practices. Each practice has an id, a name, a price and a picked
 * flag. To find the practices for a dish, walk the outer list to the matching dishesid and read
 * its practice list; no index or map is built here.
 */
package com.galnovik.mobilepos.bean.api.callmeal.dishes;

import java.io.Serializable;
import java.util.List;

/**
 * 菜品做法列表
 */
public class CookMethodBean implements Serializable {
    private String code;
    private String msg;
    private List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        /**
         * Key that ties one group of practices to one dish.
         */
        private int dishesid;
        /**
         * Stays null until set; the getter returns the stored list itself, not a copy.
         */
        private List<DishespracticeBeansEntity> dishespracticeBeans;

        public int getDishesid() {
            return dishesid;
        }

        public void setDishesid(int dishesid) {
            this.dishesid = dishesid;
        }

        public List<DishespracticeBeansEntity> getDishespracticeBeans() {
            return dishespracticeBeans;
        }

        public void setDishespracticeBeans(List<DishespracticeBeansEntity> dishespracticeBeans) {
            this.dishespracticeBeans = dishespracticeBeans;
        }

        public static class DishespracticeBeansEntity implements Serializable {
            private int practiceid;
            private String practicename;
            /**
             * Price is a double, so a sum over several picked practices can carry binary rounding;
             * for example 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double price;
            /**
             * Starts false and changes only through setPicked; it has no effect on price or id.
             */
            private boolean picked;

            public int getPracticeid() {
                return practiceid;
            }

            public void setPracticeid(int practiceid) {
                this.practiceid = practiceid;
            }

            public String getPracticename() {
                return practicename;
            }

            public void setPracticename(String practicename) {
                this.practicename = practicename;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public boolean isPicked() {
                return picked;
            }

            public void setPicked(boolean picked) {
                this.picked = picked;
            }
        }
    }
}
