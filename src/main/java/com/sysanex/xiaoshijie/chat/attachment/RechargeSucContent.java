/*
 * Plain holder for a successful recharge notice: the product bought and the sending account, with
 * no parsing or checks.
 */
package com.sysanex.xiaoshijie.chat.attachment;

/**
 * ================================================
 *   充值成功(101)
 * ================================================
 */
public class RechargeSucContent {

    // 充值商品
    private ProductBean product;
    // 发送者
    private SenderBean sender;

    /**
     * Null until setProduct runs, so check it before reading coin or price.
     */
    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * 充值商品
     */
    public static class ProductBean {
        // 商品id
        private String product_id;
        // 金币数
        private Integer coin;
        // 价格(元)
        private Integer price;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        /**
         * Boxed, so it is null until set; unboxing it to int then throws NullPointerException.
         */
        public Integer getCoin() {
            return coin;
        }

        public void setCoin(Integer coin) {
            this.coin = coin;
        }

        /**
         * Also boxed and nullable. It is stored on its own and not derived from coin here, so a
         * product with coin 600 and price 6 holds both numbers as given.
         */
        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }
    }

    /**
     * 发送者(系统账号)
     */
    public static class SenderBean {
        // 发送者账号
        private String accid;
        // 发送者昵称
        private String nick;
        // 发送者头像
        private String avatar;

        /**
         * A separate class from the other notices' sender holders despite having the same fields,
         * so values must be copied across.
         */
        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
