/*
 * Holds the state of one queue slot: its index, occupancy status, volume control, countdown and
 * charm flags with their values, and an optional member. The object converts to and from JSON
 * through the string constructor and toJson, which share the same key constants. It moves through
 * a Parcel through the Parcel constructor and writeToParcel, which must keep the same field order.
 * Equality and hashing use only the index.
 */
package com.sysanex.xiaoshijie.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦序信息实体
 */

public class QueueInfo implements Serializable, Parcelable {
    private static final String KEY_INDEX = "index";
    private static final String KEY_COUNTDOWN = "countdown";
    private static final String KEY_COUNT_VALUE = "countdown_value";
    private static final String KEY_CHARM = "charm";
    private static final String KEY_CHARM_VALUE = "charm_value";
    private static final String KEY_STATUS = "status";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_VOLUME_VALUE = "volume_value";
    private static final String KEY_MEMBER = "queue_member";

    public static final int STATUS_UNKNOWN = -1;       // 未知
    public static final int STATUS_EMPTY = 0;          // 无人，开启状态
    public static final int STATUS_EMPTY_CLOSED = 1;   // 无人，关闭状态
    public static final int STATUS_OCCUPIED = 2;       // 有人

    public static final int VOLUME_CONTROL_UNKNOWN = -1; // 未知
    public static final int VOLUME_CONTROL_FREE = 0;  // 开启
    public static final int VOLUME_CONTROL_UNFREE = 1; // 关闭


    /**
     * Every int field starts at -1 and also falls back to it for missing JSON keys, which matches
     * STATUS_UNKNOWN and VOLUME_CONTROL_UNKNOWN.
     */
    private static final int DEFAULT_VALUE = -1;
    private int index = DEFAULT_VALUE;
    private int status = DEFAULT_VALUE;
    private int volume = DEFAULT_VALUE;
    private int countdownValue = DEFAULT_VALUE;
    private int charmValue = DEFAULT_VALUE;
    private boolean countdown;
    private boolean charm;

    private QueueMember queueMember;

    public QueueInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift every later value into the wrong field.
     */
    protected QueueInfo(Parcel in) {
        index = in.readInt();
        status = in.readInt();
        countdownValue = in.readInt();
        charmValue = in.readInt();
        volume = in.readInt();
        // Booleans travel as ints, and only 1 counts as true.
        countdown = in.readInt() == 1;
        charm = in.readInt() == 1;
        queueMember = (QueueMember) in.readSerializable();
    }

    /**
     * Missing keys leave ints at -1 and booleans false; if the text is not valid JSON the
     * exception is printed and every field keeps its default.
     */
    public QueueInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            index = jsonObject.optInt(KEY_INDEX, DEFAULT_VALUE);
            status = jsonObject.optInt(KEY_STATUS, DEFAULT_VALUE);
            countdownValue = jsonObject.optInt(KEY_COUNT_VALUE, DEFAULT_VALUE);
            charmValue = jsonObject.optInt(KEY_CHARM_VALUE, DEFAULT_VALUE);
            volume = jsonObject.optInt(KEY_VOLUME, DEFAULT_VALUE);
            countdown = jsonObject.optBoolean(KEY_COUNTDOWN);
            charm = jsonObject.optBoolean(KEY_CHARM);
            // The member stays null when the key is absent or does not hold an object.
            JSONObject q = jsonObject.optJSONObject(KEY_MEMBER);
            if (null != q) {
                queueMember = new QueueMember(q);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an open, empty slot with free volume; the countdown and charm values stay -1 and both
     * flags stay false.
     */
    public static QueueInfo buildDefault(int index) {
        QueueInfo queueInfo = new QueueInfo();
        queueInfo.setStatus(STATUS_EMPTY);
        queueInfo.setVolume(VOLUME_CONTROL_FREE);
        queueInfo.setIndex(index);
        return queueInfo;

    }

    /**
     * The key is the index in decimal, so index 3 gives "3" and an unset index gives "-1".
     */
    public String buildQueueKey() {
        return String.valueOf(index);
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isCountdown() {
        return countdown;
    }

    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    public boolean isCharm() {
        return charm;
    }

    public void setCharm(boolean charm) {
        this.charm = charm;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCountdownValue() {
        return countdownValue;
    }

    public void setCountdownValue(int countdownValue) {
        this.countdownValue = countdownValue;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public QueueMember getQueueMember() {
        return queueMember;
    }

    public void setQueueMember(QueueMember queueMember) {
        this.queueMember = queueMember;
    }

    /**
     * Writes the same keys the string constructor reads, so its output can be parsed back into an
     * equivalent QueueInfo.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_INDEX, index);
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_COUNT_VALUE, countdownValue);
            jsonObject.put(KEY_CHARM_VALUE, charmValue);
            jsonObject.put(KEY_VOLUME, volume);
            jsonObject.put(KEY_COUNTDOWN, countdown);
            jsonObject.put(KEY_CHARM, charm);
            // A null member is omitted rather than written as a JSON null.
            if (null != queueMember) {
                jsonObject.put(KEY_MEMBER, queueMember.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // The text form is the JSON encoding, so logging shows every field.
        return toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(status);
        dest.writeInt(countdownValue);
        dest.writeInt(charmValue);
        dest.writeInt(volume);
        dest.writeInt(countdown ? 1 : 0);
        dest.writeInt(charm ? 1 : 0);
        // The member may be null here, and the Parcel constructor casts whatever is read back.
        dest.writeSerializable(queueMember);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<QueueInfo> CREATOR = new Creator<QueueInfo>() {
        @Override
        public QueueInfo createFromParcel(Parcel in) {
            return new QueueInfo(in);
        }

        @Override
        public QueueInfo[] newArray(int size) {
            return new QueueInfo[size];
        }
    };

    /**
     * A null slot returns true, the same as an occupied one; for a non-null slot only status 2 is
     * occupied, while -1, 0 and 1 all return false.
     */
    public static boolean hasOccupancy(QueueInfo queueInfo) {
        if (queueInfo == null) {
            return true;
        }
        return queueInfo.status == STATUS_OCCUPIED;
    }

    /**
     * Two slots with the same index are equal even if status or member differ, so hash-based
     * collections hold at most one entry per index.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        QueueInfo that = (QueueInfo) obj;
        return index == that.index;
    }

    @Override
    public int hashCode() {
        // Returning the index keeps the hash consistent with equals.
        return index;
    }
}
