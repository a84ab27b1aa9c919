/*
 * Reads and writes app settings and cached data in the default SharedPreferences of the
 * application context. Objects and lists are stored as JSON strings through JsonUtil, and list
 * reads build a parameterized List type with TypeBuilder so elements come back as their own class.
 * Every write ends in commit(), which saves synchronously. Last-read time getters store the
 * current time on first access, and the forbidden word and gift setters save a refresh time beside
 * their list.
 */
package com.sysanex.xiaoshijie.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.gift.Gift;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.data.music.MusicPreference;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.context.ContextManager;

import java.util.List;

/**
 * The class for read/write key value from SharedPreferences.
 */
public class PreferenceManager {

    /**
     * Looked up on every call rather than cached, and relies on ContextManager already holding the
     * application context.
     */
    private static SharedPreferences getDefault() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(ContextManager.getInstance().getApplicationContext());
    }

    public static void clearUserInfo() {
        // commit() blocks until the change is written, so this runs synchronously on the calling
        // thread.
        getDefault().edit().remove("user_info").commit();
    }

    public static void setUserInfo(UserInfo uinfo) {
        String info = JsonUtil.toJson(uinfo);
        // Skips the write when serialization gives null or an empty string, so the previously
        // stored user stays in place.
        if (!TextUtils.isEmpty(info))
            getDefault().edit().putString("user_info", info).commit();
    }

    public static UserInfo getUserInfo() {
        // Passes null to JsonUtil when no user is stored, so what this returns in that case is up
        // to JsonUtil.
        return JsonUtil.fromJson(getDefault().getString("user_info", null), UserInfo.class);
    }

    public static void setChatRoomSpecialEffect(boolean enable) {
        getDefault().edit().putBoolean("open_special_effect", enable).commit();
    }

    public static boolean getChatRoomSpecialEffect() {
        // Defaults to true, so effects count as enabled until turned off.
        return getDefault().getBoolean("open_special_effect", true);
    }

    public static void setMusicList(List<Music> musicList){
        // Unlike setUserInfo, stores whatever toJson returns with no empty check.
        getDefault().edit().putString("music_list", JsonUtil.toJson(musicList)).commit();
    }

    public static List<Music> getMusicList(){
        // The built List<Music> type lets the elements deserialize as Music.
        return JsonUtil.fromJson(getDefault().getString("music_list",null),
                TypeBuilder.newInstance(List.class).addTypeParam(Music.class).build());
    }

    public static void setMusicPreference(MusicPreference preference){
        getDefault().edit().putString("music_preference", JsonUtil.toJson(preference)).commit();
    }

    public static MusicPreference getMusicPreference(){
        return JsonUtil.fromJson(getDefault().getString("music_preference",null),MusicPreference.class);
    }

    public static void refreshSysMsgLstReadTime() {
        getDefault().edit().putLong("sys_msg_lst_read_time", System.currentTimeMillis()).commit();
    }

    public static long getSysMsgLstReadTime() {
        // -1 marks a time that has never been saved.
        long lstReadTime = getDefault().getLong("sys_msg_lst_read_time", -1);
        if (lstReadTime == -1) {
            // On the first call the current time is saved and a second, separate
            // currentTimeMillis() is returned, so the two can differ by a few milliseconds.
            refreshSysMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return lstReadTime;
    }

    public static void refreshPostLikeMsgLstReadTime() {
        getDefault().edit().putLong("post_like_msg_lst_read_time", System.currentTimeMillis()).commit();
    }

    public static long getPostLikeMsgLstReadTime() {
        long lstReadTime = getDefault().getLong("post_like_msg_lst_read_time", -1);
        if (lstReadTime == -1) {
            refreshPostLikeMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return lstReadTime;
    }

    public static void refreshPostCommentMsgLstReadTime() {
        getDefault().edit().putLong("post_comment_msg_lst_read_time", System.currentTimeMillis()).commit();
    }

    public static long getPostCommentMsgLstReadTime() {
        long lstReadTime = getDefault().getLong("post_comment_msg_lst_read_time", -1);
        if (lstReadTime == -1) {
            refreshPostCommentMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return lstReadTime;
    }

    public static void setForbiddenWord(List<String> words) {
        // List and timestamp go into one editor and one commit, so they are saved together.
        getDefault().edit().putString("forbidden_word", JsonUtil.toJson(words))
                .putLong("forbidden_word_refresh_time", System.currentTimeMillis()).commit();
    }

    public static long getForbiddenRefreshTime() {
        // Returns 0 when no list was ever saved, so the elapsed time computed from it equals the
        // whole current epoch time.
        return getDefault().getLong("forbidden_word_refresh_time", 0);
    }

    public static List<String> getForbiddenWord() {
        return JsonUtil.fromJson(getDefault().getString("forbidden_word", null), TypeBuilder
                .newInstance(List.class)
                .addTypeParam(String.class)
                .build());
    }

    public static void setGift(List<Gift> gifts) {
        // Saves the gift list and its refresh time in one commit, in the same way as
        // setForbiddenWord.
        getDefault().edit().putString("gift_list", JsonUtil.toJson(gifts))
                .putLong("gift_refresh_time", System.currentTimeMillis()).commit();
    }

    public static long getGiftRefreshTime() {
        // Returns 0 until setGift has run once.
        return getDefault().getLong("gift_refresh_time", 0);
    }

    public static List<Gift> getGift() {
        return JsonUtil.fromJson(getDefault().getString("gift_list", null), TypeBuilder
                .newInstance(List.class)
                .addTypeParam(Gift.class)
                .build());
    }

    public static void setNofiticationWatch(boolean flag){
        getDefault().edit().putBoolean("watch_check",flag).commit();
    }
    public static boolean getNofiticationWatch(){
        // Notification toggles default to true, so each is on until the user turns it off.
        return getDefault().getBoolean("watch_check",true);
    }

    public static void setNofiticationPostLike(boolean flag){
        getDefault().edit().putBoolean("post_like_check",flag).commit();
    }
    public static boolean getNofiticationPostLike(){
        return getDefault().getBoolean("post_like_check",true);
    }

    public static void setNofiticationPostComment(boolean flag){
        getDefault().edit().putBoolean("post_comment_check",flag).commit();
    }
    public static boolean getNofiticationPostComment(){
        return getDefault().getBoolean("post_comment_check",true);
    }
}
