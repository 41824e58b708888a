/*
 * Mutable holder for the role's server and character details, filled by the game and passed to
 * Sdk.setRoleInfo and Sdk.pay. Every field is a String, levels and power included, and nothing
 * here parses or checks them; unset fields stay null.
 */
package com.selteto.common.model;

/**
 * The game role that plays or pays.
 */
public class RoleInfo {

    /**
     * Kept separately from serverName; nothing here keeps the two consistent.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numbers arrive as text, for example "35", so a caller that needs arithmetic must parse them
     * first.
     */
    private String roleLevel;
    private String vipLevel;
    private String rolePower;
    private String serverArea;
    private String serverGroup;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getServerArea() {
        return serverArea;
    }

    public void setServerArea(String serverArea) {
        this.serverArea = serverArea;
    }

    public String getServerGroup() {
        return serverGroup;
    }

    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }
}
