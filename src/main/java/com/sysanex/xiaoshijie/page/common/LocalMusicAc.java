/*
 * Lets the user pick tracks from local music and returns the selection to the caller. The caller
 * can pass a list of Long values as JSON, which LocalMusicList receives through setFilterList. The
 * select-all checkbox forwards its state to the list. The add button returns the selected Music
 * objects as JSON under "data" with RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.common.LocalMusicList;

import java.util.List;

public class LocalMusicAc extends BaseActivity {

    private TitleLayout mLocalMusicTitlelayout;

    private LocalMusicList mLocalMusicList;

    private CheckBox mLocalMusicSelectAll;

    private MaterialButton mLocalMusicAdd;

    /**
     * A null filter list adds no extra, so onCreate then reads a null "filter_list" string.
     */
    public static void startActivityForResult(Activity activity, List<Long> filterList, int reqCode) {
        Intent intent = new Intent(activity, LocalMusicAc.class);
        if (filterList != null) {
            intent.putExtra("filter_list", JsonUtil.toJson(filterList));
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Starting from the Fragment delivers the result to that Fragment's onActivityResult instead
     * of its host Activity's.
     */
    public static void startActivityForResult(Fragment fragment, List<Long> filterList, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), LocalMusicAc.class);
        if (filterList != null) {
            intent.putExtra("filter_list", JsonUtil.toJson(filterList));
        }
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_music_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mLocalMusicTitlelayout = (TitleLayout) findViewById(R.id.local_music_titlelayout);
        mLocalMusicList = (LocalMusicList) findViewById(R.id.local_music_list);
        mLocalMusicSelectAll = (CheckBox) findViewById(R.id.local_music_select_all);
        mLocalMusicAdd = (MaterialButton) findViewById(R.id.local_music_add);

        String filterJsonStr = getIntent().getStringExtra("filter_list");
        // TypeBuilder builds the parameterized type List<Long> so that the JSON parser knows the
        // element type of the filter list.
        List<Long> filterList = JsonUtil.fromJson(filterJsonStr, TypeBuilder.newInstance(List.class).addTypeParam(Long.class).build());
        mLocalMusicList.setFilterList(filterList);

        mLocalMusicTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mLocalMusicAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection does nothing and the screen stays open. A non-null empty list
                // is still returned with RESULT_OK.
                List<Music> musicList = mLocalMusicList.getSelectData();
                if (musicList != null) {
                    // The launching intent is reused as the result, so along with "data" it still
                    // carries the "filter_list" extra it was started with.
                    Intent data = getIntent();
                    data.putExtra("data", JsonUtil.toJson(musicList));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Toggling the checkbox selects or deselects every item in the list at once.
        mLocalMusicSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLocalMusicList.selectAll(isChecked);
            }
        });
    }
}
