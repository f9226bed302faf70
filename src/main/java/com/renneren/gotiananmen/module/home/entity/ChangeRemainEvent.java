/*
 * Carries a type code and a scenic id, which the constructor sets together and which can later be
 * read or replaced through the getter and setter pairs.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ChangeRemainEvent {

    private  int type;

    public ChangeRemainEvent(int type,int scenic_id) {
        this.type=type;
        this.scenic_id=scenic_id;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getScenic_id() {
        return scenic_id;
    }
    public void setScenic_id(int scenic_id) {
        this.scenic_id = scenic_id;
    }

    private int scenic_id;
}
