/*
 * Shows the message thread for one scenic spot and lets the user post to it. The view must be an
 * Activity, because every call casts getView() to one. setExtralData supplies the spot name and
 * id. getNetData then reads the local message table for that spot and the current user, and hands
 * the rows to the refresh base class. postUserMessage sends text to the server, and only after
 * success stores it locally and passes it to the view. getNetData must run before postUserMessage
 * because it is where the model is created.
 */
package com.renneren.gotiananmen.module.message.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.model.MessageDetailModel;
import com.renneren.gotiananmen.module.message.view.IMessageDetailView;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailPresenter extends BaseRefreshPresenter<IMessageDetailView, MessageEntry> {

    private DbUtils dbUtils;
    private MessageDetailModel model;
    private ArrayList messageList;
    private String scenic_name;
    private String s_id;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Arguments are read by position: index 0 a list, index 1 the scenic name, index 2 the
        // scenic spot id. Fewer than three arguments, or the wrong types, throw at these lines.
        messageList = (ArrayList) objects[0];
        scenic_name = (String) objects[1];
        s_id = (String) objects[2];
    }


    public boolean threadMsg = true;
    private boolean isFirst = true;
    boolean showProgressInter;

    @Override
    protected void getNetData() {
        // The model is assigned only here, so postUserMessage depends on a refresh having run
        // first.
        model = new MessageDetailModel();
        //数据库查询
        //查找出本地库里关于此s_id的消息队列
        String user_id;

        // With no logged-in user, the query below matches rows whose recipient column holds the
        // empty string.
        if (TextUtils.isEmpty(UserModel.getUid((Activity) getView()))) {
            user_id = "";

        } else {
            user_id = UserModel.getUid((Activity) getView());
        }
        //查找出本地库里关于此s_id和to_id的消息队列
        String selection = DBSQLManager.MessageTable.Column.S_ID.name + "=? and " +
                DBSQLManager.MessageTable.Column.TO_UID.name + "=?";

        // Fills the two ? placeholders in order, first the spot id and then the user id.
        String[] strArgs = {s_id, user_id};
        List<MessageEntry> messageTable = MessageDao.getMessageList((Activity) getView(), selection, strArgs);
        if (messageTable != null && messageTable.size() > 0) {
            // The table rows carry no display name, so each row gets the name passed in through
            // setExtralData.
            for (int j = 0; j < messageTable.size(); j++) {
                MessageEntry bean = messageTable.get(j);
                bean.scenic_name = scenic_name;

            }
            getView().haveData();
            // The whole local list is handed over as one page. Both branches call
            // getNetDataFinished, so the refresh state ends whether or not rows were found.
            getNetDataSuccess(messageTable, null);
            getNetDataFinished();
        } else {
            getView().noData();
            getNetDataFinished();
        }
    }
    public void postUserMessage(String content, String sid) {
        // Nothing is written locally until the server reports success, so a failed post leaves the
        // database and the view unchanged.
        model.postUserMessage((Activity) getView(), content, sid, new OnHttpCallWithErrorBack<Object, List<String>>() {
            @Override
            public void onSuccessful(Object s, List<String> strings) {
                MessageEntry bean = new MessageEntry();
                // The stored row uses the presenter's spot id, not the sid argument sent to the
                // server.
                bean.scenic_spot_id = s_id;
                bean.scenic_name=scenic_name;
                bean.message_content = content;

                bean.message_title = content;
                bean.message_lr = 2;
                bean.create_time = DateUtil.getAllTime();
                bean.message_type = 2;
                // The user's own message is stored as already read.
                bean.isRead = true;
                MessageDao.insert((Activity) getView(), bean);
                getView().postSuccess(bean, content);

            }

            @Override
            public void onFaild(String str, String code) {
                getView().showToast(str);
            }

            @Override
            public void onOtherFailed() {
                // Used when the failure brings no server text, so a generic message is shown
                // instead.
                getView().showToast(((Activity) getView()).getString(R.string.post_failed));
            }

        });

    }
    /**
     * The "is_other" flag is sent to the login screen. Its result returns to the view Activity's
     * onActivityResult under request_code.
     */
    public void goLogin(int request_code) {
        Intent loginintent = new Intent((Activity) getView(), LoginActivity.class);
        loginintent.putExtra("is_other", true);
        ((Activity) getView()).startActivityForResult(loginintent, request_code);
    }
}
