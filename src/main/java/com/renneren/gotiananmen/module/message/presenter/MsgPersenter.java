/*
 * Fills the message screen: a menu of scenic spot names and a list of the messages for the chosen
 * spot. initData keeps only the city's spot names that contain a fixed substring and wires both
 * adapters to this presenter. calltoInter then fetches one name at a time, with position as the
 * shared cursor. Results are cached in a map keyed by name. The first name's messages go straight
 * to the recycler, and the full map reaches the menu adapter once the last name is done. Menu taps
 * are answered from that cache, and web-page taps become a Bundle for the view.
 */
package com.renneren.gotiananmen.module.message.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.message.adapter.MsgListViewAdapter;
import com.renneren.gotiananmen.module.message.adapter.MsgRecyclerviewAdapter;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.model.MsgModel;
import com.renneren.gotiananmen.module.message.view.MsgViewImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgPersenter implements MsgListViewAdapter.OnListselect,MsgRecyclerviewAdapter.OnClickWebPageMsg{


    private Activity mContext;
    private MsgViewImpl mMsgView;
    private MsgListViewAdapter msgListViewAdapter;
    private List<String> scenicnameList;
    private SubscriberOnNextListener<MsgEntity> mMsgEntitySubscriberOnNextListener;
    private Map<String, MsgEntity> mStringMsgEntityMap;
    private MsgEntity mMsgEntity;
    private int position;
    private MsgRecyclerviewAdapter mMsgRecyclerviewAdapter;
    private List<MsgEntity.MessageListBean> mMessageListBeans;
    private String nowScenicName;
    private String nowMsgMenuName;
    /**
     * The listener is built before initData, since the fetch chain relies on it. The constructor
     * itself never starts a fetch; something must call calltoInter.
     */
    public MsgPersenter(MsgViewImpl msgView) {
        mMsgView=msgView;
        mContext=mMsgView.getContext();
        initListener();
        initData();
    }

    private void initData() {
        // The extra is used only when non-empty; otherwise nowScenicName stays null.
        if (mContext.getIntent().getStringExtra("nowScenicName")!=null&&!TextUtils.isEmpty(mContext.getIntent().getStringExtra("nowScenicName")))
        nowScenicName=mContext.getIntent().getStringExtra("nowScenicName");
        mMessageListBeans=new ArrayList<>();
        mStringMsgEntityMap=new LinkedHashMap<>();
        scenicnameList=new ArrayList<>();
        // Without a loaded city, neither adapter is created and the name list stays empty.
        if (Variable.cityListBean!=null){
            for (CityScenicListEntity.CityListBean.ScenicListBean scenicListBean : Variable.cityListBean.getScenic_list()) {
                // Only names containing the fixed substring are kept, in city order. Each one
                // becomes a menu entry and a fetch step.
                if (scenicListBean.getScenic_spot_name().contains("天安门")){
                    scenicnameList.add(scenicListBean.getScenic_spot_name());
                }
            }
            nowMsgMenuName=scenicnameList.isEmpty()?null:scenicnameList.get(0);
            msgListViewAdapter=new MsgListViewAdapter(mContext,scenicnameList,R.layout.item_list_msgactivity,mStringMsgEntityMap,nowScenicName);
            mMsgView.setListAdapter(msgListViewAdapter);
            msgListViewAdapter.setOnListselect(this);
            mMsgRecyclerviewAdapter =new MsgRecyclerviewAdapter(mContext,mMessageListBeans);
            mMsgView.setRecyclerAdapter(mMsgRecyclerviewAdapter);
            mMsgRecyclerviewAdapter.setOnClickWebPageMsg(this);
            // Opening this screen clears the new-message flag and saves the newest create time
            // under "MESSAGE_INFO"/"MESSAGE_NEWEST_TIME".
            Variable.haveNewMsg = false;
            if (Variable.creatTimeNew != null) {
                SharedPreferencesUtil.saveData(mContext, "MESSAGE_INFO", "MESSAGE_NEWEST_TIME", Variable.creatTimeNew);
            }

        }

    }

    private void initListener() {
        // One listener serves every step, and position tells which name a reply belongs to. With
        // three names: reply 0 is cached and shown, reply 1 is cached, and at reply 2 (size-1) the
        // menu gets the whole map and the chain stops.
        mMsgEntitySubscriberOnNextListener=new SubscriberOnNextListener<MsgEntity>() {
            @Override
            public void onNext(MsgEntity msgEntity) {
                if (msgEntity!=null&&msgEntity.getMessageList()!=null){
                    // The LinkedHashMap keeps entries in fetch order.
                    mStringMsgEntityMap.put(scenicnameList.get(position),msgEntity);
                    Utils.showDebugLog("tag",""+scenicnameList.get(position)+"  "+mStringMsgEntityMap.toString());
                    if (position==0 ){
                        if (msgEntity.getMessageList().size()>0)
                        mMsgRecyclerviewAdapter.replaceAll(msgEntity.getMessageList());
                        else {
                            mMsgView.showNullMsgHint();
                        }
                    }
                    if (position==scenicnameList.size()-1){
                        msgListViewAdapter.setData(mStringMsgEntityMap);
                        return;
                    }
                }else {
                    // An empty response adds no map entry, so choosing that name later shows the
                    // empty hint.
                    mMsgView.showNullMsgHint();
                    if (position==scenicnameList.size()-1){
                        msgListViewAdapter.setData(mStringMsgEntityMap);
                        return;
                    }
                }
                position++;
                calltoInter();
            }

            @Override
            public void onError(Throwable e) {
                Utils.showDebugToast(mContext,e.getMessage());
                // A failed name is skipped and the chain goes on. The >= test also ends it if
                // position has already passed the last name.
                if (position>=scenicnameList.size()-1){
                    msgListViewAdapter.setData(mStringMsgEntityMap);
                    return;
                }
                position++;
                calltoInter();
            }
        };
    }

    /*菜单选项被点击*/
    @Override
    public void getSelect(int which) {
        // Served only from the cache, with no network call. Names not yet fetched, or whose fetch
        // failed, give null and show the empty hint.
        MsgEntity msgEntity = mStringMsgEntityMap.get(scenicnameList.get(which));
        if (msgEntity!=null&&msgEntity.getMessageList().size()>0){
            mMsgView.hideNullMsgHint();
            mMsgRecyclerviewAdapter.replaceAll(msgEntity.getMessageList());
        }else {
            mMsgView.showNullMsgHint();
        }

    }

    /**
     * Each call issues a single request, and the next call comes from the listener, so requests
     * run one after another, never together.
     */
    public void calltoInter(){
        // No scenic name to fetch (no Tiananmen spot in the city, or no city loaded): show the empty hint.
        if (position >= scenicnameList.size()) {
            mMsgView.showNullMsgHint();
            return;
        }
        MsgModel.getEntity(mContext,mMsgEntitySubscriberOnNextListener,scenicnameList.get(position));
    }

    @Override
    public void onClickWebPageMsg(String link, String title) {
        // The link and title go to the web activity under the keys "link" and "title".
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", title);
        mMsgView.gotoMsgWebActivity(bundle);

    }
}
