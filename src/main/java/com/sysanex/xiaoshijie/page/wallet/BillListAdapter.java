/*
 * Shows bill records grouped under header strings: each outer row displays one key of a
 * LinkedHashMap and a nested vertical list of that key's records. updateData copies the map and
 * rebuilds indexedList from its keys, so an adapter position maps to a key in insertion order. The
 * tag given to the constructor stays fixed for the adapter's life and picks both the row layout
 * and how each record is cast and bound. Tags 3 and 6, and any other value, use the recharge
 * layout; tags 4 and 5 use the gift layout, which has a picture and a count.
 */
package com.sysanex.xiaoshijie.page.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.withdraw.CashRecord;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the record type held in each group; refreshView casts every record according to tag, so the
 * records put in must match the tag given here.
 */
public class BillListAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    /**
     * Maps each group label to its records; the map's insertion order is the display order of the
     * groups.
     */
    private LinkedHashMap<String, List<T>> list;
    /**
     * Holds the keys of list in iteration order and is rebuilt by every updateData; outer position
     * i shows indexedList.get(i).
     */
    private List<String> indexedList;
    private int tag;

    public BillListAdapter(Context context, int tag) {
        this.context = context;
        indexedList = new ArrayList<>();
        this.tag = tag;
        list = new LinkedHashMap<>();
        // The adapter passes its own empty map here, and clearing it before the copy leaves it
        // empty, so a new adapter starts with no groups.
        updateData(list);
    }

    public void updateData(LinkedHashMap<String, List<T>> list) {
        // The entries are copied into the adapter's own map, but each group's List is still the
        // caller's object.
        this.list.clear();
        this.list.putAll(list);
        indexedList.clear();
        for (Map.Entry<String, List<T>> entry : this.list.entrySet()) {
            indexedList.add(entry.getKey());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_bill_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder vHolder = (MyViewHolder) holder;
        String key = indexedList.get(position);
        // The key is always present, because indexedList is built from this same map's keys.
        List<T> list = this.list.get(key);
        vHolder.tvDateTime.setText(key);
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // always shows the records of the group it is now bound to.
        EasyRcvAdapter adapter = new EasyRcvAdapter<T>(context, list) {
            @Override
            protected EasyRcvHolder getHolder(int position) {
                int layout;
                switch (tag) {
                    // default sits before case 6 and falls through, so any tag other than 4 or 5
                    // inflates the recharge layout.
                    default:
                    case 6:
                    case 3:
                        layout = R.layout.item_recharge_bill_item;
                        break;
                    case 5:
                    case 4:
                        layout = R.layout.item_gifts_bill_item;
                        break;
                }
                return new EasyRcvHolder(LayoutInflater.from(context).inflate(layout, null)) {
                    TextView tvTitle;
                    TextView tvDes;
                    TextView tvTime;
                    TextView tvMoney;
                    private ImageView ivPic;
                    private TextView tvNum;

                    @Override
                    protected View onCreateView() {
                        // ivPic and tvNum are looked up in both layouts but are only used for tags
                        // 4 and 5, which are the tags that inflate the gift layout.
                        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
                        tvDes = (TextView) mView.findViewById(R.id.tv_des);
                        tvTime = (TextView) mView.findViewById(R.id.tv_time);
                        tvMoney = (TextView) mView.findViewById(R.id.tv_money);
                        //礼物单独添加图片
                        ivPic = (ImageView) mView.findViewById(R.id.iv_pic);
                        //礼物单独添加数量
                        tvNum = (TextView) mView.findViewById(R.id.tv_num);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        String time;
                        // A tag with no case here sets nothing, so its views keep the text they
                        // were inflated with.
                        switch (tag) {
                            case 6:
                                //钻石（提现）
                                CashRecord record = (CashRecord) data;
                                tvTitle.setText("提现人民币" + record.getRmb());
                                // A missing withdrawal time is passed to Util.nullTo with 0L as
                                // the fallback and turned into a string. Only the time of day is
                                // shown, because the group's key is already shown in tvDateTime.
                                time = String.valueOf(Util.nullTo(record.getWithdrawal_time(), 0L));
                                tvTime.setText(Util.secondToDateFormat("HH:mm:ss", time));
                                tvMoney.setText("-" + record.getDiamond());
                                break;
                            //充值
                            case 3:
                                MyRechargeBillBean.ListBean record1 = (MyRechargeBillBean.ListBean) data;
                                tvTitle.setText("充值金币" + record1.getCoin());
                                tvTime.setText(Util.secondToDateFormat("HH:mm:ss", record1.getRecharge_time()));
                                tvMoney.setText("-" + record1.getPrice());
                                break;
                            case 4:
                                //赠送礼物
                                MyPresentBillBean.ListBean record2 = (MyPresentBillBean.ListBean) data;
                                tvTitle.setText(record2.getGift_name());
                                tvTime.setText(Util.secondToDateFormat("HH:mm:ss", record2.getGiving_time()));
                                // The recipient label is added only when a recipient object
                                // exists; otherwise the description is set to an empty string.
                                tvDes.setText(record2.getRecipient() != null ? "收礼人：" + record2.getRecipient().getNick() : "");
                                tvMoney.setText("-" + record2.getGift_coin());
                                ImageLoader.load(context, record2.getGift_pic_url(), ivPic);
                                // The count gets a multiplication sign in front, so a num of 3
                                // shows as ×3.
                                tvNum.setText("×" + record2.getNum());
                                break;
                            //接受礼物
                            case 5:
                                MyReceivedGiftsBean.ListBean record3 = (MyReceivedGiftsBean.ListBean) data;
                                tvTitle.setText(record3.getGift_name());
                                tvTime.setText(Util.secondToDateFormat("HH:mm:ss", record3.getReceive_time()));
                                tvDes.setText(record3.getPresenter() != null ? "赠送人：" + record3.getPresenter().getNick() : "");
                                tvMoney.setText("-" + record3.getGift_coin());
                                ImageLoader.load(context, record3.getGift_pic_url(), ivPic);
                                tvNum.setText("×" + record3.getNum());
                                break;
                        }
                    }
                };
            }
        };
        vHolder.itemRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        vHolder.itemRecyclerview.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // This is the same size as indexedList, since updateData builds both from the same map.
        return list.size();
    }

    /**
     * Holder for one group row: the header text and the nested list that onBindViewHolder fills.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDateTime;
        private RecyclerView itemRecyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            itemRecyclerview = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        }
    }
}
