/*
 * Shows a list of text options as a dialog fragment, passing the strings in through its arguments
 * bundle and reporting taps to a listener the caller supplies. newInstance stores the list under
 * BOTTOMMENUS, onCreate reads it back into mDataList, and onCreateView inflates the layout and
 * calls initView, which builds a one-column RecyclerView over that list. A row tap hands the
 * dialog, the whole list and the tapped position to the listener, while a tap on the root view
 * dismisses the dialog through dismissDialog.
 */
package com.sysanex.xiaoshijie.chat.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;

import java.util.ArrayList;

public class BottomMenuDialog extends DialogFragment {
    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the list to
     * reach the dialog.
     */
    public final static String BOTTOMMENUS = "bottommenus";
    View rootView;
    RecyclerView recyclerView;
    private ArrayList<String> mDataList;
    private EasyRcvAdapter mAdapter;
    /**
     * Kept only in this field, not in the arguments, so a fragment rebuilt by the system has a
     * null listener until setItemClickListener is called again, and row taps then do nothing.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        //点击列表
        void onItemClick(BottomMenuDialog dialog, ArrayList<String> mDataList, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Build the dialog here rather than with the constructor, so the list travels in the arguments
     * and onCreate reads it back, also when the fragment is recreated.
     */
    public static BottomMenuDialog newInstance(ArrayList<String> mDataList) {

        Bundle args = new Bundle();
        args.putStringArrayList(BOTTOMMENUS, mDataList);
        BottomMenuDialog fragment = new BottomMenuDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDataList stays null, and initView then leaves the list without an
        // adapter.
        if (getArguments() != null) {
            mDataList = getArguments().getStringArrayList(BOTTOMMENUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_menu_dialog, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dialog_bottom_menu_recyclerView);
        // A null or empty list skips the adapter, layout manager and divider setup, so the dialog
        // shows no rows.
        if (mDataList != null && mDataList.size() != 0) {
            mAdapter = new EasyRcvAdapter<String>(getContext(), mDataList) {
                @Override
                protected EasyRcvHolder<String> getHolder(int type) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu_dialog_item, null);
                    return new EasyRcvHolder<String>(view) {
                        private TextView textView;
                        @Override
                        protected View onCreateView() {
                            textView = (TextView) itemView.findViewById(R.id.dialog_bottom_menu_textview);
                            // Resources come through getActivity(), so this needs the fragment to
                            // be attached to an activity when rows are created.
                            textView.setTextColor(BottomMenuDialog.this.getActivity().getResources().getColor(R.color.black3));
                            textView.setBackgroundColor(BottomMenuDialog.this.getActivity().getResources().getColor(R.color.white));
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(18f);
                            return mView;
                        }

                        @Override
                        protected void refreshView(final int position, String data) {
                            // Each item is parsed as HTML, so tags in a string are rendered as
                            // styling rather than shown as text.
                            textView.setText(Html.fromHtml(data));
                            // The listener is set again on every bind, so a recycled row reports
                            // the position it shows now rather than the one it was created for.
                            mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mItemClickListener != null) {
                                        mItemClickListener.onItemClick(BottomMenuDialog.this, BottomMenuDialog.this.mDataList, position);
                                    }
                                }
                            });
                        }
                    };
                }

            };

            // A span count of 1 makes the grid a single vertical column, one option per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

            recyclerView.addItemDecoration(new LinearDividerItemDecoration(getContext(),
                    LinearLayoutManager.VERTICAL, 1, R.color.divider_black));
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void dismissDialog() {
        DialogUtil.dismissDialog(this);
    }
}
