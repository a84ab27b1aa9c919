/*
 * Full-screen activity that shows a GreenerList under a transparent status bar, with a back button
 * that finishes it. It slides up when opened from a fragment and always slides down when it
 * finishes.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.home.GreenerList;

/**
 * 小年轻头像墙
 */
public class GreenerSpaceAc extends BaseActivity {

	private RelativeLayout mGreenerSpaceMain;
	private ImageButton mGreenerSpaceBack;
	private GreenerList mGreenerSpaceList;

	/**
	 * The caller keeps its place while this screen slides up; the fragment must be attached, since
	 * getActivity is used.
	 */
	public static void startActivity(Fragment frag) {
		Intent i = new Intent(frag.getContext(), GreenerSpaceAc.class);
		frag.startActivity(i);
		frag.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.keep);
	}

	/**
	 * This variant uses the default enter animation, though leaving still slides down through
	 * finish.
	 */
	public static void startActivity(Activity ac) {
		Intent i = new Intent(ac, GreenerSpaceAc.class);
		ac.startActivity(i);
	}

	@Override
	public void finish() {
		super.finish();
		// This must run after super.finish to apply slide_down as the exit; 0 gives the screen
		// underneath no enter animation.
		overridePendingTransition(0, R.anim.slide_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.greener_space_ac);
		StatusBarUtil.setColor(this, Color.TRANSPARENT);

		mGreenerSpaceMain = findViewById(R.id.greener_space_main);
		mGreenerSpaceBack = findViewById(R.id.greener_space_back);
		mGreenerSpaceList = findViewById(R.id.greener_space_list);

		StatusBarUtil.addStatusbarHeight(this, mGreenerSpaceMain);

		mGreenerSpaceBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
