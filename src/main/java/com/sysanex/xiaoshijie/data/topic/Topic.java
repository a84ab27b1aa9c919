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
    private String name;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
