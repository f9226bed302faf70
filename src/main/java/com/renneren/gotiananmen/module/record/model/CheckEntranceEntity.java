/*
 * Holds the list of entrances returned by the entrance query, each with an id, a name and a
 * remaining count. isSeleted is not set by the server-facing constructor, so it starts as false.
 * It is a client-side flag that the grid adapter rewrites on each tap.
 */
package com.renneren.gotiananmen.module.record.model;

import java.util.List;

public class CheckEntranceEntity {

    private List<EntranceBean> entrance;

    public List<EntranceBean> getEntrance() {
        return entrance;
    }

    public void setEntrance(List<EntranceBean> entrance) {
        this.entrance = entrance;
    }

    public static class EntranceBean {

        private int id;
        private String entrance_name;
        /**
         * Remaining count. The grid adapter disables an entrance only when this is below zero.
         */
        private int surplus_num;
        private boolean isSeleted;
        public EntranceBean() {
        }

        public boolean isSeleted() {
            return isSeleted;
        }

        public void setSeleted(boolean seleted) {
            isSeleted = seleted;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEntrance_name() {
            return entrance_name;
        }

        public void setEntrance_name(String entrance_name) {
            this.entrance_name = entrance_name;
        }

        public int getSurplus_num() {
            return surplus_num;
        }

        public void setSurplus_num(int surplus_num) {
            this.surplus_num = surplus_num;
        }
    }
}
