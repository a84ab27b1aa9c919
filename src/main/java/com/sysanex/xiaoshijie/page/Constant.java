/*
 * Holds app-wide constants: request codes for activity results and permission callbacks, plus
 * feature flags. Request codes 7000 to 7012 are all distinct, so an onActivityResult handler can
 * tell each flow apart by value alone.
 */
package com.sysanex.xiaoshijie.page;

import com.sysanex.xiaoshijie.util.phone.PhonePerformaceUtil;

/**
 * 常量
 */
public class Constant {

    public static final int REQ_CODE_ENTER_SIGNATURE = 7000;  // 跳转到个性签名
    public static final int REQ_CODE_ENTER_NICK = 7001;  // 跳转到昵称
    public static final int REQ_CODE_CHOOSE_AVATAR = 7002;  // 选择头像
    public static final int REQ_CODE_REPORT_CHOOSE_IMG = 7003;  // 上报-选择图片
    public static final int REQ_CODE_PERMISSION = 7004;  // 权限的回调
    public static final int REQ_CODE_CHOOSE_CHATROOM_COVER = 7005;  // 设置聊天室封面
    public static final int REQ_CODE_ENTER_CHATROOM_NAME = 7006;  // 跳转到房间名称
    public static final int REQ_CODE_CHOOSE_MUSIC = 7007;  // 选择音乐
    public static final int REQ_CODE_SELF_INFO_CHOOSE_IMG = 7008;  // 个人信息-选择图片
    public static final int REQ_CODE_ENTER_POST_DETAIL = 7009;  // 跳转帖子详情
    public static final int REQ_CODE_POST_SHARE = 7010; // 帖子分享
    public static final int REQ_CODE_CREATE_POST = 7011; // 发帖请求码
    public static final int REQ_CODE_ENTER_PERSONAL_CENTER = 7012; // 跳转到个人中心

    /**
     * Kept in the 6000 range, apart from the 7000 series, so an internal permission request cannot
     * be mistaken for a screen result.
     */
    public static final int INTERNAL_REQ_CODE_PERMISSION = 6000;  // 内部调用requestPermission

    /**
     * A compile-time constant false, so branches that test it are fixed when compiled.
     */
    public static final boolean SETTING_RECORD_AV = false;

    /**
     * Computed once, when Constant is first loaded, and never re-evaluated afterwards.
     */
    public static final boolean PERFORMANCE_CAN_PLAY_SVGA = PhonePerformaceUtil.canPlaySvga();
}
