/*
 * Drives the goods-detail screen. The constructor builds the entity listener and immediately
 * requests the goods by id, and the response fills the banner, description image, title, price and
 * the specification popup. The popup starts from the spec combination of the SKU whose goods id
 * matches the goods itself. Each selection the adapter reports rebuilds an underscore-joined key
 * that looks up the matching SKU's name, id, stock and price. The chosen spec text is kept in the
 * global Variable.stokeString, and the remaining methods handle the buy-count stepper, adding to
 * the cart, the cart and unread-message indicators, and IM registration before opening customer
 * service.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.Userinfos;
import com.renneren.gotiananmen.module.shop.goodsdetails.adapter.GoodsListViewAdapter;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsModel;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsViewImpl;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GoodsDetailsPresenter
 */

public class GoodsDetailsPresenter {

    /**
     * Every result is rendered through this view, and both mContext and context are taken from it
     * in the constructor.
     */
    private GoodsDetailsViewImpl mGoodsDetailsViewl;

    private Context mContext;
    private GoodsDetailsActivity context;
    private SubscriberOnNextListener<GoodsEntity> mGoodsEntitySubscriberOnNextListener;

    private GoodsListViewAdapter mGoodsListViewAdapter;
    /**
     * Rebuilt on every addUser call, so it only ever holds the current user.
     */
    private ArrayList<Userinfos> users;

    public GoodsDetailsPresenter(GoodsDetailsViewImpl goodsdetailsView, String id){

        this.mGoodsDetailsViewl=goodsdetailsView;
        mContext=mGoodsDetailsViewl.getContext();
        context=mGoodsDetailsViewl.getActivity();
        // Must run before initData, because initData hands mGoodsEntitySubscriberOnNextListener to
        // the request, and reversing the order would send a null listener.
        initListener();
        initData(id);

    }

    private void initListener(){

        mGoodsEntitySubscriberOnNextListener=new SubscriberOnNextListener<GoodsEntity>() {
            @Override
            public void onNext(GoodsEntity goodsEntity) {

                  // A null entity is ignored: nothing is shown and no error state is set.
                  if (goodsEntity!=null)
                  {

                      mGoodsDetailsViewl.isShowRoot(true);

                      List<String> imgStringArray=new ArrayList<>();
                      // The banner is set only when there is at least one image, so an empty or
                      // missing image list leaves the banner as it was.
                      if (goodsEntity.getImgs()!=null&&goodsEntity.getImgs().size()>0)
                      {
                          for (GoodsEntity.ImgsBean imgsBean : goodsEntity.getImgs()) {

                              imgStringArray.add(imgsBean.getPic_url());

                          }

                          mGoodsDetailsViewl.setBannerData(imgStringArray);

                      }

                      mGoodsDetailsViewl.setIvPicture(goodsEntity.getDescription_url());

                      StringBuffer stringBuffer = new StringBuffer();
                      if (goodsEntity.getGoodsSpec()!=null&&goodsEntity.getGoodsSpec().size()>0)
                      {
                          for (GoodsEntity.GoodsSpecBean goodsSpecBean : goodsEntity.getGoodsSpec()) {
                              stringBuffer.append(goodsSpecBean.getName()+"  ");
                          }
                      }
                      // An empty market price shows the no-data text; otherwise it gets a yuan
                      // sign and two decimals, e.g. "12.5" becomes "￥12.50".
                      mGoodsDetailsViewl.setPrice(TextUtils.isEmpty(goodsEntity.getPrice_market())?"暂无数据":"￥"+
                              String.format("%.2f",ConvertUtil.convertToFloat(goodsEntity.getPrice_market(),0)));

                      mGoodsDetailsViewl.setTitle(goodsEntity.getTitle());

                      initPopStandard(goodsEntity);

                  }

            }

            @Override
            public void onError(Throwable e) {

                // An ApiException also shows its message as a toast; any other error only switches
                // the view to its network-error state.
                if (e instanceof ApiException)
                {
                    ApiException apiException = (ApiException) e;

                    mGoodsDetailsViewl.errorNet();

                    mGoodsDetailsViewl.showToast(apiException.getMsgString());

                }
                else
                {
                    mGoodsDetailsViewl.errorNet();
                }

            }
        };

    }

