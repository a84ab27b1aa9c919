/*
 * Holds the profile and login state of one user as a data-binding observable that can also be
 * serialized. Setters of @Bindable properties notify their BR field. update() copies every field
 * from another instance and then notifies all bindings at once. The static helpers read and
 * rewrite the decorate JSON string through JsonUtil, mapping it onto DecorateBean with its car and
 * headwear entries. updateDecoration writes the result back into UserInfoCache. Equality and
 * hashing use uid alone.
 */
package com.sysanex.xiaoshijie.data.auth;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.BR;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;

import java.io.Serializable;

/**
 * ================================================
 *   用户信息
 * ================================================
 */
public class UserInfo extends BaseObservable implements Serializable {
    // 用户id
    private String uid;
    // 用户id(同uid)
    private String id;
    // 云信账号
    private String accid;
    // 登录凭证
    private String token;
    // 云信token
    private String netease_token;
    // 昵称
    private String nick;
    // 头像
    private String avatar;
    // 性别 1男 2女
    private Integer gender;
    // 生日 yyyy-MM-dd
    private String birth;
    // 星座
    private String constellation;
    // 个性签名
    private String intro;
    // 省
    private String province;
    // 市
    private String city;
    // 封面(图片地址的json数组)
    private String cover_url;
    // 用户号
    private String number;
    // 靓号
    private String lianghao;
    // 财富等级
    private Integer wealth_level;
    // 魅力等级
    private Integer charm_level;
    // 关注数
    private Integer follow_num;
    // 粉丝数
    private Integer fans_num;
    // 是否已关注 1是
    private Integer is_follow;
    // 是否已实名认证
    private boolean read_name_auth;
    // 是否已绑定支付宝
    private boolean bind_alipay;
    // 是否已设置支付密码
    private Boolean set_pay_password;
    // 所在房间(json: {"roomid":...})
    private String enter_room;
    // 装扮(json: {"car":{...},"headwear":{...}})
    private String decorate;

    /**
     * A no-argument constructor lets reflection-based bean mapping create an instance before it
     * sets the fields.
     */
    public UserInfo() {
    }

