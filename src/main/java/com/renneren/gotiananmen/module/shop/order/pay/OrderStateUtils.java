/*
 * Translates an order-status code, one of the string constants "0" to "38", into what an order
 * screen shows. That covers list and detail labels, which panels and buttons are visible, return
 * and refund progress labels, and the next code after a cancel or confirm-receipt tap. Every
 * method is static and depends only on the code passed in, so callers may query any mix in any
 * order. Every method except isShowmTvGoPay throws NullPointerException on a null code. Text that
 * matches no constant falls to each method's starting value or default.
 */
package com.renneren.gotiananmen.module.shop.order.pay;

/**
 * Holds only constants and static methods; there is no instance state, so every result depends on
 * the code argument alone.
 */
public class OrderStateUtils {

    //订单状态
    public static final String CANCEL_OEDER = "0";       // 已取消/已删除
    /**
     * Each status is a decimal string and the switches match by exact text, so "1" is WAIT_PAY,
     * but "01" matches no case and takes the method's default.
     */
    public static final String WAIT_PAY = "1";           // 等待买家付款
    public static final String WAIT_SEND = "2";          // 等待发货
    /**
     * Every method in this class gives PAY_FAILED the same result as WAIT_PAY.
     */
    public static final String PAY_FAILED = "3";          // 支付失败
    public static final String SEND_ING = "4";          // 正在备货
    public static final String WAIT_RECEIVE = "5";        // 等待收货
    /**
     * RECEIVE_FINISH is the only code showTvLogisticsInformation singles out and the only
     * non-empty result of clickReceiveChange.
     */
    public static final String RECEIVE_FINISH = "6";        // 收货完成
    /**
     * Codes 7, 8 and 9 are what clickCancelChange returns for SEND_ING, WAIT_SEND and WAIT_RECEIVE
     * respectively.
     */
    public static final String CHECK_SEND_ING_ING = "7";        // 审核备货中
    public static final String CHECK_WAIT_SEND_ING = "8";        // 审核待发货中
    public static final String CHECK_WAIT_RECEIVE_ING = "9";        // 审核待收货中
    public static final String RETURN_GOODS_ING = "10";        // 退货中
    /**
     * Every method here treats 11 like 7, 12 like 8 and 13 like 9; for example, isWaitSend gives
     * 2, 0 and 2 to both members of each pair.
     */
    public static final String CHECK_SEND_ING_FAILED = "11";        // 审核备货失败
    public static final String CHECK_WAIT_SEND_FAILED = "12";        // 审核待发货失败
    public static final String CHECK_WAIT_RECEIVE_FAILED = "13";        // 审核待收货失败
    public static final String CHECK_FAILED = "14";        // 审核失败
    /**
     * getOrderListState and isShowmLlCanceldOrder put 15, 16 and 17 with the cancelled orders,
     * even though their names mark review success.
     */
    public static final String CHECK_SEND_ING_SUCCESS = "15";        // 审核备货成功
    public static final String CHECK_WAIT_SEND_SUCCESS = "16";        // 审核待发货成功
    public static final String CHECK_WAIT_RECEIVE_SUCCESS = "17";        // 审核待收货成功
    public static final String CHECK_SUCCESS = "18";        // 售后审核成功
    public static final String RETURN_SEND_ING_MONEY_ING = "19";        // 备货中的退款中
    public static final String RETURN_WAIT_SEND_MONEY_ING = "20";        // 待发货的退款中
    public static final String RETURN_WAIT_RECEIVE_MONEY_ING = "21";        // 待收货的退款中
    /**
     * Codes 22 and 26 fall in the trade-succeeded group of getOrderListState, unlike their
     * neighbours 19 to 21 and 23 to 25, which are all labelled cancelled.
     */
    public static final String RETURN_MONEY_ING = "22";        // 退款中
    public static final String RETURN_WAIT_SEND_FAILED = "23";        // 待发货的退款失败
    public static final String RETURN_SEND_ING_FAILED = "24";        // 备货中的退款失败
    public static final String RETURN_WAIT_RECEIVE_FAILED = "25";        // 待收货的退款失败
    public static final String RETURN_FAILED = "26";        // 退货退款的退款失败
    public static final String RETURN_SEND_ING_SUCCESS = "27";        // 备货中退款成功
    /**
     * Declared out of numeric order, with 29 before 28; the switches match by value, so
     * declaration order has no effect.
     */
    public static final String RETURN_WAIT_RECEIVE_SUCCESS = "29";        // 待收货的退款成功
    public static final String RETURN_WAIT_SEND_SUCCESS = "28";        // 待发货的退款成功
    public static final String RETURN_SUCCESS = "30";        // 退货退款成功
    /**
     * Among 31 to 38, the odd codes 31, 33, 35 and 37 are labelled cancelled and the even codes
     * 32, 34, 36 and 38 are labelled trade succeeded by getOrderListState.
     */
    public static final String RETURN_GOODS_WAIT_RECEIVE = "31";        // 走退货通道，商家待收
    public static final String RETURN_GOODS = "32";        // 走退货通道，退货中
    public static final String RECEIVE_GOODS_WAIT_RECEIVE = "33";        // 商家拒绝退货，确认收货状态的待收货
    public static final String RECEIVE_GOODS = "34";                    // 商家拒绝退货，确认收货状态
    public static final String CHECK_GOODS_FAILED_WAIT_RECEIVE = "35";        // 商家拒绝退货，确认收货审核失败
    public static final String CHECK_GOODS_FAILED = "36";        // 商家拒绝退货，确认收货审核之后  退货失败
    public static final String CHECK_GOODS_SUCCESS_WAIT_RECEIVE = "37";        // 商家拒绝退货，确认收货审核成功之后
    public static final String CHECK_GOODS_SUCCESS = "38";        // 商家拒绝退货，确认收货审核成功 并且选择退货


