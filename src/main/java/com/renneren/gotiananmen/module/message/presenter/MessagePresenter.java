package com.renneren.gotiananmen.module.message.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.model.MessageModel;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.view.IMessageView;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MessagePresenter extends BaseRefreshPresenter<IMessageView, ScenicListEntry> {


    private MessageModel model;
    private DbUtils dbUtils;
    private List<String> scenicnameList;
    private List<ScenicListEntry> scenicList;
    private int position = 0;


    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);

    }


    public void setPosition(int position) {
        this.position = position;
    }

    boolean showProgressInter;

    private Map<String, MsgEntity> mStringMsgEntityMap;

    @Override
    protected void getNetData() {
        dbUtils = DbUtils.getInstance((Activity) getView());
        model = new MessageModel();
        mStringMsgEntityMap = new LinkedHashMap<>();
        scenicnameList = new ArrayList<>();

        if (Variable.cityListBean != null) {
            addNameList(Variable.cityScenicListEntity);

        } else {
            if (TextUtils.isEmpty(model.selectFromDataBase((Activity) getView(), "city_list"))) {
                showProgressInter = true;


            } else {
                showProgressInter = false;
                String scenicJson = dbUtils.selectByName("city_list");

                CityScenicListEntity cityScenicEntity = new Gson().fromJson(scenicJson, CityScenicListEntity.class);
                addNameList(cityScenicEntity);
            }
        }
        getMessage();
    }

    private void addNameList(CityScenicListEntity cityScenicListEntity) {
        List<CityScenicListEntity.CityListBean.ScenicListBean> scenicListBeanList = new ArrayList<>();
        for (CityScenicListEntity.CityListBean cityListBean : cityScenicListEntity.getCity_list()) {
            scenicListBeanList.addAll(cityListBean.getScenic_list());


        }
        scenicList = new ArrayList<>();
        String unlockScenic;
        if (UserModel.getUser_Vip_Type((Activity) getView()) == 1) {
            unlockScenic = UserModel.getAllScenicId((Activity) getView());
        } else {
            unlockScenic = UserModel.getUnlockScenic((Activity) getView());
        }
        String[] result = unlockScenic.split(",");//截取的新数组
        ArrayList<String> idList = new ArrayList<String>();
        for (int i=0;i< result.length;i++){
            idList.add(result[i]);
        }

        List<String> list = removeDuplicate(idList);
        for (int i = 0; i < scenicListBeanList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).equals(scenicListBeanList.get(i).getId() + ""))

                {
                    scenicnameList.add(scenicListBeanList.get(i).getScenic_spot_name());
                    ScenicListEntry entry = new ScenicListEntry();
                    entry.uname = scenicListBeanList.get(i).getScenic_spot_name() + ((Activity) getView()).getString(R.string.little_helper);
                    entry.id = scenicListBeanList.get(i).getId();
                    scenicList.add(entry);
                }

            }
        }

        scenicnameList.add(0, "-1");
        ScenicListEntry entry = new ScenicListEntry();
        entry.uname = ((Activity) getView()).getString(R.string.system_inform);
        entry.id = -1;
        scenicList.add(0, entry);

    }

    public static List<String> removeDuplicate(List<String> list) {
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    private void getMessage() {


        String[] name = new String[scenicList.size()];
        for (int j = 0; j < scenicList.size(); j++) {
            int unreadNum = 0;

            ScenicListEntry bean = scenicList.get(j);
            if (bean != null) {
                String user_id;

                if (TextUtils.isEmpty(UserModel.getUid((Activity) getView()))) {
                    user_id = "";

                } else {
                    user_id = UserModel.getUid((Activity) getView());
                }
                //查找出本地库里关于此s_id和to_id的消息队列
                String selection = DBSQLManager.MessageTable.Column.S_ID.name + "=? and " +
                        DBSQLManager.MessageTable.Column.TO_UID.name + "=?";

                String[] strArgs = {scenicList.get(j).id + "", user_id};
                List<MessageEntry> messageTable = MessageDao.getMessageList((Activity) getView(), selection, strArgs);
                if (messageTable != null && messageTable.size() > 0) {
                    for (int i = 0; i < messageTable.size(); i++) {
                        if (messageTable.get(i) != null) {

                            MessageEntry message = messageTable.get(i);
                            if (!message.isRead) {
                                unreadNum++;
                            }
                        }
                    }

                    if (messageTable.get(messageTable.size() - 1).message_type == 4) {
                        bean.latest_msg = "[图片]";
                    } else {

                        bean.latest_msg = TextUtils.isEmpty(messageTable.get(messageTable.size() - 1).message_title) ?
                                "" : messageTable.get(messageTable.size() - 1).message_title;
                    }

                    bean.unreadNum = unreadNum;
                    try {
                        bean.timestamp = DateUtil.dateToStamp(messageTable.get(messageTable.size() - 1).create_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            name[j] = unreadNum + "";


        }

        scenicList = Utils.arrayIntSort(scenicList);
        if (scenicList != null && scenicList.size() > 0) {
            getNetDataSuccess(scenicList, null);
            getNetDataFinished();
        } else {
            getView().noData();
            getNetDataFinished();
        }
    }






    /*  设置该景点的消息被读*
     *  并去判断是否还有other新消息决定小红点是否消失
     * */
    public void upDateMsg(String scenic_id) {
        String selection = DBSQLManager.MessageTable.Column.S_ID.name + "=? and " +
                DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
        String[] strArgs = {scenic_id, UserModel.getUid((Activity) getView())};
        MessageDao.update((Activity) getView(), selection, strArgs);


        if (Variable.unReadShopNum != 0) {
            Variable.haveNewMsg = true;
        } else {
            Variable.haveNewMsg = false;
        }


        for (int j = 0; j < scenicList.size(); j++) {
            int unreadNum = 0;

            ScenicListEntry bean = scenicList.get(j);
            if (bean != null) {
                String user_id;

                if (TextUtils.isEmpty(UserModel.getUid((Activity) getView()))) {
                    user_id = "";

                } else {
                    user_id = UserModel.getUid((Activity) getView());
                }
                //查找出本地库里关于  to_id的消息队列
                selection = DBSQLManager.MessageTable.Column.TO_UID.name + "=?";

                String[] strArgs1 = {user_id};
                List<MessageEntry> messageTable = MessageDao.getMessageList((Activity) getView(), selection, strArgs1);
                if (messageTable != null && messageTable.size() > 0) {
                    for (int i = 0; i < messageTable.size(); i++) {
                        if (messageTable.get(i) != null) {

                            MessageEntry message = messageTable.get(i);
                            if (!message.isRead) {
                                Variable.haveNewMsg = true;
                                unreadNum++;
                            }
                        }
                    }
                    Variable.unReadNum = unreadNum;

                }
            }
        }

        EventBus.getDefault().post(new RefreshMsgEvent());
    }

    public void goMessageDetail(String scenic_name, String scenic_id, int position) {
        MsgEntity entity = mStringMsgEntityMap.get(scenic_name);
        ScenicListEntry  bean = scenicList.get(position);

        getView().goMessageDetail(entity, scenic_name, scenic_id, position,bean);

        scenicList.get(position).isNew = false;

        getView().refreshList(position);
    }

    public void goShopMsg() {
        EServiceContact serviceContact = new EServiceContact("go小鸿", 0);
        YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(UserModel.getUid((Activity) getView()), ApplicationIdAndKeysUtils.getInstance(((Activity) getView())).getYWAppKey());
        Intent intents = mIMKit.getChattingActivityIntent(serviceContact);
        ((Activity) getView()).startActivity(intents);
    }
}
