package com.sysanex.xiaoshijie.data.recharge;

/**
 * ================================================
 *   支付方式
 * ================================================
 */
public class PayTypeBean {

    // alipay / wechat
    private String type;
    // 显示名称
    private String platform;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
