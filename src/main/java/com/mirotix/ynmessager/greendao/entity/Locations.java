package com.mirotix.ynmessager.greendao.entity;

/**
 * No code outside the DAO layer uses this entity, so only the key is stored.
 */
public class Locations {

    private Long id;

    public Locations() {
    }

    public Locations(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
