/*
 * Shows saved addresses in an editable RecyclerView list where each row offers a select box, a
 * delete action and an edit action. Checkboxes first reflect each bean's status; after the first
 * tap on a select box the adapter switches to the beans' isChecked flags, and setFirst can switch
 * it back. Select taps go to OnClickCheckListener, while delete and edit taps both go to
 * OnClickDeleteListener, told apart by the index argument 0 or 1. Every clickable view carries its
 * row position as a tag, which onClick uses to look up the bean in the base list.
 */
package com.renneren.gotiananmen.module.shop.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;

import java.util.ArrayList;
import java.util.List;

public class ManageAddressListAdapter extends BaseRecyclerViewAdapter<AddressAllEntry.AllBean, ItemViewHolder> implements View.OnClickListener {

    private OnClickCheckListener onClickCheckListener;
    private OnClickDeleteListener onClickDeleteListener;
    private List<AddressAllEntry.AllBean> list = new ArrayList<>();
    private Context context;
    /**
     * While true, binding checks the box of every bean whose status is 1; onClick sets it to false
     * on the first select tap and only setFirst can turn it back on.
     */
    private boolean first = true;//只进行第一次设置checkbox，以后不再设置

    public ManageAddressListAdapter(List<AddressAllEntry.AllBean> data, Context context) {
        super(data);
        this.context = context;
        this.list = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_address_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AddressAllEntry.AllBean allBean = getList().get(position);
        if (allBean != null) {
            holder.setText(R.id.tv_receive_name, TextUtils.isEmpty(allBean.realname) ? "暂未设置" : allBean.realname);
            holder.setText(R.id.tv_receive_phone, TextUtils.isEmpty(allBean.mobile) ? "暂未设置" : allBean.mobile);

            String city = "";
            String prov = "";
            String dist = "";
            String address = "";
            prov = TextUtils.isEmpty(allBean.prov_name) ? "" : allBean.prov_name;
            city = TextUtils.isEmpty(allBean.city_name) ? "" : allBean.city_name;
            dist = TextUtils.isEmpty(allBean.dist_name) ? "" : allBean.dist_name;
            address = TextUtils.isEmpty(allBean.address) ? "" : allBean.address;

            // All four address parts must be empty for the placeholder; otherwise they are joined
            // with single spaces, blanks included.
            if (TextUtils.isEmpty(prov) && TextUtils.isEmpty(city)
                    && TextUtils.isEmpty(dist) && TextUtils.isEmpty(address)) {
                holder.setText(R.id.tv_receive_address, "暂未设置");
            } else {
                holder.setText(R.id.tv_receive_address, prov + " " + city + " " + dist + " " + address);
            }
        }
        // This choice decides whether checkboxes follow the server status or the user's local
        // selection.
        if (first) {
            ((CheckBox) holder.getView(R.id.child_checkBox)).setChecked(allBean.status == 1);
        } else {
            ((CheckBox) holder.getView(R.id.child_checkBox)).setChecked(allBean.isChecked);
        }
        // Tags are rewritten on every bind, so recycled rows report their current position to
        // onClick.
        holder.getView(R.id.fl_cb_container).setTag(position);//选择框容器
        holder.setOnClickListener(R.id.fl_cb_container, this);
        holder.getView(R.id.tv_delete).setTag(position);
        holder.setOnClickListener(R.id.tv_delete, this);
        holder.getView(R.id.tv_edit).setTag(position);
        holder.setOnClickListener(R.id.tv_edit, this);
    }


    @Override
    public int getItemCount() {
        return getList().size();
    }


    /**
     * 设置checkbox选择状态，只进行第一次设置，设置完之后，不再设置
     *
     * @param first
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_cb_container:
                // Switching off first mode here means the next bind shows isChecked instead of
                // status for all rows.
                first = false;
                int position = (int) v.getTag();
                // Only the tapped row ends with isChecked true; no rebind is triggered here, so
                // the checkboxes on screen update only when rows are bound again.
                for (int i = 0; i < getList().size(); i++) {
                    getList().get(i).isChecked = position == i;
                }
                if (onClickCheckListener != null) {
                    onClickCheckListener.onClickCheck(position, getList().get(position));
                }
                break;
            case R.id.tv_delete:
                int position1 = (int) v.getTag();
                if (onClickDeleteListener != null) {
                    // Delete and edit share one listener; index 0 marks delete here and index 1
                    // marks edit below, with the tapped position and its bean.
                    onClickDeleteListener.onClickDelete(0, position1, getList().get(position1));
                }
                break;
            case R.id.tv_edit:
                int position2 = (int) v.getTag();
                if (onClickDeleteListener != null) {
                    onClickDeleteListener.onClickDelete(1, position2, getList().get(position2));
                }
                break;

        }
    }

    /**
     * checkbox切换事件
     */
    public interface OnClickCheckListener {
        void onClickCheck(int position, AddressAllEntry.AllBean allBean);
    }

    /**
     * 接口监听
     *
     * @param onClickCheckListener
     */
    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.onClickCheckListener = onClickCheckListener;
    }

    /**
     * 删除（0）或编辑（1）
     */
    public interface OnClickDeleteListener {
        void onClickDelete(int index, int position, AddressAllEntry.AllBean allBean);
    }

    /**
     * 接口监听
     */
    public void setOnClickDeleteListener(OnClickDeleteListener onClickDeleteListener) {
        this.onClickDeleteListener = onClickDeleteListener;
    }
}
