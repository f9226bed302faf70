package com.renneren.gotiananmen.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.view.CircleImageView;
import com.renneren.gotiananmen.module.message.model.MsgEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgListViewAdapter extends SimpleBaseAdapter<String> {
    private Context context;
    private List<TextView> textviewAll;
    private Map<String, MsgEntity> mStringMsgEntityMap;
    private String nowScniceName;
    private int showPosition;//当前景区的下标
    private boolean couldAddRelative = false;//逻辑判断是否添加到集合
    private List<CircleImageView> mCircleImageViews;//储存小圆点的集合
    public OnListselect onListselect;

    public MsgListViewAdapter(Context context, List data, int layoutResouce, Map<String, MsgEntity> stringMsgEntityMap, String name) {
        super(context, data, layoutResouce);
        this.context = context;
        textviewAll = new ArrayList<>();
        mCircleImageViews = new ArrayList<>();
        mStringMsgEntityMap = stringMsgEntityMap;
        nowScniceName = name;
    }

    public void setOnListselect(OnListselect onListselect) {
        this.onListselect = onListselect;
    }

    @Override
    public boolean userHolder() {
        return false;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewHolder holder) {
        final RelativeLayout relativeLayout = convertView.findViewById(R.id.rlyout_item_list_msgactivity);
        final TextView textView = convertView.findViewById(R.id.tv_item_list_msgactivity);
        final CircleImageView circleImageView = convertView.findViewById(R.id.img_circle_msg);
        textView.setText(data.get(position) + context.getString(R.string.information));

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListselect.getSelect(position);
                resetColor(position);

                circleImageView.setVisibility(View.GONE);
                saveCreateTime(position);
            }
        });
        if (nowScniceName == null) {

            if (position == 0) {
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.back));
                circleImageView.setVisibility(View.GONE);
                saveCreateTime(position);
            } else {
                //判断小红点是否展示
                if (mStringMsgEntityMap.size() > 0) {
                    MsgEntity msgEntity = mStringMsgEntityMap.get(data.get(position));
                    String onLineSaveTime = (String) SharedPreferencesUtil.getData(context, "MESSAGE_INFO", "MESSAGE_SCENIC_TIME_KEY" + data.get(position), "");
                    if (msgEntity != null && msgEntity.getMessageList().size() > 0) {
                        if (!TextUtils.isEmpty(onLineSaveTime)) {
                            String time = msgEntity.getMessageList().get(0).getCreate_time();
                            if (time.compareTo(onLineSaveTime) <= 0) {
                                circleImageView.setVisibility(View.GONE);
                            } else {
                                circleImageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            circleImageView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        circleImageView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (couldAddRelative && position == showPosition) {
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.back));
                circleImageView.setVisibility(View.GONE);
                saveCreateTime(showPosition);
            } else {
                //判断小红点是否展示
                if (mStringMsgEntityMap.size() > 0) {
                    MsgEntity msgEntity = mStringMsgEntityMap.get(data.get(position));
                    String onLineSaveTime = (String) SharedPreferencesUtil.getData(context, "MESSAGE_INFO", "MESSAGE_SCENIC_TIME_KEY" + data.get(position), "");
                    if (msgEntity != null && msgEntity.getMessageList().size() > 0) {
                        if (!TextUtils.isEmpty(onLineSaveTime)) {
                            String time = msgEntity.getMessageList().get(0).getCreate_time();
                            if (time.compareTo(onLineSaveTime) <= 0) {
                                circleImageView.setVisibility(View.GONE);
                            } else {
                                circleImageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            circleImageView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        circleImageView.setVisibility(View.GONE);
                    }
                }
            }

        }
        //收集条目的文字和小圆点控件
        if (couldAddRelative) {
            textviewAll.add(textView);
            mCircleImageViews.add(circleImageView);
        }
        //数据增加已经完毕
        if (position == (data.size() - 1)) {
            couldAddRelative = false;
        }
        return convertView;
    }

    //保存点击时间
    public void saveCreateTime(int position) {
        if (mStringMsgEntityMap.size() > 0) {
            if (mStringMsgEntityMap.get(data.get(position)).getMessageList().size() > 0) {
                SharedPreferencesUtil.saveData(context, "MESSAGE_INFO", "MESSAGE_SCENIC_TIME_KEY" + data.get(position), mStringMsgEntityMap.get(data.get(position)).getMessageList().get(0).getCreate_time());
            }
        }
    }


    public void setData(Map<String, MsgEntity> stringMsgEntityMap) {
        couldAddRelative = true;
        mStringMsgEntityMap = stringMsgEntityMap;
        if (!TextUtils.isEmpty(nowScniceName) && stringMsgEntityMap.size() > 0) {  //查找当前景区的下标
            int i = 0;
            for (String s : mStringMsgEntityMap.keySet()) {
                if (s.equals(nowScniceName)) {
                    onListselect.getSelect(i);
                    showPosition = i;
                }
                ++i;
            }
        }
        notifyDataSetChanged();
        resetColor(showPosition);
    }

    //重置颜色
    private void resetColor(int position) {
        if (textviewAll.size() > 0) {
            for (int i = 0; i < textviewAll.size(); i++) {
                if (position == i) {
                    textviewAll.get(i).setBackgroundColor(context.getResources().getColor(R.color.back));
                } else {
                    textviewAll.get(i).setBackgroundColor(context.getResources().getColor(R.color.white));
                }

            }
        }
    }

    //获取点击条目
    public interface OnListselect {
        void getSelect(int position);
    }
}