    /**
     * uid drives equals and hashCode. Changing it while the object sits in a HashSet or is used as
     * a map key makes that entry unreachable.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNetease_token() {
        return netease_token;
    }

    public void setNetease_token(String netease_token) {
        this.netease_token = netease_token;
    }

    @Bindable
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        notifyPropertyChanged(BR.nick);
    }

    @Bindable
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        notifyPropertyChanged(BR.avatar);
    }

    @Bindable
    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        // isMale treats only the value 2 as not male.
        this.gender = gender;
        notifyPropertyChanged(BR.gender);
    }

    @Bindable
    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
        notifyPropertyChanged(BR.birth);
    }

    @Bindable
    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
        notifyPropertyChanged(BR.constellation);
    }

    @Bindable
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
        notifyPropertyChanged(BR.intro);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    @Bindable
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
        notifyPropertyChanged(BR.number);
    }

    @Bindable
    public String getLianghao() {
        return lianghao;
    }

    public void setLianghao(String lianghao) {
        this.lianghao = lianghao;
        notifyPropertyChanged(BR.lianghao);
    }

    @Bindable
    public Integer getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(Integer wealth_level) {
        this.wealth_level = wealth_level;
        notifyPropertyChanged(BR.wealth_level);
    }

    @Bindable
    public Integer getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(Integer charm_level) {
        this.charm_level = charm_level;
        notifyPropertyChanged(BR.charm_level);
    }

    @Bindable
    public Integer getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(Integer follow_num) {
        this.follow_num = follow_num;
        notifyPropertyChanged(BR.follow_num);
    }

    @Bindable
    public Integer getFans_num() {
        return fans_num;
    }

    public void setFans_num(Integer fans_num) {
        this.fans_num = fans_num;
        notifyPropertyChanged(BR.fans_num);
    }

    public Integer getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(Integer is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isRead_name_auth() {
        return read_name_auth;
    }

    public void setRead_name_auth(boolean read_name_auth) {
        this.read_name_auth = read_name_auth;
    }

    public boolean isBind_alipay() {
        return bind_alipay;
    }

    public void setBind_alipay(boolean bind_alipay) {
        this.bind_alipay = bind_alipay;
    }

    public Boolean getSet_pay_password() {
        return set_pay_password;
    }

    public void setSet_pay_password(Boolean set_pay_password) {
        this.set_pay_password = set_pay_password;
    }

    public String getEnter_room() {
        return enter_room;
    }

    public void setEnter_room(String enter_room) {
        this.enter_room = enter_room;
    }

    /**
     * Raw JSON text. getDecorateBean parses it and updateDecoration rewrites it.
     */
    public String getDecorate() {
        return decorate;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    /**
     * 用另一个用户信息覆盖全部字段
     */
    public void update(UserInfo info) {
        // A null source leaves every field unchanged.
        if (info == null) {
            return;
        }
        // Every field is copied, nulls included, so a partly filled source clears fields here.
        // Direct assignment skips the per-field notifications.
        uid = info.getUid();
        id = info.getId();
        accid = info.getAccid();
        token = info.getToken();
        netease_token = info.getNetease_token();
        nick = info.getNick();
        avatar = info.getAvatar();
        gender = info.getGender();
        birth = info.getBirth();
        constellation = info.getConstellation();
        intro = info.getIntro();
        province = info.getProvince();
        city = info.getCity();
        cover_url = info.getCover_url();
        number = info.getNumber();
        lianghao = info.getLianghao();
        wealth_level = info.getWealth_level();
        charm_level = info.getCharm_level();
        follow_num = info.getFollow_num();
        fans_num = info.getFans_num();
        is_follow = info.getIs_follow();
        read_name_auth = info.isRead_name_auth();
        bind_alipay = info.isBind_alipay();
        set_pay_password = info.getSet_pay_password();
        enter_room = info.getEnter_room();
        decorate = info.getDecorate();
        // One notifyChange refreshes all bindings after the copy, instead of sending one event per
        // field.
        notifyChange();
    }

    public static boolean isMale(UserInfo info) {
        // Only a gender of exactly 2 returns false. Null info, a null gender, 0 or 1 all give
        // true.
        return info == null || info.getGender() == null || info.getGender() != 2;
    }

    public static DecorateBean getDecorateBean(UserInfo info) {
        // A null or empty decorate string returns null without parsing.
        if (info == null || TextUtils.isEmpty(info.getDecorate())) {
            return null;
        }
        // JsonUtil maps the JSON onto the car and headwear fields of DecorateBean.
        return JsonUtil.fromJson(info.getDecorate(), DecorateBean.class);
    }

    public static String getHeadwearAnimationUrl(UserInfo info) {
        DecorateBean decorate = getDecorateBean(info);
        // Returns null when either the decoration or its headwear is absent.
        if (decorate == null || decorate.getHeadwear() == null) {
            return null;
        }
        return decorate.getHeadwear().getAnimation_url();
    }

    /**
     * 更新装扮中的座驾，null为取消
     */
    public static void updateDecorationCar(UserInfo info, CarBean car) {
        // Delegates with the key "car". See updateDecoration for how the other key survives.
        updateDecoration(info, "car", car);
    }

    /**
     * 更新装扮中的头饰，null为取消
     */
    public static void updateDecorationHeadwear(UserInfo info, HeadwearBean headwear) {
        // Delegates with the key "headwear"; a stored car entry is kept.
        updateDecoration(info, "headwear", headwear);
    }

    private static void updateDecoration(UserInfo info, String key, Object value) {
        if (info == null) {
            return;
        }
        // Starts from the stored JSON so the other key survives. For example, clearing "car" from
        // {"car":{...},"headwear":{...}} leaves only headwear.
        JSONObject decorate = null;
        if (!TextUtils.isEmpty(info.getDecorate())) {
            decorate = JsonUtil.fromJson(info.getDecorate(), JSONObject.class);
        }
        // An empty string, or parsing that yields null, starts a fresh empty object.
        if (decorate == null) {
            decorate = new JSONObject();
        }
        // A null value removes the key rather than storing a JSON null.
        if (value == null) {
            decorate.remove(key);
        } else {
            decorate.put(key, value);
        }
        // setDecorate sends no binding notification. The new string is set before the object is
        // handed to the cache, so the cache gets the updated decoration.
        info.setDecorate(JsonUtil.toJson(decorate));
        UserInfoCache.getInstance().setUserInfo(info);
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared. Two instances with the same uid but different nicks are equal, and
        // a null uid equals only the same instance.
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        return uid != null && uid.equals(((UserInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null uid hashes to 0.
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * 所在房间
     */
    public static class EnterRoomBean implements Serializable {
        /**
         * The field name is the JSON key that bean mapping fills.
         */
        private String roomid;

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }
    }

    /**
     * 装扮
     */
    public static class DecorateBean implements Serializable {
        /**
         * Field names match the "car" and "headwear" keys that updateDecoration writes, so
         * getDecorateBean reads back what was stored.
         */
        private CarBean car;
        private HeadwearBean headwear;

        public CarBean getCar() {
            return car;
        }

        public void setCar(CarBean car) {
            this.car = car;
        }

        public HeadwearBean getHeadwear() {
            return headwear;
        }

        public void setHeadwear(HeadwearBean headwear) {
            this.headwear = headwear;
        }
    }

    /**
     * 座驾
     */
    public static class CarBean implements Serializable {
        /**
         * Same four fields as HeadwearBean. An instance is serialized inside decorate by
         * JsonUtil.toJson.
         */
        private String id;
        private String name;
        private String pic_url;
        private String animation_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getAnimation_url() {
            return animation_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }
    }

    /**
     * 头饰
     */
    public static class HeadwearBean implements Serializable {
        private String id;
        private String name;
        private String pic_url;
        /**
         * getHeadwearAnimationUrl returns this value.
         */
        private String animation_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getAnimation_url() {
            return animation_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }
    }
}
