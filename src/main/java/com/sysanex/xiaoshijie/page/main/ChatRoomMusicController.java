/*
 * Keeps the room's music playlist and play state, and drives the AV SDK's audio mixing so the
 * chosen local file is mixed into the call. init loads the playlist and the play-mode and volume
 * preference from PreferenceManager and registers a mixing observer; onMusicPageDestory saves them
 * back. playMusic, pauseMusic and stopMusic keep the playing and paused flags in step with the
 * start, resume, pause and stop mixing calls. When a track finishes or fails, the observer moves
 * to the next track.
 */
package com.sysanex.xiaoshijie.page.main;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.sysanex.xiaoshijie.chat.SimpleAVChatStateObserver;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.data.music.MusicPreference;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChatRoomMusicController {

    public interface MusicPlayListener {

        void onMusicPlayed();

        void onMusicPaused();
    }

    public interface MusicModifyListener {

        void onMusicAdded(List<Music> musicList);

        void onMusicDel(int index);
    }

    /**
     * This same list instance is returned by getMusicList and changed in place. Adds and deletes
     * are reported to the modify listener.
     */
    public List<Music> mMusicList = new ArrayList<>();
    /**
     * The chosen track stays set after stopMusic, so a later playMusic(null) can replay it.
     */
    private Music mCrtChosenMusic;
    private boolean mCrtMusicPlaying;
    private boolean mCrtMusicPaused;

    private MusicPreference mMusicPreference;

    private MusicPlayListener mMusicPlayListener;
    private MusicModifyListener mMusicAddListener;

    public void setMusicPlayListener(MusicPlayListener lis) {
        mMusicPlayListener = lis;
    }

    public void setMusicAddListener(MusicModifyListener lis) {
        mMusicAddListener = lis;
    }

    /**
     * A saved list replaces the in-memory one only when it is non-null. With no saved preference,
     * play mode 0 and volume 1F are used.
     */
    public void init() {
        List<Music> musicList = PreferenceManager.getMusicList();
        if (null != musicList) {
            mMusicList.clear();
            mMusicList.addAll(musicList);
        }

        mMusicPreference = PreferenceManager.getMusicPreference();
        if (null == mMusicPreference) {
            mMusicPreference = new MusicPreference();
            mMusicPreference.setPlayMode(0);
            mMusicPreference.setVolume(1F);
        }

        registerObserver(true);
    }

    public void destroy() {
        registerObserver(false);
    }

    public void onMusicPageDestory() {
        PreferenceManager.setMusicPreference(mMusicPreference);
        PreferenceManager.setMusicList(mMusicList);
    }

    public boolean crtMusicplaying() {
        return mCrtMusicPlaying;
    }

    public void ajustPlayMode(int mode) {
        mMusicPreference.setPlayMode(mode);
    }

    public float getCrtVolume() {
        return mMusicPreference.getVolume();
    }

    /**
     * Playback and send volume are set to the same value, and the value is kept for the next
     * startAudioMixing.
     */
    public void adjustVolume(float volume) {
        mMusicPreference.setVolume(volume);
        AVChatManager.getInstance().setAudioMixingPlaybackVolume(volume);
        AVChatManager.getInstance().setAudioMixingSendVolume(volume);
    }

    /**
     * Compares against the chosen track, which stays set after a stop or pause, so deleting it
     * always stops mixing. The listener receives the index the track had before removal.
     */
    public void delMusic(int index) {
        Music music = mMusicList.get(index);
        if (music.getId() == getCurrentPlayingMusicId()) {
            stopMusic();
        }

        mMusicList.remove(index);
        if (null != mMusicAddListener) {
            mMusicAddListener.onMusicDel(index);
        }
    }

    /**
     * Tracks are appended in order with no duplicate check. The listener gets only the new batch.
     */
    public void addMusicList(List<Music> musicList) {
        mMusicList.addAll(musicList);

        if (null != mMusicAddListener) {
            mMusicAddListener.onMusicAdded(musicList);
        }
    }

    public List<Music> getMusicList() {
        return mMusicList;
    }

    /**
     * With null, the chosen track is replayed. Picking the same track while it plays does nothing.
     * A paused track resumes where it stopped. Otherwise mixing starts from the beginning of the
     * file.
     */
    public void playMusic(Music music) {
        if (null != music) {
            if (null == mCrtChosenMusic) {
                mCrtChosenMusic = music;
            } else {
                if (music.equals(mCrtChosenMusic)) {
                    if (mCrtMusicPlaying) {
                        // already playing this music
                        return;
                    }
                } else {
                    mCrtChosenMusic = music;
                    mCrtMusicPaused = false;
                }
            }
        }

        if (null != mCrtChosenMusic) {
            // Set before mixing starts, so a repeated call for the same track returns early.
            mCrtMusicPlaying = true;

            // When the engine has no paused mix to resume, for example after leaving the audio room
            // it was started in, the track starts from the beginning.
            if (!mCrtMusicPaused || !AVChatManager.getInstance().resumeAudioMixing()) {
                AVChatManager.getInstance().startAudioMixing(mCrtChosenMusic.getFilePath(), false, false, 1,
                        mMusicPreference.getVolume());
            }
            mCrtMusicPaused = false;
            if (null != mMusicPlayListener) {
                mMusicPlayListener.onMusicPlayed();
            }
        }
    }

    public void pauseMusic() {
        AVChatManager.getInstance().pauseAudioMixing();
        mCrtMusicPlaying = false;
        mCrtMusicPaused = true;

        if (null != mMusicPlayListener) {
            mMusicPlayListener.onMusicPaused();
        }
    }

    public void stopMusic() {
        mCrtMusicPlaying = false;
        mCrtMusicPaused = false;
        AVChatManager.getInstance().stopAudioMixing();
    }

    /**
     * Works only in play mode 0, and only while the chosen track is still in the list. Moving back
     * from index 0 stays at 0, so playMusic gets the same track and does nothing if it is already
     * playing.
     */
    public void previousMusic() {
        if (null != mCrtChosenMusic) {
            long id = mCrtChosenMusic.getId();
            int index = -1;
            for (int i = 0; i < mMusicList.size(); i++) {
                Music m = mMusicList.get(i);
                if (m.getId() == id) {
                    index = i;
                    break;
                }
            }

            if (mMusicPreference.getPlayMode() != 0 || index == -1) {
                return;
            }

            index--;
            if (index < 0) {
                index = 0;
            }

            playMusic(mMusicList.get(index));
        }
    }

    /**
     * Works only in play mode 0, and wraps to the start. For example, in a 3-track list index 2
     * becomes 3, and 3 % 3 = 0. In other modes nothing happens, so playback ends after the current
     * track.
     */
    public void nextMusic() {
        if (null != mCrtChosenMusic) {
            long id = mCrtChosenMusic.getId();
            int index = -1;
            for (int i = 0; i < mMusicList.size(); i++) {
                Music m = mMusicList.get(i);
                if (m.getId() == id) {
                    index = i;
                    break;
                }
            }

            if (mMusicPreference.getPlayMode() != 0 || index == -1) {
                return;
            }

            index++;
            if (index > mMusicList.size() - 1) {
                index = index % mMusicList.size();
            }

            playMusic(mMusicList.get(index));
        }
    }

    /**
     * Returns -1 when no track has ever been chosen.
     */
    public long getCurrentPlayingMusicId() {
        if (null != mCrtChosenMusic) {
            return mCrtChosenMusic.getId();
        }

        return -1;
    }

    private SimpleAVChatStateObserver mObserver = new SimpleAVChatStateObserver() {

        @Override
        public void onAudioMixingEvent(int event) {
            super.onAudioMixingEvent(event);

            // 3101: mixing started; 3102 / 3104: mixing finished or failed
            if (event == 3101) {
                Timber.d("music: started");
            } else if (event == 3102 ||
                    event == 3104) {
                Timber.d("music: finished or error");

                // The paused flag is left false, so the next playMusic starts a new mix. In a
                // one-track list, index 0 becomes 1 % 1 = 0, and the same track replays from the
                // beginning because it is no longer marked playing.
                mCrtMusicPlaying = false;
                if (null != mMusicPlayListener) {
                    mMusicPlayListener.onMusicPaused();
                }

                nextMusic();
            }
        }

        @Override
        public void onAudioMixingProgressUpdated(long current, long total) {
            super.onAudioMixingProgressUpdated(current, total);
        }
    };

    /**
     * The same mObserver instance is used for register and unregister.
     */
    private void registerObserver(boolean register) {
        AVChatManager.getInstance().observeAVChatState(mObserver, register);
    }
}
