/*
 * Shows a customer's saved shipping addresses as a selectable RecyclerView list and reports which
 * one the user picks. onBindViewHolder fills each row from an AddressAllEntry.AllBean and sets its
 * checkbox, either from the bean's status or from its isChecked flag, depending on selectPosition.
 * Taps on the checkbox or the whole row go to onClick, which marks only the tapped row as checked,
 * redraws the list and passes the chosen bean to the registered OnClickCheckListener.
 */
package com.renneren.gotiananmen.module.shop.address.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseRecyclerViewAdapter<AddressAllEntry.AllBean, ItemViewHolder>  implements View.OnClickListener{
    private   List<AddressAllEntry.AllBean> list = new ArrayList<>();
    private Context context;
    private OnClickCheckListener onClickCheckListener;
    private boolean first=true;
    /**
     * Set by the constructor or setSelectPosition; in onBindViewHolder the value 200 makes each
     * checkbox follow status == 1, and any other value makes it follow the bean's isChecked flag.
     * Changing it does not rebind rows by itself.
     */
    private int  selectPosition;

    public AddressListAdapter(List<AddressAllEntry.AllBean> data,Context context,int selectPosition) {
        super(data);
        this.context=context;
        this.list=data;
        this.selectPosition=selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_address_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Rows read from the base adapter's list through getList(), so the item count and click
        // lookups all index that same list.
        AddressAllEntry.AllBean allBean=getList().get(position);
        if (allBean!=null){
            holder.setText(R.id.tv_receive_name, TextUtils.isEmpty(allBean.realname)?"暂未设置":allBean.realname);
            holder.setText(R.id.tv_receive_phone,TextUtils.isEmpty(allBean.mobile)?"暂未设置":allBean.mobile);

            String city="";
            String prov="";String dist="";
            String address="";
            prov=TextUtils.isEmpty(allBean.prov_name)?"":allBean.prov_name;
            city=TextUtils.isEmpty(allBean.city_name)?"":allBean.city_name;
            dist=TextUtils.isEmpty(allBean.dist_name)?"":allBean.dist_name;
            address=TextUtils.isEmpty(allBean.address)?"":allBean.address;

            // Only when all four parts are empty does the row show the placeholder; otherwise the
            // parts are joined with single spaces even if some are blank, so prov "A", city "",
            // dist "C", address "D" gives "A  C D".
            if (TextUtils.isEmpty(prov)&&TextUtils.isEmpty(city)
                    &&TextUtils.isEmpty(dist)&&TextUtils.isEmpty(address)){
                holder.setText(R.id.tv_receive_address,"暂未设置");
            }else {
                if (allBean.status==1){//默认
                    String addressT=context.getString(R.string.default_address)+prov+" "+city+" "+dist+" "+address;
                    SpannableStringBuilder style=new SpannableStringBuilder(addressT);
                    // Colours characters 0 to 6 of the combined text, which starts with the
                    // default_address string, using the cD31818 colour resource.
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cD31818)),0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView tvAddress=(TextView) holder.getView(R.id.tv_receive_address);
                    tvAddress.setText(style);
                }else {
                    holder.setText(R.id.tv_receive_address, prov+" "+city+" "+dist+" "+address);
                }
            }
        }
        if (selectPosition==200){//勾选默认地址
            ((CheckBox)holder.getView(R.id.child_checkBox)).setChecked(allBean.status==1);
        }else {
            ((CheckBox)holder.getView(R.id.child_checkBox)).setChecked(allBean.isChecked);
        }
        // The adapter position is stored as the view tag on every bind, so a recycled view always
        // carries the row it currently shows when onClick reads it back.
        holder.getView(R.id.child_checkBox).setTag(position);
        holder.getView(R.id.child_checkBox).setOnClickListener(this);
        holder.getView(R.id.ll_root).setTag(position);
        holder.getView(R.id.ll_root).setOnClickListener(this);

    }



    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.child_checkBox:
            case R.id.ll_root:
                // The tag holds an Integer set during binding; the loop then makes the selection
                // exclusive, e.g. tapping row 2 of 4 leaves only index 2 with isChecked true.
                int position=(int)v.getTag();
                for (int i = 0; i<getList().size();i++){
                    getList().get(i).isChecked =position==i;
                }
                // The full rebind redraws every checkbox before the listener runs, so the
                // previously checked row is cleared on screen.
                notifyDataSetChanged();
                if (onClickCheckListener!=null){
                    onClickCheckListener.onClickCheck(getList().get(position),position);
                }
                break;

        }
    }
    /**
     * 切换checkbox事件
     */
    public interface OnClickCheckListener{
        void onClickCheck(AddressAllEntry.AllBean allBean, int position);
    }

    /**
     * 接口监听
     * @param onClickCheckListener
     */
    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener){
        this.onClickCheckListener=onClickCheckListener;
    }
}
