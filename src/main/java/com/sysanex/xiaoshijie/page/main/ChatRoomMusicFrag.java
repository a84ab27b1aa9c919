/*
 * Dialog panel for chat-room background music: it inflates its layout, wires play/pause, previous,
 * next, play-mode, add and volume controls, and sends each playback action to the music controller
 * reached through ChatRoomMinimizeManager's singleton. The controller reports play and pause back
 * through a listener that is registered in onCreateView and cleared in onDestroyView; that
 * listener refreshes the list and swaps the play button icon. The add button opens LocalMusicAc
 * for a result with request code 7007, and onActivityResult parses the returned JSON into Music
 * objects for the controller. onStop notifies the controller that the music page is going away.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.view.ChatRoomMusicList;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.page.common.LocalMusicAc;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

import java.util.List;

public class ChatRoomMusicFrag extends DialogFragment {

    /**
     * View references are assigned in onCreateView and used by the click and controller callbacks,
     * so those callbacks rely on onCreateView having run.
     */
    private ChatRoomMusicList mChatRoomMusicList;
    private ImageButton mChatRoomMusicPlay;
    private ImageButton mChatRoomMusicNext;
    private ImageButton mChatRoomMusicPrevious;
    private ImageButton mChatRoomMusicPlayMode;
    private ImageButton mChatRoomMusicAdd;
    private SeekBar mChatRoomMusicVolume;
    private View mChatRoomMusicMask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_room_music_frag, container, false);
        mChatRoomMusicMask = contentView.findViewById(R.id.chat_room_music_mask);
        mChatRoomMusicVolume = contentView.findViewById(R.id.chat_room_music_volume);
        mChatRoomMusicList = contentView.findViewById(R.id.chat_room_music_list);
        mChatRoomMusicPlay = contentView.findViewById(R.id.chat_room_music_play);
        mChatRoomMusicPrevious = contentView.findViewById(R.id.chat_room_music_previous);
        mChatRoomMusicNext = contentView.findViewById(R.id.chat_room_music_next);
        mChatRoomMusicPlayMode = contentView.findViewById(R.id.chat_room_music_play_mode);
        mChatRoomMusicAdd = contentView.findViewById(R.id.chat_room_music_add);

        // Tapping the mask area dismisses this dialog.
        mChatRoomMusicMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
            }
        });

        // Play mode is toggled on the list view itself, not through the music controller.
        mChatRoomMusicPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatRoomMusicList.togglePlayMode();
            }
        });

        mChatRoomMusicPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                        .previousMusic();
            }
        });

        mChatRoomMusicNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                        .nextMusic();
            }
        });

        // The toggle reads the controller's current state on every tap instead of keeping a local
        // flag, so it stays correct if playback changed elsewhere.
        mChatRoomMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                        .crtMusicplaying()) {
                    ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                            .pauseMusic();
                } else {
                    ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                            .playMusic(null);
                }
            }
        });

        // The ids already in the list go to LocalMusicAc together with request code 7007, and
        // onActivityResult checks for that same code, so changing one requires changing the other.
        mChatRoomMusicAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> idList = mChatRoomMusicList.getMusicIdList();
                LocalMusicAc.startActivityForResult(getSelf(), idList, 7007);
            }
        });

        // Progress is divided by 100 to get the controller's volume, so progress 35 becomes 0.35.
        // Because this listener is attached before the setProgress call below, that initial sync
        // also calls adjustVolume when the value differs from the bar's current progress.
        mChatRoomMusicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                        .adjustVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The stored volume is scaled by 100 and truncated by the int cast: 0.357 becomes progress
        // 35, and the listener above then writes back 0.35.
        mChatRoomMusicVolume.setProgress((int) (ChatRoomMinimizeManager.getInstance()
                .getChatRoomMusicController().getCrtVolume() * 100));

        // Each view creation replaces the controller's listener with one bound to this instance's
        // views; onDestroyView sets it back to null so the controller does not keep calling into
        // destroyed views.
        ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                .setMusicPlayListener(new ChatRoomMusicController.MusicPlayListener() {
                    @Override
                    public void onMusicPlayed() {
                        mChatRoomMusicList.notifyDataSetChanged();
                        proMusicPlayUi(true);
                    }

                    @Override
                    public void onMusicPaused() {
                        mChatRoomMusicList.notifyDataSetChanged();
                        proMusicPlayUi(false);
                    }
                });

        // Sets the icon from the current state so it is correct before any play or pause callback
        // arrives.
        proMusicPlayUi(ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                .crtMusicplaying());
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 7007 that carries data is handled; the selection arrives
        // as a JSON string in the "data" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 7007 && data != null) {
            String jsonStr = data.getStringExtra("data");
            // The target type is built as List<Music> for the JSON parser; a null parse result is
            // skipped and nothing is added.
            List<Music> selectedMusicList = JsonUtil.fromJson(jsonStr,
                    TypeBuilder.newInstance(List.class)
                            .addTypeParam(Music.class)
                            .build());
            if (selectedMusicList != null) {
                ChatRoomMinimizeManager.getInstance()
                        .getChatRoomMusicController()
                        .addMusicList(selectedMusicList);
            }
        }
    }

    @Override
    public void onStop() {
        // onStop also runs when the host goes to the background without dismissing the dialog, so
        // the controller can be notified more than once per dialog.
        super.onStop();
        ChatRoomMinimizeManager.getInstance().getChatRoomMusicController().onMusicPageDestory();
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the superclass tears down the views.
        ChatRoomMinimizeManager.getInstance().getChatRoomMusicController()
                .setMusicPlayListener(null);
        super.onDestroyView();
    }

    private void proMusicPlayUi(boolean playing) {
        // Shows the pause icon while playing and the play icon otherwise.
        mChatRoomMusicPlay.setImageResource(playing
                ? R.drawable.chat_room_music_pause
                : R.drawable.chat_room_music_play);

    }

    /**
     * Lets the anonymous listeners pass this fragment, because inside them `this` refers to the
     * listener.
     */
    private DialogFragment getSelf() {
        return this;
    }

}
