package com.sysanex.xiaoshijie.data.room;

/**
 * ================================================
 *   房间内角色
 * ================================================
 */
public class Role {

    // 角色 1房管 0黑名单
    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