    /**
     * 订单列表状态显示
     */
    public static String getOrderListState(String state){
        // Maps each of the 39 codes to one of five labels. Awaiting payment: 1 and 3. Awaiting
        // shipment: 2, 8, 12. Awaiting receipt: 4, 5, 7, 9, 11, 13. Trade succeeded: 6, 10, 14,
        // 18, 22, 26, 30, 32, 34, 36, 38. Cancelled: the other 17 codes. Several methods below are
        // defined on exactly these groups, as their comments note.
        String string = null;
        // A null state throws NullPointerException at this switch.
        switch (state){
            case WAIT_PAY :
                string = "等待付款";
                break;
            case PAY_FAILED:
                string = "等待付款";
                break;
            case WAIT_SEND:
                string = "等待发货";
                break;
            case CHECK_WAIT_SEND_ING:
                string = "等待发货";
                break;
            case CHECK_WAIT_SEND_FAILED:
                string = "等待发货";
                break;
            case  WAIT_RECEIVE:
                string = "等待收货";
                break;
            case CHECK_WAIT_RECEIVE_ING:
                string = "等待收货";
                break;
            case CHECK_WAIT_RECEIVE_FAILED:
                string = "等待收货";
                 break;
            case SEND_ING:
                string = "等待收货";
                break;
            case CHECK_SEND_ING_ING:
                string = "等待收货";
                break;
            case CHECK_SEND_ING_FAILED:
                string = "等待收货";
                break;
            case CANCEL_OEDER:
                string = "已取消";
                break;
            case CHECK_WAIT_SEND_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_MONEY_ING:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_FAILED:
                string = "已取消";
                break;
            case RETURN_WAIT_RECEIVE_MONEY_ING:
                string = "已取消";
                break;
            case CHECK_WAIT_RECEIVE_SUCCESS:
                string = "已取消";
                break;
            // RETURN_GOODS (32) sits among cancelled cases but is labelled trade succeeded, as are
            // 34, 36 and 38 further down.
            case RETURN_GOODS:
                string = "交易成功";
                break;
            case RETURN_WAIT_RECEIVE_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_RECEIVE_FAILED:
                string = "已取消";
                break;
            case RETURN_SEND_ING_SUCCESS:
                string = "已取消";
                break;
            case RETURN_SEND_ING_FAILED:
                string = "已取消";
                break;
            case CHECK_SEND_ING_SUCCESS:
                string = "已取消";
                break;
            case RETURN_GOODS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case RECEIVE_GOODS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                string = "已取消";
                break;
            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case RETURN_SEND_ING_MONEY_ING:
                string = "已取消";
                break;
            // RETURN_MONEY_ING (22) is labelled trade succeeded, while the refunding codes 19, 20
            // and 21 are labelled cancelled.
            case RETURN_MONEY_ING:
                string = "交易成功";
                break;
            case RETURN_SUCCESS:
                string = "交易成功";
                break;
            case CHECK_GOODS_SUCCESS:
                string = "交易成功";
                break;
            case CHECK_GOODS_FAILED:
                string = "交易成功";
                break;
            case  RECEIVE_GOODS:
                string = "交易成功";
                break;
            case  RECEIVE_FINISH:
                string = "交易成功";
                break;
            case RETURN_GOODS_ING:
                string = "交易成功";
                break;
            case CHECK_FAILED:
                string = "交易成功";
                break;
            case CHECK_SUCCESS:
                string = "交易成功";
                break;
            case RETURN_FAILED:
                string = "交易成功";
                break;
        }
        // Null only for text matching no constant, such as "39", since every code from 0 to 38 has
        // a case.
        return string;
    }


