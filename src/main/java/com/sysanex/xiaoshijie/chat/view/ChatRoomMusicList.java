/*
 * Shows the chat room playlist as a single-column list that mirrors the music list held by
 * ChatRoomMusicController. On attach it copies the controller's current list into mDataList and
 * installs a listener that appends added songs and removes deleted ones. On detach that listener
 * is cleared. A row tap calls playMusic and the clear button calls delMusic, while the
 * controller's current id and playing state decide how each row is drawn.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.page.main.ChatRoomMinimizeManager;
import com.sysanex.xiaoshijie.page.main.ChatRoomMusicController;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 聊天室播放列表
 */
public class ChatRoomMusicList extends BaseNormalRcv<Music> {
    public ChatRoomMusicList(Context context) {
        super(context);
    }

    public ChatRoomMusicList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomMusicList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null entries are skipped, so the result can be shorter than the list. Ids keep the list's
     * order.
     */
    public List<Long> getMusicIdList() {
        List<Long> tempList = new ArrayList<>(mDataList.size());
        for (int i = 0; i < mDataList.size(); i++) {
            Music music = mDataList.get(i);
            if (music != null) {
                tempList.add(music.getId());
            }
        }
        return tempList;
    }

    @Override
    protected void init() {
        super.init();
        // A grid with span count 1 puts one item in each row. The decoration gets spacing value 8
        // and a header count of 1.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);

        mAdapter = new EasyRcvAdapter<Music>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int viewType) {
                return new EasyRcvHolder(LayoutInflater.from(getContext()).inflate(R.layout.chat_room_music_item, null)) {

                    private TextView mChatRoomMusicItemIndex;
                    private TextView mChatRoomMusicItemName;
                    private ImageView mChatRoomMusicItemHint;
                    private ImageButton mChatRoomMusicItemClear;

                    @Override
                    protected View onCreateView() {
                        mChatRoomMusicItemIndex = mView.findViewById(R.id.chat_room_music_item_index);
                        mChatRoomMusicItemName = mView.findViewById(R.id.chat_room_music_item_name);
                        mChatRoomMusicItemHint = mView.findViewById(R.id.chat_room_music_item_hint);
                        mChatRoomMusicItemClear = mView.findViewById(R.id.chat_room_music_item_clear);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        Music music = (Music) data;
                        // Numbering is 1-based: position 0 shows 1.
                        mChatRoomMusicItemIndex.setText(String.valueOf(position + 1));
                        mChatRoomMusicItemName.setText(Util.nullToEmpty(music.getName()));
                        long crtPlayMusicId = ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().getCurrentPlayingMusicId();
                        int color;
                        boolean isPlaying = false;
                        // A current id of -1 matches no row. Only the matching row gets the accent
                        // color, and its hint icon shows only while crtMusicplaying is true, so a
                        // paused current song stays colored without the icon.
                        if (crtPlayMusicId != -1 && crtPlayMusicId == music.getId()) {
                            color = mContext.getResources().getColor(R.color.colorAccent);
                            isPlaying = ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().crtMusicplaying();
                        } else {
                            color = mContext.getResources().getColor(R.color.white);
                        }
                        mChatRoomMusicItemIndex.setTextColor(color);
                        mChatRoomMusicItemName.setTextColor(color);
                        mChatRoomMusicItemHint.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
                        // Both listeners are replaced on every bind, so each one holds the
                        // position and music of the latest binding.
                        mChatRoomMusicItemClear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().delMusic(position);
                            }
                        });
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().playMusic(music);
                                // Redraws every row so the accent color and hint move to the newly
                                // chosen song.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        List<Music> historyMusic = ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().getMusicList();
        // A null list from the controller leaves the view empty.
        if (historyMusic != null) {
            mDataList.addAll(historyMusic);
        }
        notifyDataSetChanged();

        // Keeps the view in step with later changes made through the controller.
        ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().setMusicAddListener(new ChatRoomMusicController.MusicModifyListener() {
            @Override
            public void onMusicAdded(List<Music> musicList) {
                addData(musicList);
            }

            @Override
            public void onMusicDel(int index) {
                // Out-of-range indices are ignored, but the list is redrawn either way.
                if (index > -1 && index < mDataList.size()) {
                    mDataList.remove(index);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener stops controller changes from reaching a detached view.
        ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().setMusicAddListener(null);
    }


    /**
     * 变更播放列表播放模式
     */
    public void togglePlayMode() {

    }
}
