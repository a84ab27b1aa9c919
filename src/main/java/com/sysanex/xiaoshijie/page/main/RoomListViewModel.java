/*
 * Exposes a single string toast event that observers of this view model can subscribe to.
 */
package com.sysanex.xiaoshijie.page.main;

import androidx.lifecycle.ViewModel;

import com.sysanex.xiaoshijie.thirdparty.livedata.SingleLiveEvent;

public class RoomListViewModel extends ViewModel {
	private final SingleLiveEvent<String> mToastEvent = new SingleLiveEvent<>();

	public SingleLiveEvent<String> getToastEvent() {
		return mToastEvent;
	}


}
