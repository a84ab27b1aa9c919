/*
 * Shared code values for HTTP data fields: resource, SMS, recharge, rank, search and lottery kinds
 * are strings, while genders, flags, statuses, roles, gift tags, effects and post kinds are ints.
 */
package com.sysanex.xiaoshijie.data;

/**
 * Http Data value constant class.
 */
public class HttpConstant {

    /**
     * Values naming the kind of resource a file stands for.
     */
    public static final String RESOURCE_TYPE_IMAGE = "image";
    public static final String RESOURCE_TYPE_VOICE = "voice";
    public static final String RESOURCE_TYPE_AVATAR = "avatar";

    /**
     * Values naming the purpose an SMS code is requested for.
     */
    public static final String SMS_TYPE_REGISTER = "register";
    public static final String SMS_TYPE_RESET_PASSWORD = "resetpass";
    public static final String SMS_TYPE_FIND_PASSWORD = "findpass";
    public static final String SMS_TYPE_BIND_PHONE = "bindphone";
    public static final String SMS_TYPE_SET_PAY_PWD = "paypass";

    /**
     * Gender codes, where 0 means the gender is not known.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Whether a phone number is bound to the account: 1 when bound, 0 when not.
     */
    public static final int PHONE_BOUND = 1;
    public static final int PHONE_UNBIND = 0;


    /**
     * Follow state: 1 when following, 0 when not.
     */
    public static final int FOLLOWED = 1;
    public static final int UNFOLLOW = 0;


    /**
     * Payment state: 0 while unpaid, 1 once paid.
     */
    public static final int PAY_STATUS_UNPAID = 0;
    public static final int PAY_STATUS_DONE = 1;


    /**
     * Values naming the recharge channel.
     */
    public static final String RECHARGE_TYPE_WECHAT = "wechat";
    public static final String RECHARGE_TYPE_ALIPAY = "alipay";


    /**
     * Recharge limit flag: 0 for no limit, 1 when limited.
     */
    public static final int RECHARGE_UNLIMIT = 0;
    public static final int RECHARGE_LIMITED = 1;

    /**
     * Feedback categories; 0 is the catch-all "other" kind.
     */
    public static final int FEEDBACK_TYPE_OTHER = 0;
    public static final int FEEDBACK_TYPE_PROBLEM = 1;
    public static final int FEEDBACK_TYPE_OPTIMIZE = 2;
    public static final int FEEDBACK_TYPE_RECHARGE = 3;

    /**
     * 聊天室锁定状态
     */
    public static final int CHATROOM_UNLOCKED = 0;
    public static final int CHATROOM_LOCKED = 1;

    /**
     * 聊天室成员角色
     */
    public static final int MEMBER_ROLE_TYPE_BLACK = 0;
    /**
     * Role codes run from 0 for a blacklisted member to 3 for a normal member, with manager and
     * host between.
     */
    public static final int MEMBER_ROLE_TYPE_MANAGER = 1;
    public static final int MEMBER_ROLE_TYPE_HOST = 2;
    public static final int MEMBER_ROLE_TYPE_NORMAL = 3;


    /**
     * 发布可见状态
     */
    public static final int POST_PRIVATE = 0;
    public static final int POST_PUBLIC = 1;

    /**
     * 排行榜类型
     */
    public static final String RANK_DAY = "day";

    public static final String RANK_WEEK = "week";
    public static final String RANK_MONTH = "month";

    /**
     * 搜索类型
     */
    public static final String SEARCH_TYPE_USER = "user";

    public static final String SEARCH_TYPE_ROOM = "room";

    /**
     * 抽奖类型
     */
    public static final String LOTTERY_TYPE_VALUE = "value";

    public static final String LOTTERY_TYPE_TIME = "time";

    /**
     * 幸运礼物类型
     */
    public static final int LOTTERY_SOURCE_GOLD = 1;
    public static final int LOTTERY_SOURCE_DIAMOND = 2;

    /**
     * Lottery switch: 0 off, 1 on.
     */
    public static final int LOTTERY_SWITCH_OFF = 0;
    public static final int LOTTERY_SWITCH_ON = 1;

    /**
     * 礼物标签类型
     */
    public static final int GIFT_TAG_NONE = 0;
    public static final int GIFT_TAG_NEW = 1;
    public static final int GIFT_TAG_SPECIAL = 2;

    /**
     * 礼物特效类型
     */
    public static final int GIFT_SPECIAL_EFFECT_NONE = 0;
    public static final int GIFT_SPECIAL_EFFECT_HORIZONTAL = 1;
    public static final int GIFT_SPECIAL_EFFECT_SCREEN = 2;

    /**
     * 公屏状态控制
     */
    public static final int SCREEN_CONTROL_OFF = 0;
    public static final int SCREEN_CONTROL_ON = 1;

    /**
     * 聊天室魅力币开关
     */
    public static final int CHATROOM_CHARM_OPEN = 1;
    /**
     * Listed open-first, but open is 1 and closed is 0, the same as the other on/off pairs here.
     */
    public static final int CHATROOM_CHARM_CLOSED = 0;

    /**
     * 发布类型
     */
    public static final int POST_TYPE_TXT = 1;
    public static final int POST_TYPE_IMG = 2;
    public static final int POST_TYPE_AUDIO = 3;
    /**
     * The codes are sequential, not bit flags: combining TXT (1) and IMG (2) with OR gives 3,
     * which is AUDIO, so each mix of text, image and audio has its own code from 4 to 7.
     */
    public static final int POST_TYPE_TXT_IMG = 4;
    public static final int POST_TYPE_TXT_AUDIO = 5;
    public static final int POST_TYPE_IMG_AUDIO = 6;
    public static final int POST_TYPE_TXT_IMG_AUDIO = 7;

}
