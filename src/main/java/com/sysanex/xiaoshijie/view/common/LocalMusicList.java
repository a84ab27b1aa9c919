/*
 * Shows the device's audio files from the media store as a one-column list of check boxes and
 * reports which ones the user ticked. fetchList reads every audio row and skips ids found in the
 * filter list. It then rebuilds mDataList and a parallel mCheckList of false flags, one per kept
 * item, so both lists share the same indexes. Each row's check box reads and writes mCheckList at
 * its position, and getSelectData and selectAll walk that same list. Loading runs when the view is
 * attached to a window and again on each pull-to-refresh, so setFilterList must be called before
 * then to take effect.
 */
package com.sysanex.xiaoshijie.view.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.music.Music;
import com.sysanex.xiaoshijie.view.base.rcv.BaseRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicList extends BaseRcv<Music> {

    /**
     * Media store ids to leave out of the list; null means nothing is filtered.
     */
    private List<Long> mFilterList;
    /**
     * One flag per entry in mDataList at the same index, refilled with false on each fetch.
     */
    private List<Boolean> mCheckList = new ArrayList<>();

    public LocalMusicList(Context context) {
        super(context);
    }

    public LocalMusicList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalMusicList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list is kept by reference and only read during the next fetch, so it does not change
     * rows already shown.
     */
    public void setFilterList(List<Long> filterList) {
        this.mFilterList = filterList;
    }

    /**
     * 选中的所有数据
     */
    public List<Music> getSelectData() {
        if (mCheckList != null) {
            List<Music> data = new ArrayList<>();
            // Indexes of mCheckList map one to one onto mDataList, so each ticked flag picks out
            // the matching music; a null flag counts as unticked.
            for (int i = 0; i < mCheckList.size(); i++) {
                Boolean checked = mCheckList.get(i);
                if (checked != null && checked) {
                    data.add(mDataList.get(i));
                }
            }
            return data;
        }
        return null;
    }

    public void selectAll(boolean selected) {
        if (mCheckList != null) {
            // Every flag gets the same value, and the redraw makes the visible check boxes follow.
            for (int i = 0; i < mCheckList.size(); i++) {
                mCheckList.set(i, selected);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void init() {
        super.init();

        // A grid with one column lays the items out as a plain vertical list.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        BaseItemDecoration itemDecoration = new GridDividerItemDecoration(getContext(), 8);
        itemDecoration.setHeaderCount(1);
        addItemDecoration(itemDecoration);

        mAdapter = new EasyRcvAdapter<Music>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int type) {
                return new EasyRcvHolder(LayoutInflater.from(LocalMusicList.this.getContext()).inflate(R.layout.local_music_item, null)) {
                    private CheckBox mLocalMusicItemContent;
                    @Override
                    protected View onCreateView() {
                        mLocalMusicItemContent = (CheckBox) mView.findViewById(R.id.local_music_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object item) {
                        Music music = (Music) item;
                        mLocalMusicItemContent.setText(music.getName());

                        boolean selected = false;
                        // The size check makes a row that is bound before its flag exists show as
                        // unticked instead of failing.
                        if (mCheckList != null && position < mCheckList.size()) {
                            Boolean checked = mCheckList.get(position);
                            if (checked != null) {
                                selected = checked;
                            }
                        }
                        // detach the recycled listener so it does not write the new state to the old position
                        mLocalMusicItemContent.setOnCheckedChangeListener(null);
                        mLocalMusicItemContent.setChecked(selected);
                        mLocalMusicItemContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // position is captured from this bind, so the flag written belongs
                                // to the row this holder currently shows.
                                mCheckList.set(position, isChecked);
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

        // Paging is off because fetchList returns every audio row in one query.
        setLoadingMoreEnabled(false);

        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                fetchList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        fetchList();
    }

    private void fetchList() {
        ContentResolver cr = getContext().getContentResolver();
        // Queries all columns of external audio sorted by title key; a null cursor leaves the
        // current data untouched but still ends the refresh below.
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if(cur != null) {
            mDataList.clear();
            mCheckList.clear();
            while (cur.moveToNext()) {
                Music music = new Music();
                // Columns are looked up by name, and getColumnIndexOrThrow throws
                // IllegalArgumentException if one is missing.
                String name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String singer = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int length = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                music.setId(id);
                music.setLength(length);
                music.setName(name);
                music.setSinger(singer);
                music.setFilePath(filePath);

                // Filtered rows are read but not kept, so they also get no check flag.
                if (!shouldFilter(id)) {
                    mDataList.add(music);
                }
            }
            cur.close();
            // Flags are added after the loop so their count equals the kept items, not the rows
            // read; for example, 10 rows with 2 filtered give 8 flags.
            for (int i=0; i < mDataList.size(); i++) {
                mCheckList.add(false);
            }
            notifyDataSetChanged();
        }
        // Reached on both the cursor and the null path, so the refresh indicator is stopped in
        // either case.
        refreshComplete();
    }

    /**
     * True only when a filter list is set and holds this id; contains compares the boxed Long by
     * value.
     */
    private boolean shouldFilter(long id) {
        if (mFilterList != null) {
            return mFilterList.contains(id);
        }
        return false;
    }
}
