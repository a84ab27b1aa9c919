/*
 * Lists report or feedback types from a string-array resource and tracks which are ticked. Report
 * mode allows any number of ticks, while feedback mode keeps exactly one. mReport picks both the
 * resource and the selection rule, so setReport must be called before the view is attached,
 * because initData and the adapter are built then. mCheckList runs parallel to mDataList, and
 * getCheckedTypeList returns the ticked indexes rather than the text.
 */
package com.sysanex.xiaoshijie.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.view.base.rcv.BaseNormalRcv;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeList extends BaseNormalRcv<String> {

    /**
     * True selects the report_type array with multi-select; false selects feedback_type with
     * single-select and the first item ticked.
     */
    private boolean mReport;
    private List<Boolean> mCheckList;

    public ReportTypeList(Context context) {
        super(context);
    }

    public ReportTypeList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportTypeList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReport(boolean report) {
        mReport = report;
    }

    /**
     * Returns positions in the resource array; for example, ticking the first and third report
     * types gives [0, 2]. Returns null before the first attach, when mCheckList does not exist
     * yet.
     */
    public List<Integer> getCheckedTypeList() {
        List<Integer> list = new ArrayList<>();
        if (mCheckList != null) {
            for (int i = 0; i < mCheckList.size(); i++) {
                if (mCheckList.get(i)) {
                    list.add(i);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Data is rebuilt on every attach, so the ticks go back to their defaults each time the
        // view returns to a window.
        initData();
        setLayoutManager(new GridLayoutManager(getContext(), 1));

        mAdapter = new EasyRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected EasyRcvHolder getHolder(int type) {
                return new EasyRcvHolder(LayoutInflater.from(ReportTypeList.this.getContext()).inflate(R.layout.report_type_item, null)) {
                    private TextView mReportTypeItemContent;
                    private ImageView mReportTypeItemCheck;

                    @Override
                    protected View onCreateView() {
                        mReportTypeItemContent = (TextView) mView.findViewById(R.id.report_type_item_content);
                        mReportTypeItemCheck = (ImageView) mView.findViewById(R.id.report_type_item_check);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object item) {
                        String id = (String) item;
                        Boolean checked = mCheckList.get(position);
                        mReportTypeItemContent.setText(id);
                        // Only the text is clickable. After check updates the flags, the whole
                        // list is redrawn because single-select may untick another row.
                        mReportTypeItemContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                check(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        mReportTypeItemCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
                    }

                    // In feedback mode, tapping an unticked row clears all others and ticks it,
                    // while tapping the ticked row does nothing, so one choice always stays. In
                    // report mode, a tap toggles only that row.
                    private void check(int position) {
                        boolean checked = mCheckList.get(position);
                        if (!checked && !mReport) {
                            for (int i = 0; i < mCheckList.size(); i++) {
                                mCheckList.set(i, false);
                            }
                            mCheckList.set(position, true);
                        } else if (mReport) {
                            mCheckList.set(position, !checked);
                        }
                    }
                };
            }
        };

        setAdapter(mAdapter);

    }

    private void initData() {
        mDataList.clear();
        if (mCheckList == null) {
            mCheckList = new ArrayList<>();
        }
        mCheckList.clear();
        String[] types = getResources().getStringArray(mReport ? R.array.report_type : R.array.feedback_type);
        for (String type : types) {
            mDataList.add(type);
            mCheckList.add(false);
        }
        // Feedback mode starts with the first type ticked, so a choice exists before any tap.
        if (!mReport) {
            mCheckList.set(0, true);
        }
    }

}