    /**
     *@discription:初始化规格选择界面
     */

    private  void initPopStandard(final GoodsEntity goodsEntity){

        // Shared with the adapter callback below, which clears and refills it on each selection.
        final StringBuffer stringBufferStoke = new StringBuffer();
        // the chosen spec of the goods shown before must not carry over to this one
        Variable.stokeString = "";

         String p_id = goodsEntity.getId();

         // One item id per spec group; it stays [null, null] if no SKU matches the goods id, and
         // then the group loop below matches nothing.
         String[] key=new String[2];

        List<GoodsEntity.SkuBean> sku = goodsEntity.getSku();

        if(sku!=null && sku.size()>0){

            // 取与当前商品id对应的sku的规格key
            for(int i=0; i<sku.size(); i++){

                // Only the first SKU whose goods id equals this goods' id is used, and the loop
                // then breaks.
                if(sku.get(i).getGoods_id()!=null && p_id.equals(sku.get(i).getGoods_id())){

                    String sku_key = TextUtils.isEmpty(sku.get(i).getKey())?"":sku.get(i).getKey();

                    if(TextUtils.isEmpty(sku.get(i).getKey()))
                    {
                        key[0] = "";
                        key[1] = "";
                    }
                    else {
                        // The key is split into per-group item ids: "12_34" gives ["12","34"] and
                        // "12" gives ["12",""]. More underscores give more parts, replacing the
                        // two-slot array.
                        if(sku_key.contains("_")){
                            key = sku_key.split("_");
                        }else{
                            key[0] = sku_key;
                            key[1] = "";
                        }
                    }
                    break;
                }

            }

            List<GoodsEntity.GoodsSpecBean> goodsSpec = goodsEntity.getGoodsSpec();

            if(goodsSpec!=null&&goodsSpec.size()>0)
            {
                for (int i=0;i<goodsSpec.size();i++)
                {

                    GoodsEntity.GoodsSpecBean bean = goodsSpec.get(i);

                    List<GoodsEntity.GoodsSpecBean.ItemsBean> itemsBeanList = bean.getItems();

                    if(itemsBeanList!=null && itemsBeanList.size()>0)
                    {

                        for(int j=0;j<itemsBeanList.size();j++)
                        {

                            // Group i is matched against key[i], and the i<key.length check keeps
                            // spec groups beyond the key parts from indexing past the array.
                            // Example: groups colour {12 red, 13 blue} and size {34 M} with key
                            // "12_34" give "red M ".
                            if(itemsBeanList.get(j).getItem_id()!=null && key!=null && i<key.length &&key[i] !=null
                                    &&key[i].equals(itemsBeanList.get(j).getItem_id()))
                            {
                                String item = itemsBeanList.get(j).getItem();
                                stringBufferStoke.append(item+" ");
                            }
                        }
                    }

                }

                // The default text is published only when the goods has SKUs and spec groups;
                // otherwise stokeString stays the empty string set above.
                Variable.stokeString = stringBufferStoke.toString();
                mGoodsDetailsViewl.setTvPopStandard(stringBufferStoke.toString());
            }

        }

        // The adapter lists the spec groups and reports the user's choice per group through the
        // callback below.
        mGoodsListViewAdapter = new GoodsListViewAdapter(mContext,goodsEntity.getGoodsSpec(), R.layout.item_goods_popshow_list);

        mGoodsListViewAdapter.setOnKeyMapChange(new GoodsListViewAdapter.OnkeyMapChange() {

            @Override
            public void onKeyMapChange(Map<Integer, String> keyMap) {

                stringBufferStoke.setLength(0);

                StringBuffer stringBufferKey = new StringBuffer();

                // keyMap is read as indices 0..size-1, so this relies on the adapter keying
                // consecutive spec groups from 0. The chosen ids are joined with underscores, e.g.
                // {0:"12",1:"34"} gives "12_34", the same format as SKU keys.
                for(int j=0;j<keyMap.keySet().size();j++){

                    if(j==keyMap.size()-1){

                        stringBufferKey.append(keyMap.get(j));

                    }else
                    {

                        stringBufferKey.append(keyMap.get(j)+"_");

                    }

                    List<GoodsEntity.GoodsSpecBean.ItemsBean> itemList = goodsEntity.getGoodsSpec().get(j).getItems();

                    for(GoodsEntity.GoodsSpecBean.ItemsBean itemsBean : itemList){

                        if(itemsBean.getItem_id().equals(keyMap.get(j))){

                            stringBufferStoke.append(itemsBean.getItem()+" ");

                        }

                    }

                }


                Variable.stokeString = stringBufferStoke.toString();

                mGoodsDetailsViewl.setTvPopStandard(stringBufferStoke.toString());

                // A null SKU list is treated as empty, so no SKU fields are updated.
                List<GoodsEntity.SkuBean> skuBeanList = goodsEntity.getSku()!=null?goodsEntity.getSku():new ArrayList<GoodsEntity.SkuBean>();

                for(GoodsEntity.SkuBean skuBean : skuBeanList){

                    // Only a SKU whose key equals the joined selection updates name, id, stock and
                    // price. With no match the popup keeps its previous values, and if several
                    // match, the last one wins.
                    if(stringBufferKey.toString().equals(skuBean.getKey())){
                        mGoodsDetailsViewl.setGoodsName(TextUtils.isEmpty(skuBean.getTitle())?"暂无数据":skuBean.getTitle());

                        mGoodsDetailsViewl.setGoodsId(TextUtils.isEmpty(skuBean.getGoods_id())?"暂无数据":skuBean.getGoods_id());

                        mGoodsDetailsViewl.setPopCount(TextUtils.isEmpty(skuBean.getStore_count())?"暂无数据":skuBean.getStore_count());

                        mGoodsDetailsViewl.setPopPrice(TextUtils.isEmpty(skuBean.getPrice())?"暂无数据":"￥"+
                                String.format("%.2f",ConvertUtil.convertToFloat(skuBean.getPrice(),0)));

                    }

                }

            }

        });

        mGoodsDetailsViewl.setListViewAdapter(mGoodsListViewAdapter);




        // These starting stock and price values are set after the adapter is attached, and the
        // callback overwrites them once a selection matches a SKU.
        mGoodsDetailsViewl.setPopCount(goodsEntity.getStock());

        mGoodsDetailsViewl.setPopPrice(TextUtils.isEmpty(goodsEntity.getPrice_market())?"暂无数据":"￥"+
                String.format("%.2f",ConvertUtil.convertToFloat(goodsEntity.getPrice_market(),0)));

    }

