package com.sysanex.xiaoshijie.data.topic;

/**
 * ================================================
 *   话题
 * ================================================
 */
public class Topic {

    // 话题id
    private String topic_id;
    // 话题名称
    private String topic_name;
    // 话题图片
    private String pic_url;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