    /**
     * 订单详情页面
     */
    public static String getOrderDetailState(String state){
        // Holds the same 39 cases with the same labels as getOrderListState, so list and detail
        // show matching labels only while both switches are edited together. Unknown codes give
        // null here too.
        String string = null;
        switch (state){
            case WAIT_PAY:
                string = "等待付款";
                break;
            case PAY_FAILED:
                string = "等待付款";
                break;
            case WAIT_SEND:
                string = "等待发货";
                break;
            case CHECK_WAIT_SEND_ING:
                string = "等待发货";
                break;
            case CHECK_WAIT_SEND_FAILED:
                string = "等待发货";
                break;
            case  WAIT_RECEIVE:
                string = "等待收货";
                break;
            case CHECK_WAIT_RECEIVE_ING:
                string = "等待收货";
                break;
            case CHECK_WAIT_RECEIVE_FAILED:
                string = "等待收货";
                break;
            case SEND_ING:
                string = "等待收货";
                break;
            case CHECK_SEND_ING_ING:
                string = "等待收货";
                break;
            case CHECK_SEND_ING_FAILED:
                string = "等待收货";
                break;
            case CANCEL_OEDER:
                string = "已取消";
                break;
            case CHECK_WAIT_SEND_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_MONEY_ING:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_SEND_FAILED:
                string = "已取消";
                break;
            case RETURN_WAIT_RECEIVE_MONEY_ING:
                string = "已取消";
                break;
            case CHECK_WAIT_RECEIVE_SUCCESS:
                string = "已取消";
                break;
            case RETURN_GOODS:
                string = "交易成功";
                break;
            case RETURN_WAIT_RECEIVE_SUCCESS:
                string = "已取消";
                break;
            case RETURN_WAIT_RECEIVE_FAILED:
                string = "已取消";
                break;
            case RETURN_SEND_ING_SUCCESS:
                string = "已取消";
                break;
            case RETURN_SEND_ING_FAILED:
                string = "已取消";
                break;
            case CHECK_SEND_ING_SUCCESS:
                string = "已取消";
                break;
            case RETURN_GOODS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case RECEIVE_GOODS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                string = "已取消";
                break;
            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                string = "已取消";
                break;
            case RETURN_SEND_ING_MONEY_ING:
                string = "已取消";
                break;
            case RETURN_MONEY_ING:
                string = "交易成功";
                break;
            case RETURN_SUCCESS:
                string = "交易成功";
                break;
            case CHECK_GOODS_SUCCESS:
                string = "交易成功";
                break;
            case CHECK_GOODS_FAILED:
                string = "交易成功";
                break;
            case  RECEIVE_GOODS:
                string = "交易成功";
                break;
            case  RECEIVE_FINISH:
                string = "交易成功";
                break;
            case RETURN_GOODS_ING:
                string = "交易成功";
                break;
            case CHECK_FAILED:
                string = "交易成功";
                break;
            case CHECK_SUCCESS:
                string = "交易成功";
                break;
            case RETURN_FAILED:
                string = "交易成功";
                break;
        }
        return string;
    }



    /**
     * 物流信息
     */
    public static String showTvLogisticsInformation(String state){
        // Only RECEIVE_FINISH selects the first fixed message; every other code, unknown ones
        // included, gets the second. Calling equals on state throws NullPointerException when
        // state is null.
        String string ;
        if (state.equals(RECEIVE_FINISH)){
            string = "感谢您在故宫商城购物，欢迎您再次光临";
        }else {
            string = "[北京]啦啦啦啦商城肉果商城肉夹馍鸡胸脯酸奶果商城肉夹馍鸡胸脯酸奶果商城肉夹馍鸡胸脯酸奶果";
        }
        return string;
    }

