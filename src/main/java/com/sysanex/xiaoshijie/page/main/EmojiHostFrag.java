/*
 * Shows the emoji host layout as a dialog fragment; tapping its mask view dismisses the dialog.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

public class EmojiHostFrag extends DialogFragment {

	private View mEmojiHostMask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emoji_host_frag, container, false);

		mEmojiHostMask = view.findViewById(R.id.emoji_host_mask);
		mEmojiHostMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.dismissDialog(getSelf());
			}
		});

		return view;
	}

	/**
	 * Inside the anonymous click listener, this refers to the listener, so this method hands over
	 * the fragment itself.
	 */
	private DialogFragment getSelf() {
		return this;
	}
}
