/*
 * Holds client initialisation limits and settings as an entity that extends ClientInitConfig,
 * adding a long id and keeping each value in a field of its own. Most accessors override the
 * parent's, so reads and writes made through a ClientInitConfig reference use these fields.
 */
package com.mirotix.ynmessager.greendao.entity;

import com.mirotix.ynmessager.bean.ClientInitConfig;

/**
 * The overriding accessors read and write the fields declared here, so a ClientInit passed where a
 * ClientInitConfig is expected exposes these values.
 */
public class ClientInit extends ClientInitConfig {

    /**
     * Set only by the full constructor and setId; none of the overriding accessors touch it.
     */
    private long id;

    /**
     * The limits are held as Strings, so callers must parse them before comparing counts.
     */
    private String disgroup_max_user;

    private String group_max_user;

    private String max_disdisgroup_can_create;

    private String project_team_max_user;


    private String max_project_can_create;

    private String max_group_can_create;

    /**
     * Server time is also a String; nothing here parses or checks it.
     */
    private String servertime;

    /**
     * Stays -1 when the no-argument constructor is used; the full constructor overwrites it.
     */
    private int org_update_type = -1;

    public ClientInit() {
    }

    /**
     * Assigns every field from its argument in declaration order, with no parsing or validation.
     */
    public ClientInit(long id, String disgroup_max_user, String group_max_user,
                      String max_disdisgroup_can_create, String project_team_max_user,
                      String max_project_can_create, String max_group_can_create,
                      String servertime, int org_update_type) {
        this.id = id;
        this.disgroup_max_user = disgroup_max_user;
        this.group_max_user = group_max_user;
        this.max_disdisgroup_can_create = max_disdisgroup_can_create;
        this.project_team_max_user = project_team_max_user;
        this.max_project_can_create = max_project_can_create;
        this.max_group_can_create = max_group_can_create;
        this.servertime = servertime;
        this.org_update_type = org_update_type;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getDisgroup_max_user() {
        return this.disgroup_max_user;
    }

    @Override
    public void setDisgroup_max_user(String disgroup_max_user) {
        this.disgroup_max_user = disgroup_max_user;
    }

    @Override
    public String getGroup_max_user() {
        return this.group_max_user;
    }

    @Override
    public void setGroup_max_user(String group_max_user) {
        this.group_max_user = group_max_user;
    }

    @Override
    public String getMax_disdisgroup_can_create() {
        return this.max_disdisgroup_can_create;
    }

    @Override
    public void setMax_disdisgroup_can_create(String max_disdisgroup_can_create) {
        this.max_disdisgroup_can_create = max_disdisgroup_can_create;
    }

    @Override
    public String getProject_team_max_user() {
        return this.project_team_max_user;
    }

    @Override
    public void setProject_team_max_user(String project_team_max_user) {
        this.project_team_max_user = project_team_max_user;
    }

    public String getMax_project_can_create() {
        return this.max_project_can_create;
    }

    public void setMax_project_can_create(String max_project_can_create) {
        this.max_project_can_create = max_project_can_create;
    }

    @Override
    public String getMax_group_can_create() {
        return this.max_group_can_create;
    }

    @Override
    public void setMax_group_can_create(String max_group_can_create) {
        this.max_group_can_create = max_group_can_create;
    }

    @Override
    public String getServertime() {
        return this.servertime;
    }

    @Override
    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    @Override
    public int getOrg_update_type() {
        return this.org_update_type;
    }

    @Override
    public void setOrg_update_type(int org_update_type) {
        this.org_update_type = org_update_type;
    }


}