    /**
     * 间隔时间状态设置
     */
    public static String showmTvSurplusTime(String state){
        // Every listed case and the default assign an empty string, so each non-null code returns
        // empty and a null code throws NullPointerException.
        String string = "";
        switch (state){
            case WAIT_PAY:
                string = "";
                break;

            case SEND_ING:
                string = "";
                break;

            case CHECK_WAIT_RECEIVE_ING:
                string = "";
                break;

            case CHECK_SEND_ING_ING:
                string = "";
                break;

            case CANCEL_OEDER:
                string = "";
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                string = "";
                break;

            case RETURN_GOODS_ING:
                string = "";
                break;

            case RETURN_MONEY_ING:
                string = "";
                break;

            case PAY_FAILED:
                string = "";
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                string = "";
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                string = "";
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                string = "";
                break;

            default:
                string = "";
                break;
        }
        return string;
    }

    /**
     * 待发货状态
     */
    public static boolean isShowmLlWaitSend(String state){
        // True for the 20 codes labelled awaiting shipment, awaiting receipt or trade succeeded,
        // and false for 1, 3 and the 17 cancelled codes. Together with isShowmLlWaitReceive and
        // isShowmLlCanceldOrder it partitions the 39 codes: each known code makes exactly one of
        // the three true, and an unknown code makes none.
        boolean isShow = false;
        switch (state){
            case SEND_ING:
                 isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_ING:
                isShow = true;
                break;

            case CHECK_WAIT_SEND_ING:
                isShow = true;
                break;

            case  RECEIVE_GOODS:
                isShow = true;
                break;

            case RECEIVE_FINISH:
                isShow = true;
                break;

            case RETURN_MONEY_ING:
                isShow = true;
                break;

            case RETURN_GOODS:
                isShow = true;
                break;

            case WAIT_SEND:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = true;
                break;

            case CHECK_FAILED:
                isShow = true;
                break;

            case CHECK_SUCCESS:
                isShow = true;
                break;

            case RETURN_FAILED:
                isShow = true;
                break;

            case RETURN_SUCCESS:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case CHECK_WAIT_SEND_FAILED:
                isShow = true;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED:
                isShow = true;
                break;

            case RETURN_GOODS_ING:
                isShow = true;
                break;

            case WAIT_RECEIVE:
                isShow = true;
                break;

        }
        return isShow;
    }

    /**
     * 已发货状态
     */
    public static int isWaitSend(String state){
        // Returns 0 for the awaiting-shipment codes 2, 8 and 12, and 2 for the awaiting-receipt
        // codes 4, 5, 7, 9, 11 and 13. Returns 1 for the 11 trade-succeeded codes, and 3 through
        // the default for the rest. The starting 1 is overwritten on every path because the
        // default assigns too. Example: "12" gives 0 and "31" gives 3.
        int isShow = 1;  //全部不显示
        switch (state){
            case CHECK_WAIT_RECEIVE_ING:
                isShow = 2;
                break;

            case CHECK_WAIT_SEND_ING:
                isShow = 0;
                break;

            case WAIT_SEND:
                isShow = 0;
                break;

            case SEND_ING:
                isShow = 2;
                break;

            case CHECK_SEND_ING_ING:
                isShow = 2;
                break;

            case CHECK_WAIT_SEND_FAILED:
                isShow = 0;
                break;  //不显示确认收货

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = 2;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = 2;
                break;

            case WAIT_RECEIVE:
                isShow = 2;
                break;

            case RECEIVE_GOODS:
                isShow = 1;
                break;

            case RECEIVE_FINISH:
                isShow = 1;
                break;

            case RETURN_MONEY_ING:
                isShow = 1;
                break;

            case RETURN_GOODS:
                isShow = 1;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = 1;
                break;

            case CHECK_FAILED:
                isShow = 1;
                break;

            case CHECK_SUCCESS:
                isShow = 1;
                break;

            case RETURN_FAILED:
                isShow = 1;
                break;

            case RETURN_SUCCESS:
                isShow = 1;
                break;

            case CHECK_GOODS_FAILED:
                isShow = 1;
                break;

            case RETURN_GOODS_ING:
                isShow = 1;
                break;

            // The default also catches 0, 1, 3, every cancelled code and text matching no
            // constant, so "39" gives 3 just like "31".
            default:
                isShow = 3;
                break;
        }
        return isShow;
    }



    /**
     * 待收货状态
     */
    public static boolean isWaitReceive(String state){
        // Both listed cases assign false, the starting value, so every non-null code returns
        // false.
        boolean isShow = false;
        switch (state){
            case WAIT_PAY:
                isShow = false;
                break;

            case PAY_FAILED:
                isShow = false;
                break;
        }
        return isShow;
    }

