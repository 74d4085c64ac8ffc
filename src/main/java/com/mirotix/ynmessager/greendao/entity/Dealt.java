package com.mirotix.ynmessager.greendao.entity;

/**
 * No code outside the DAO layer uses this entity, so only the key is stored.
 */
public class Dealt {

    private Long id;

    public Dealt() {
    }

    public Dealt(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
