/*
 * Tracks whether remote voice audio is audible in a voice room and tells one listener when that
 * changes. Entering a room reads the current mute state from AVChatManager and caches it.
 * setSpeaker mutes or unmutes all remote audio and the background music volume together.
 * correctState puts the cached state back into the SDK without notifying the listener.
 */
package com.sysanex.xiaoshijie.page.main;

import com.netease.nimlib.sdk.avchat.AVChatManager;

import timber.log.Timber;

public class ChatRoomVoiceController {
	public interface ChatRoomVoiceListener {

		void onSpeakerStateChanged(boolean isOpen);
	}

	private ChatRoomVoiceListener mListener;
	/**
	 * Null means not in a voice room; otherwise it holds the last known speaker state.
	 */
	private Boolean mSpeakerCrtOpen; // 当前状态

	public void setChatRoomVoiceListener(ChatRoomVoiceListener listener) {
		mListener = listener;
		// A listener registered after entry gets the current state at once instead of waiting for
		// the next change.
		if (mSpeakerCrtOpen != null) {
			callListener(mSpeakerCrtOpen);
		}
	}

	/** Clears the listener only if it is still the one set. */
	public void clearChatRoomVoiceListener(ChatRoomVoiceListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	protected void onEnterVoiceRoom() {
		mSpeakerCrtOpen = speakerOpen();
		log("on enter voice room: %s", mSpeakerCrtOpen);
		callListener(mSpeakerCrtOpen);
	}

	protected void onExitVoiceRoom() {
		// Once this is null, correctState and setChatRoomVoiceListener do nothing until the next
		// entry.
		mSpeakerCrtOpen = null;
	}

	public void correctState() {
		if (mSpeakerCrtOpen != null) {
			log("on Connected: %s", mSpeakerCrtOpen);
			setSpeaker(mSpeakerCrtOpen, false);
		}
	}

	public void setSpeaker(boolean open) {
		log("set speaker: %s", open);
		setSpeaker(open, true);
	}

	private void setSpeaker(boolean open, boolean callListener) {
		mSpeakerCrtOpen = open;
		// Closing the speaker sets the mixing playback volume to 0; opening it sets the volume to
		// 1.
		muteBgm(!open);
		AVChatManager.getInstance().muteAllRemoteAudio(!open);
		if (callListener) {
			callListener(open);
		}
	}

	private boolean speakerOpen() {
		return !AVChatManager.getInstance().isAllRemoteAudioMuted();
	}

	private void muteBgm(boolean mute) {
		boolean suc = AVChatManager.getInstance().setAudioMixingPlaybackVolume(mute ? 0 : 1);
		log("mute bgm suc: %s", suc);
	}

	private void callListener(boolean open) {
		if (mListener != null) {
			mListener.onSpeakerStateChanged(open);
		}
	}

	private void log(String format, Object... args) {
		Timber.d(format, args);
	}
}