    /**
     * 待收货状态
     */
    public static boolean isShowmLlWaitReceive(String state){
        // True only for WAIT_PAY and PAY_FAILED, the awaiting-payment codes. It is the same test
        // as isShowmTvGoPay, except that a null code throws here instead of returning false.
        boolean isShow = false;
        switch (state){
            case WAIT_PAY:
                isShow = true;
                break;

            case PAY_FAILED:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 已取消状态
     */
    public static boolean isShowmLlCanceldOrder(String state){
        // True for exactly the 17 codes getOrderListState labels cancelled: 0, 15, 16, 17, 19, 20,
        // 21, 23, 24, 25, 27, 28, 29, 31, 33, 35 and 37.
        boolean isShow = false;
        switch (state){
            case CANCEL_OEDER:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_SUCCESS:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_FAILED:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case RETURN_SEND_ING_SUCCESS:
                isShow = true;
                break;

            case RETURN_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RETURN_SEND_ING_MONEY_ING:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case CHECK_WAIT_SEND_SUCCESS:
                isShow = true;
                break;

            case RETURN_SEND_ING_FAILED:
                isShow = true;
                break;

            case CHECK_SEND_ING_SUCCESS:
                isShow = true;
                break;

        }
        return isShow;
    }

    /**
     * 退货进度状态
     */
    public static boolean isShowmRlReturnProgress(String state){
        // True for 22 codes: the review codes 7, 8, 9, 11, 12, 13 plus every cancelled-labelled
        // code except CANCEL_OEDER. For each of these, showReturnMoney returns a non-default
        // label, so its under-review default never appears while this test holds.
        boolean isShow = false;
        switch (state){
            case CHECK_WAIT_SEND_ING:
                isShow = true;
                break;

            case CHECK_WAIT_SEND_SUCCESS:
                isShow = true;
                break;

            case CHECK_WAIT_SEND_FAILED:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_SUCCESS:
                isShow = true;
                break;

            case RETURN_WAIT_SEND_FAILED:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_ING:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case RETURN_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case CHECK_SEND_ING_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_SUCCESS:
                isShow = true;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = true;
                break;

            case RETURN_SEND_ING_MONEY_ING:
                isShow = true;
                break;

            case RETURN_SEND_ING_SUCCESS:
                isShow = true;
                break;

            case RETURN_SEND_ING_FAILED:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 是否显示物流状态
     */
    public static boolean isShowLogistics(String state){
        // True for 17 codes: the awaiting-receipt group 4, 5, 7, 9, 11, 13 plus all 11
        // trade-succeeded codes. This differs from isShowmTvLookLogistics, which excludes the
        // trade-succeeded codes and includes cancelled codes such as 21.
        boolean isShow = false;
        switch (state){
            case CHECK_WAIT_RECEIVE_ING:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case RETURN_GOODS:
                isShow = true;
                break;

            case WAIT_RECEIVE:
                isShow = true;
                break;

            case RETURN_SUCCESS:
                isShow = true;
                break;

            case RETURN_FAILED:
                isShow = true;
                break;

            case CHECK_SEND_ING_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = true;
                break;

            case RECEIVE_GOODS:
                isShow = true;
                break;

            case RETURN_MONEY_ING:
                isShow = true;
                break;

            case RECEIVE_FINISH:
                isShow = true;
                break;

            case SEND_ING:
                isShow = true;
                break;

            case RETURN_GOODS_ING:
                isShow = true;
                break;

            case CHECK_SUCCESS:
                isShow = true;
                break;

            case CHECK_FAILED:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 除了取消，退款，审核，状态
     */
    public static boolean isShowmRlNoCancel(String state){
        // Starts true and is cleared for 19 codes: the 17 cancelled codes plus the
        // awaiting-shipment reviews 8 and 12. Unknown codes keep true, unlike the visibility tests
        // here that start false.
        boolean isShow = true;
        switch (state){
            case CANCEL_OEDER:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_ING:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_SUCCESS:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_FAILED:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_SUCCESS:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_FAILED:
                isShow = false;
                break;

            case CHECK_WAIT_RECEIVE_SUCCESS:
                isShow = false;
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                isShow = false;
                break;

            case RETURN_WAIT_RECEIVE_SUCCESS:
                isShow = false;
                break;

            case RETURN_GOODS_WAIT_RECEIVE:
                isShow = false;
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                isShow = false;
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                isShow = false;
                break;

            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                isShow = false;
                break;

            case RETURN_WAIT_RECEIVE_FAILED:
                isShow = false;
                break;

            case CHECK_SEND_ING_SUCCESS:
                isShow = false;
                break;

            case RETURN_SEND_ING_MONEY_ING:
                isShow = false;
                break;

            case RETURN_SEND_ING_SUCCESS:
                isShow = false;
                break;

            case RETURN_SEND_ING_FAILED:
                isShow = false;
                break;
        }
        return isShow;
    }

    /**
     * 交易完成状态
     */
    public static boolean isShowmLlFinished(String state){
        // True for exactly the 11 trade-succeeded codes 6, 10, 14, 18, 22, 26, 30, 32, 34, 36 and
        // 38.
        boolean isShow = false;
        switch (state){
            case RETURN_GOODS:
                isShow = true;
                break;

            case RETURN_GOODS_ING:
                isShow = true;
                break;

            case RETURN_MONEY_ING:
                isShow = true;
                break;

            case RETURN_SUCCESS:  //有可能退货
                isShow = true;
                break;

            case RETURN_FAILED:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED:
                isShow = true;
                break;

            case CHECK_FAILED:
                isShow = true;
                break;

            case CHECK_SUCCESS:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = true;
                break;

            case RECEIVE_FINISH:
                isShow = true;
                break;

            case RECEIVE_GOODS:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 未完成状态
     */
    public static boolean isShowmLlUnFinish(String state){
        // Clears the flag for the same 11 codes isShowmLlFinished accepts, so for any known code
        // the two results are opposite. An unknown code gives false there but true here.
        boolean isShow = true;
        switch (state){
            case RETURN_GOODS:
                isShow = false;
                break;

            case RETURN_GOODS_ING:
                isShow = false;
                break;

            case RETURN_MONEY_ING:
                isShow = false;
                break;

            case RETURN_SUCCESS:
                isShow = false;
                break;

            case RETURN_FAILED:
                isShow = false;
                break;

            case CHECK_GOODS_FAILED:
                isShow = false;
                break;

            case CHECK_FAILED:
                isShow = false;
                break;

            case CHECK_SUCCESS:
                isShow = false;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = false;
                break;

            case RECEIVE_FINISH:
                isShow = false;
                break;

            case RECEIVE_GOODS:
                isShow = false;
                break;
        }
        return isShow;
    }

    /**
     * 选择付款方式是否显示
     */
    public static boolean isShowmTvGoPay(String state){
        // Calls equals on the constants, so a null state returns false instead of throwing; only 1
        // and 3 return true.
        if (WAIT_PAY.equals(state) || PAY_FAILED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 选择状态是否显示
     */
    public static boolean isShowLlChangeState(String state){
        // False for 19 codes: CANCEL_OEDER, WAIT_SEND with the WAIT_SEND-named codes 8, 12, 16,
        // 20, 23, 28, and all 11 trade-succeeded codes. True for the other 20 known codes and for
        // unknown text.
        boolean isShow = true;
        switch (state){
            case CANCEL_OEDER:
                isShow = false;
                break;

            case WAIT_SEND:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_ING:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_SUCCESS:
                isShow = false;
                break;

            case CHECK_WAIT_SEND_FAILED:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_SUCCESS:
                isShow = false;
                break;

            case RETURN_WAIT_SEND_FAILED:
                isShow = false;
                break;

            case RECEIVE_FINISH:
                isShow = false;
                break;

            case RETURN_GOODS_ING:
                isShow = false;
                break;

            case RETURN_MONEY_ING:
                isShow = false;
                break;

            case RETURN_GOODS:
                isShow = false;
                break;

            case RECEIVE_GOODS:
                isShow = false;
                break;

            case CHECK_FAILED:
                isShow = false;
                break;

            case CHECK_SUCCESS:
                isShow = false;
                break;

            case RETURN_FAILED:
                isShow = false;
                break;

            case RETURN_SUCCESS:
                isShow = false;
                break;

            case CHECK_GOODS_FAILED:
                isShow = false;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = false;
                break;

        }
        return isShow;
    }

    /**
     * 取消申请
     */
    public static boolean isShowmTvCancel(String state){
        // False only for 1, 3, 2, 4 and 5, the five codes clickCancelChange maps to a new code,
        // and true for everything else including unknown text. Example: "5" gives false here while
        // clickCancelChange("5") returns "9".
        boolean isShow = true;
        switch (state){
            case WAIT_PAY:
                isShow = false;
                break;

            case PAY_FAILED:
                isShow = false;
                break;

            case WAIT_SEND:
                isShow = false;
                break;

            case SEND_ING:
                isShow = false;
                break;

            case WAIT_RECEIVE:
                isShow = false;
                break;
        }
        return isShow;
    }

    /**
     * 查看物流
     */
    public static boolean isShowmTvLookLogistics(String state){
        // True for 18 codes: 4, 5, 7, 9, 11, 13, 15, 17, 19, 21, 24, 25, 27, 29, 31, 33, 35 and
        // 37. These are exactly the codes isShowLlChangeState accepts, minus 1 and 3.
        boolean isShow = false;
        switch (state){
            case WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_ING:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                isShow = true;
                break;

            case RETURN_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_SUCCESS:
                isShow = true;
                break;

            case RETURN_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;

            case SEND_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_SUCCESS:
                isShow = true;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = true;
                break;

            case RETURN_SEND_ING_MONEY_ING:
                isShow = true;
                break;

            case RETURN_SEND_ING_SUCCESS:
                isShow = true;
                break;

            case RETURN_SEND_ING_FAILED:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 确认收货
     */
    public static boolean isShowmTvConfirmReceive(String state){
        // True for 4, 5, 7, 9, 11 and 13. clickReceiveChange moves all six to RECEIVE_FINISH.
        boolean isShow = false;
        // The six codes are the awaiting-receipt group of getOrderListState and the codes
        // isWaitSend maps to 2; the awaiting-shipment codes 2, 8 and 12 give false.
        switch (state){
            case WAIT_RECEIVE:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_ING:
                isShow = true;
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                isShow = true;
                break;


            case CHECK_SEND_ING_ING:
                isShow = true;
                break;

            case CHECK_SEND_ING_FAILED:
                isShow = true;
                break;

            case SEND_ING:
                isShow = true;
                break;
        }
        return isShow;
    }

    /**
     * 退货流程显示中
     */
    public static boolean isReturnGoodIng(String state){
        // True for nine of the 11 trade-succeeded codes: 10, 14, 18, 22, 30, 32, 34, 36 and 38.
        // RECEIVE_FINISH and RETURN_FAILED stay false. These nine are exactly the codes for which
        // showReturnGood replaces its default label.
        boolean isShow = false;
        switch (state){
            case RETURN_GOODS:
                isShow = true;
                break;

            case RETURN_MONEY_ING:
                isShow = true;
                break;

            case RECEIVE_GOODS:
                isShow = true;
                break;

            case RETURN_SUCCESS:  //有可能退货
                isShow = true;
                break;

            case CHECK_GOODS_FAILED:
                isShow = true;
                break;

            case CHECK_FAILED:
                isShow = true;
                break;

            case CHECK_SUCCESS:
                isShow = true;
                break;

            case CHECK_GOODS_SUCCESS:
                isShow = true;
                break;

            case RETURN_GOODS_ING:
                isShow = true;
                break;

        }
        return isShow;
    }

    /**
     * 是否显示退货申请
     */
    public static String showReturnGood(String state){
        // Defaults to the return label. The eight codes 10, 14, 18, 22, 32, 34, 36 and 38 give the
        // returning label, and RETURN_SUCCESS gives the returned label. RECEIVE_FINISH,
        // RETURN_FAILED and unknown codes keep the default.
        String string = "退货";
        switch (state){
            case RETURN_GOODS:
                string = "退货中";
                break;

            case RETURN_MONEY_ING:
                string = "退货中";
                break;

            case RECEIVE_GOODS:
                string = "退货中";
                break;

            case CHECK_GOODS_FAILED:
                string = "退货中";
                break;

            case RETURN_GOODS_ING:
                string = "退货中";
                break;

            case CHECK_FAILED:
                string = "退货中";
                break;

            case CHECK_SUCCESS:
                string = "退货中";
                break;

            case CHECK_GOODS_SUCCESS:
                string = "退货中";
                break;

            case RETURN_SUCCESS:
                string = "已退货";
                break;

        }
        return string;
    }

    /**
     * 退款进度显示中
     */
    public static String showReturnMoney(String state){
        // Defaults to the under-review label. Sixteen codes give refunding: 7, 8, 9, 11, 12, 13,
        // 15, 16, 17, 19, 20, 21, 31, 33, 35, 37. Codes 27, 28, 29 give refund succeeded and 23,
        // 24, 25 give refund failed. Example: "24" gives refund failed, while "6", outside these
        // 22, gets the default.
        String string = "审核中";
        switch (state){
            case CHECK_WAIT_SEND_ING:
                string = "退款中";
                break;

            case RETURN_SEND_ING_MONEY_ING:
                string = "退款中";
                break;

            case CHECK_SEND_ING_ING:
                string = "退款中";
                break;

            case RETURN_WAIT_SEND_MONEY_ING:
                string = "退款中";
                break;

            case CHECK_WAIT_SEND_SUCCESS:
                string = "退款中";
                break;

            case CHECK_WAIT_RECEIVE_ING:
                string = "退款中";
                break;

            case CHECK_SEND_ING_SUCCESS:
                string = "退款中";
                break;

            case CHECK_WAIT_RECEIVE_FAILED:
                string = "退款中";
                break;

            case CHECK_WAIT_RECEIVE_SUCCESS:
                string = "退款中";
                break;

            case RETURN_WAIT_RECEIVE_MONEY_ING:
                string = "退款中";
                break;

            case RECEIVE_GOODS_WAIT_RECEIVE:
                string = "退款中";
                break;

            case CHECK_GOODS_FAILED_WAIT_RECEIVE:
                string = "退款中";
                break;

            case CHECK_GOODS_SUCCESS_WAIT_RECEIVE:
                string = "退款中";
                break;

            case CHECK_WAIT_SEND_FAILED:
                string = "退款中";
                break;

            case CHECK_SEND_ING_FAILED:
                string = "退款中";
                break;

            case RETURN_GOODS_WAIT_RECEIVE:
                string = "退款中";
                break;

            case RETURN_SEND_ING_SUCCESS:
                string = "退款成功";
                break;
            case RETURN_WAIT_SEND_SUCCESS:
                string = "退款成功";
                break;
            case RETURN_WAIT_RECEIVE_SUCCESS:
                string = "退款成功";
                break;

            case RETURN_WAIT_SEND_FAILED:
                string = "退款失败";
                break;
            case RETURN_SEND_ING_FAILED:
                string = "退款失败";
                break;
            case RETURN_WAIT_RECEIVE_FAILED:
                string = "退款失败";
                break;

        }
        return string;
    }


    /**
     * 点击取消切换订单状态
     */
    public static String clickCancelChange(String state){
        // Returns the next code after a cancel tap: 1 and 3 go straight to CANCEL_OEDER, while 2,
        // 4 and 5 go to the review codes 8, 7 and 9. Any other input returns an empty string, so
        // the result is a status code only for these five inputs.
        String clickState = "";
        switch (state){
            case WAIT_PAY:
                clickState = CANCEL_OEDER;
                break;

            case PAY_FAILED:
                clickState = CANCEL_OEDER;
                break;

            case WAIT_SEND:
                clickState = CHECK_WAIT_SEND_ING;   //审核中
                break;

            case SEND_ING:
                clickState = CHECK_SEND_ING_ING;  //审核中
                break;

            case WAIT_RECEIVE:
                clickState = CHECK_WAIT_RECEIVE_ING; //审核中
                break;
        }
        return clickState;
    }

    /**
     * 点击确认收货切换订单状态
     */
    public static String clickReceiveChange(String state){
        // 4, 5, 7, 9, 11 and 13, the codes for which isShowmTvConfirmReceive is true, move to
        // RECEIVE_FINISH. Every other code returns an empty string.
        String clickState = "";
        // RECEIVE_FINISH matches none of these cases, so applying this again to the code it
        // returned gives an empty string, and isShowmTvConfirmReceive is false for that code.
        switch (state){
            case SEND_ING:
                clickState = RECEIVE_FINISH;
                break;

            case WAIT_RECEIVE:
                clickState = RECEIVE_FINISH;
                break;

            case CHECK_SEND_ING_ING:
            case CHECK_SEND_ING_FAILED:
            case CHECK_WAIT_RECEIVE_ING:
            case CHECK_WAIT_RECEIVE_FAILED:
                clickState = RECEIVE_FINISH;
                break;
        }
        return clickState;
    }


    
    
    /**
     * 点击取消，取消订单
     */
    public static final int ONCLICK_CANCEL_OEDER =0;
    /**
     * 点击确认收货
     */
    public static final int ONCLICK_CONFIRM_RECEIVE =1;
    /**
     * 切换为审核中
     */
    public static final int ONCLICK_CHANGE_CHECK_ING =2;
    /**
     * 点击退货取消退货，切换物流信息
     */
    public static final int ONCLICK_CHANGE_LOGISTICS_APPLICATION =3;
    /**
     * 点击去付款
     */
    public static final int ONCLICK_PAY =4;

    /**
     * 订阅结束
     */
    public static final int SUSCRIPTION_FINISH = 5;
}
