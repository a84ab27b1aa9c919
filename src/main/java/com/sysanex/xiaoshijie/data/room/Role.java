package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   房间内角色
 * ================================================
 */
public class Role {

    // 角色 2房主 1房管 0黑名单 3普通成员
    private Integer role;

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
