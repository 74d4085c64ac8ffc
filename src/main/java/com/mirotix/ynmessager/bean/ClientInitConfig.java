/*
 * Declares the limits only as abstract accessors, so a subclass chooses how they are stored. The
 * sizes and counts come as text and must be parsed before use, while org_update_type alone is an
 * int.
 */
package com.mirotix.ynmessager.bean;

/** The client limits the server gives at contact sync: group sizes, groups a user may create, the server time. */
public abstract class ClientInitConfig {

    public abstract String getDisgroup_max_user();

    public abstract void setDisgroup_max_user(String disgroup_max_user);

    public abstract String getGroup_max_user();

    public abstract void setGroup_max_user(String group_max_user);

    public abstract String getMax_disdisgroup_can_create();

    public abstract void setMax_disdisgroup_can_create(String max_disdisgroup_can_create);

    public abstract String getProject_team_max_user();

    public abstract void setProject_team_max_user(String project_team_max_user);

    public abstract String getMax_group_can_create();

    public abstract void setMax_group_can_create(String max_group_can_create);

    /**
     * The server time is kept as text as well and is not converted to a date here.
     */
    public abstract String getServertime();

    public abstract void setServertime(String servertime);

    public abstract int getOrg_update_type();

    public abstract void setOrg_update_type(int org_update_type);
}
