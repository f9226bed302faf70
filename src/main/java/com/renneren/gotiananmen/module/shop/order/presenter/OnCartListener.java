/*
 * Callbacks that a cart view implements. They cover click, check, edit and delete events on group
 * and child items and quantity increase or decrease, plus results of quantity changes and
 * deletions. Positions are given as a group index and a child index within that group.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;

import java.util.List;

public interface OnCartListener extends IBaseView {

    void showData(List<CartEntry> data);
    // 子ITEM点击事件
    void childClick();
    // 子ITEM编辑事件
    void childEdit();
    //父ITEM点击事件
    void groupClick();
    //删除商品
    void childDelete(int groupPosition,int childPosition);
    //子项被选中，与组联动
    void childCheck(int groupPosition, int childPosition);
    //点击GroupItem调用
    void groupCheck(int groupPosition);
    //默认状态下编辑
    void groupEdit(int groupPosition);
    void showToast(String msg);

    void errorNet();

    /**
     * Receives the new quantity for the child item after a successful change.
     */
    void changeSucess(int groupPosition, int childPosition, int num);

    void changeFailed(String msg);

    void deleteSuccess(int groupPosition, int childPosition);

    void deleteFailed(String msg);

    /**
     * Passes the goods id together with the positions of the tapped item.
     */
    void goGoodDetail(String id,int groupPosition,int childPosition);
   //加
    void childIncrease(int groupPosition, int ChildPosition);
   //减
    void childReduce(int groupPosition, int ChildPosition);
}