    private  void initData(String type_id){

           // The concatenation turns a null id into the string "null" rather than passing null.
           GoodsModel.getEntity(mContext,mGoodsEntitySubscriberOnNextListener,""+type_id);


    }

    /**
     * 改变购买数量
     * @param add 为true时加一，否则减一
     */
    public void changeCountPop(boolean add) {

        // The popup's stock is the upper bound for the chosen count and 1 is the lower bound. With
        // stock 5, adding at 5 stays 5 and subtracting at 1 stays 1; with stock 0, adding never
        // raises the count.
        int maxCount=mGoodsDetailsViewl.getPopCOunt();

        if (add)
        {
          if (mGoodsDetailsViewl.getPopCountChoose()<maxCount)
          {

              mGoodsDetailsViewl.setCountChoose(mGoodsDetailsViewl.getPopCountChoose()+1);

          }
        }
        else {

            if (mGoodsDetailsViewl.getPopCountChoose()>1)
            {
                mGoodsDetailsViewl.setCountChoose(mGoodsDetailsViewl.getPopCountChoose()-1);
            }

        }

    }

    /**
     *@discription:添加商品到购物车
     */

    public  void addShopCart(String user_id,String goods_id,String goods_num){

        // Only the outcome is shown; the response string is ignored.
        GoodsModel.addShopCart(mContext, user_id, goods_id, goods_num, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> mList) {

                   mGoodsDetailsViewl.showAddSuccess();

            }



            @Override
            public void onFaild(String errorMsg) {

                mGoodsDetailsViewl.showAddFailed();

            }

            // GoodsModel never calls onComplecated, so it is left empty here and in the other
            // callbacks.
            @Override
            public void onComplecated(String sucessMsg) {

            }
        });

    }

    /**
     *@discription:判断是否有未读消息
     */

    public  void showMessage(){

        // Reads the global unread flag each time, so the indicator matches its value at the moment
        // of the call.
        if (Variable.haveNewMsg)
        {
            mGoodsDetailsViewl.showNewMsg();
        }
        else {
            mGoodsDetailsViewl.hideNewMsg();
        }

    }

    /**
     *@discription:向淘宝即时通讯添加当前用户
     */

    public  void addUser() throws Exception {

        users = new ArrayList<>();

        // paramsString mirrors every entry of param except sign and is the map that gets signed. A
        // parameter added to one map but not the other makes the signature disagree with what is
        // sent.
        HashMap<String, String> paramsString = new HashMap<>();

        RequestParam param = new RequestParam();

        param.put("method", "taobao.openim.users.add");

        param.put("app_key",ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());

        param.put("sign_method","md5");

        // Read once, so the sent and the signed parameter sets carry the same timestamp.
        String timestamp = DateUtil.getAllTime();

        param.put("timestamp", timestamp);

        param.put("format","json");

        param.put("v","2.0");

        Gson gson=new Gson();

        Userinfos userinfo = new Userinfos();

        userinfo.userid =UserModel.getUid(mContext);

        userinfo.password="123456";

        users.add(userinfo);

        // Serialised as a JSON array with a single entry for the current user id.
        String userinfos = gson.toJson(users);

        param.put("userinfos",userinfos);

        paramsString.put("method", "taobao.openim.users.add");

        paramsString.put("app_key",ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());

        paramsString.put("sign_method","md5");

        paramsString.put("timestamp", timestamp);

        paramsString.put("format","json");

        paramsString.put("v","2.0");

        paramsString.put("userinfos",userinfos);

        // Signed with the app secret using md5, matching sign_method; sign is added last, so it is
        // not part of its own input.
        param.put("sign", Utils.signTopRequest(paramsString, ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppSecret(),"md5"));


        GoodsModel.postAddUser(mContext, param, new OnHttpCallBack<AddUser, List<String>>() {
            @Override
            public void onSuccessful(AddUser s, List<String> mList) {

                // isCanTalk records the registration result globally before the view reacts.
                Variable.isCanTalk=true;

                mGoodsDetailsViewl.goCustomService();

            }

            @Override
            public void onFaild(String errorMsg) {

                Variable.isCanTalk=false;

                mGoodsDetailsViewl.canNotTalk();

            }

            @Override
            public void onComplecated(String sucessMsg) {

            }
        });



    }

    /**
     *@discription:获取购物车内商品数量
     */

    public  void getCartNum(){

        // Uses the stored user id and the category id kept in shared preferences.
        GoodsModel.getCartNum(mContext, UserModel.getUid(mContext), SharedPreferencesUtil.getCategoryId(mContext), new OnHttpCallBack<CartNumEntry, List<String>>() {
            @Override
            public void onSuccessful(CartNumEntry s, List<String> stringList) {

                // Any num other than null or the exact string "0" counts as having items, e.g. "3"
                // sets haveShop true. The check compares text and does not parse the number.
                if (s!=null&&s.num!=null&&!s.num.equals("0"))
                {

                    Variable.haveShop=true;

                    mGoodsDetailsViewl.haveShop(true);

                }
                else {

                    Variable.haveShop=false;

                    mGoodsDetailsViewl.haveShop(false);

                }

            }

            @Override
            public void onFaild(String errorMsg) {

                // A failed request is shown the same way as an empty cart.
                Variable.haveShop=false;

                mGoodsDetailsViewl.haveShop(false);

            }

            @Override
            public void onComplecated(String sucessMsg) {

            }
        });

    }

}
