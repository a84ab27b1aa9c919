package com.sysanex.xiaoshijie.data.post;

import com.sysanex.xiaoshijie.data.auth.UserInfo;

import java.io.Serializable;

/**
 * ================================================
 *   动态
 * ================================================
 */
public class Post implements Serializable {

    // 动态id
    private String id;
    // 内容
    private String content;
    // 话题id
    private String topic_id;
    // 图片地址(json数组)
    private String pic_url;
    // 语音(json数组 [{url,duration}])
    private String audio_url;
    // 发布时间(秒)
    private String publish_time;
    // 评论数
    private Integer comment_num;
    // 点赞数
    private Integer userlike_num;
    // 分享数
    private Integer share_num;
    // 是否已点赞 1是
    private int has_userlike;
    // 动态类型 HttpConstant.POST_TYPE_*
    private int type;
    // 发布者
    private UserInfo user_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public Integer getComment_num() {
        return comment_num;
    }

    public void setComment_num(Integer comment_num) {
        this.comment_num = comment_num;
    }

    public Integer getUserlike_num() {
        return userlike_num;
    }

    public void setUserlike_num(Integer userlike_num) {
        this.userlike_num = userlike_num;
    }

    public Integer getShare_num() {
        return share_num;
    }

    public void setShare_num(Integer share_num) {
        this.share_num = share_num;
    }

    public int getHas_userlike() {
        return has_userlike;
    }

    public void setHas_userlike(int has_userlike) {
        this.has_userlike = has_userlike;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Post)) {
            return false;
        }
        return id != null && id.equals(((Post) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * 语音
     */
    public static class AudioUrlBean implements Serializable {
        // 语音地址
        private String url;
        // 时长(秒)
        private int duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
