/*
 * Inflates the room_list_frag layout without attaching it to the container and adds no further
 * setup or state.
 */
package com.sysanex.xiaoshijie.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseFragment;

public class RoomListFrag extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.room_list_frag, container, false);

		return v;
	}

}
