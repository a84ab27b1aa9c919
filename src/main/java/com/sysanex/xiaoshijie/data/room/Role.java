package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   房间内角色
 * ================================================
 */
public class Role {

    // UserPermission: 0成员 1房管 2房主
    private Integer role;

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
