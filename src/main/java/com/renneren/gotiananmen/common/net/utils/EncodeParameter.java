/*
 * Builds the encrypted request parameter for each server call: every method joins its arguments
 * into one key=value string separated by '&', passes it to HttpConnUtils.AESEncrypt, and strips
 * the newlines the Base64 step adds. The methods share no state and need no call order. Each
 * result is a single line of Base64 text, or an empty string when encryption fails. Argument
 * values are concatenated exactly as given, so a null argument appears in the plaintext as the
 * text null.
 */
package com.renneren.gotiananmen.common.net.utils;

/**
 * All members are static and the class has no fields, so its methods need no instance or setup
 * before use.
 */
public class EncodeParameter {

    /**
     * 获取验证码请求参数
     */
    public static String getVerificationCodeParameter(String user_phone, String type){
        // Example: user_phone "123" and type "1" give user_phone=123&type=1 before encryption. The
        // key order written here is the order the server receives.
        String original_str = "user_phone=" + user_phone + "&type=" + type;
        // Base64.DEFAULT wraps output every 76 characters and ends it with a newline, and removing
        // every \n leaves one line to send as a single parameter value. When AESEncrypt fails it
        // returns an empty string, which passes through the replace unchanged.
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 向后台推送激活id，登录
     */
    public static String getLoginParameter(String addRegistrationID,String userPhone, String subCode, String accesstoken,
                                    String login_type, String open_id, String login_img, String login_sex, String login_nick_name,
                                    String channel,String appName,String login_edition,String type,String login_platform){
        // Fourteen fields are joined in a fixed order, and several keys differ from the Java
        // parameter names (userPhone is sent as user_phone, subCode as sub_code, appName as
        // app_name). A new argument therefore needs both a key and a position here.
        String original_str = "addRegistrationID=" + addRegistrationID + "&user_phone=" + userPhone + "&sub_code=" + subCode
                + "&accesstoken="+accesstoken+"&login_type="+login_type
                +"&open_id="+open_id+"&login_img="+login_img+"&login_sex="+login_sex+"&login_nick_name="+login_nick_name
                +"&channel="+channel+"&app_name="+appName+"&login_edition="+login_edition
                + "&type=" + type + "&login_platform=" + login_platform;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 绑定手机号
     */
    public static String getBindParameter(String userPhone, String subCode,int type) {
        // The int type is sent under the key source, not type, so a type of 2 appears as source=2.
        String original_str = "user_phone=" + userPhone + "&sub_code=" + subCode+"&source="+type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 讲解员的信息
     */
    public static String getEditGuideParameter(String uid,String userName, int idType, String idNumber, String
            travelAgency){
        // userName is sent under real_name, and the int idType is written in decimal by string
        // concatenation.
        String original_str = "uid=" + uid + "&real_name=" + userName + "&id_type=" + idType + "&id_number=" + idNumber + "&travel_agency=" + travelAgency;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 检查是否登记信息
     */
    public static String getCheckRecordInfoParameter(String appName,String userPhone){
        String original_str = "app_name=" + appName + "&user_phone=" + userPhone;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取入口信息
     */
    public static String getCheckEntranceInfoParameter(String appName,String userPhone, String date, String time){
        // date and time go in as already-formatted strings; nothing here formats or checks them.
        String original_str = "app_name=" + appName + "&user_phone=" + userPhone + "&date=" + date +
                "&time=" + time;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }


    /**
     * 提交记录登记信息
     */
    public static String getAddRecordInfoParameter(String appName,String visitDate, String visitTime, String entraceId, String guidePhone){
        // The parameter entraceId is sent under the key entrance_id.
        String original_str = "app_name=" + appName + "&visit_date=" + visitDate + "&visit_time=" + visitTime + "&entrance_id=" + entraceId + "&guide_phone=" + guidePhone;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 添加添加游客登记信息
     */
    public static String getAddTouristParameter(String appName,String userName, String idType, String idNumber, String recordId){
        // recordId is sent as keep_record_id, the same key the record detail and submit builders
        // use, so one record id ties a tourist to its record.
        String original_str = "app_name=" + appName + "&user_name=" + userName + "&id_type=" + idType + "&id_number=" + idNumber + "&keep_record_id=" + recordId;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 修改游客登记信息
     */
    public static String getUpdateTouristParameter(String touristId,String userName, String idType, String idNumber){
        // Unlike the add builder, this sends no app_name; the tourist is identified only by
        // tourist_id.
        String original_str = "tourist_id=" + touristId + "&user_name=" + userName + "&id_type=" + idType + "&id_number=" + idNumber;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 预约记录列表
     */
    public static String getRecordListParameter(String appName,String userPhone){
        // For the same arguments this builds the same plaintext as getCheckRecordInfoParameter, so
        // both return identical ciphertext.
        String original_str = "app_name=" + appName + "&user_phone=" + userPhone;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 记录详细
     */
    public static String getRecordDetailInfoParameter(String appName,String recordId) {
        String original_str = "app_name=" + appName + "&keep_record_id=" + recordId;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }
    /**
     * 提交记录
     */
    public static String getSubmitRecordInfoParameter(String appName,String recordId){
        // Same plaintext as getRecordDetailInfoParameter; the caller decides which endpoint the
        // result is sent to.
        String original_str = "app_name=" + appName + "&keep_record_id=" + recordId;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 删除添加的游客信息
     */
    public static String getDelTouristParameter(String appName,String touristId) {
        String original_str = "app_name=" + appName + "&tourist_id=" + touristId;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     *获取消息列表的参数
     */
    public static String getMsgListParameter(String appName){
        String original_str = "app_name=" + appName;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     *上传客户端的问题
     */
    public static String postUserMessage(String content, String sid){
        String original_str = "content=" + content + "&sid=" + sid;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 得到服务器的坐标点信息参数
     */
    public static String getPoiInfoParameter(String appName){
        // Builds exactly the same string as getMsgListParameter.
        String original_str = "app_name=" + appName;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 上传定位到的坐标点信息参数
     */
    public static String getUploadLocationInfoParameter(String appName, String location){
        // location is passed through as one string, so any formatting of the coordinates is up to
        // the caller.
        String original_str = "app_name=" + appName + "&location=" + location;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }
    /**
     * 获取建议路线参数
     */
    public static String getSuggestingRouteParameter(String scenic_id){
        // The version value is fixed in the string, so every call sends the same version whatever
        // scenic id is passed.
        String original_str ="scenic_spot_id="+scenic_id+"&version=201804";
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取文创地址
     */
    public static String getUserAddress(String user_id){
        String original_str ="user_id="+user_id;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取城市数据
     */
    public static String getCity(String parentid ){
        String original_str ="parentid="+parentid;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 添加地址
     */
    public static String addAddress(String realname,String user_id,String mobile,String prov,String city,
                                    String dist,String address,String request_type) {
        // addAddress and updateAddress use the same field order, except that the update puts id
        // right after realname. request_type is sent with every address call, including
        // deleteAddress.
        String original_str =  "realname=" + realname  + "&user_id=" + user_id + "&mobile=" + mobile
                + "&prov=" + prov + "&city=" + city + "&dist=" + dist  + "&address=" + address + "&request_type=" + request_type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 修改地址
     */
    public static String updateAddress(String id,String realname,String user_id,String mobile,String prov,String city,
                                       String dist,String address,String request_type){
        // id is the only field this adds to the add-address layout; the rest keep the same keys
        // and order.
        String original_str = "realname=" + realname + "&id="+ id + "&user_id=" + user_id + "&mobile=" + mobile
                + "&prov=" + prov + "&city=" + city + "&dist=" + dist  + "&address=" + address + "&request_type=" + request_type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 删除地址
     */
    public static String deleteAddress(String id,String request_type){
        String original_str ="id=" + id + "&request_type=" + request_type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 阿里支付
     */
    public static String aliPayFeather(int goods_id,int goods_rule_id) {
        // Both ids are ints, so goods_id 3 and goods_rule_id 7 give goods_id=3&goods_rule_id=7.
        String original_str = "goods_id=" + goods_id +"&goods_rule_id="+goods_rule_id;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 解锁景点
     */
    public static String unLockScenic(String phone,String id,String uid) {
        // The arguments are reordered: the second parameter id goes first as scenic_spot_id, then
        // phone as user_phone, then uid.
        String original_str ="scenic_spot_id=" + id + "&user_phone=" + phone  + "&uid=" + uid;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 下载文件
     */
    public static String downLoadJsonTxt(int id, int type) {
        // The type argument is sent as source, and a fixed type=1 is always appended. Example: id
        // 12 and type 2 give scenic_spot_id=12&source=2&type=1.
        String original_str = "scenic_spot_id=" + id + "&source=" + type+"&type=1" ;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取故事列表
     */
    public static String getStoryList(int id ){
        String original_str = "scenic_spot_id=" + id ;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 故事详情
     */
    public static String getStoryDetails(int story_id){
        String original_str = "story_id=" + story_id;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 点赞
     */
    public static String cliclPraise(int story_id) {
        // Same plaintext as getStoryDetails for the same story_id; only the endpoint the caller
        // uses differs.
        String original_str = "story_id=" + story_id;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 上传出错
     */
    public static String sendErrorInfo(int story_id,int scenic_spot_id,int reason_type,String content) {
        // content is the only free-text field and is placed last, after the three int fields.
        String original_str = "story_id=" + story_id + "&scenic_spot_id="+scenic_spot_id+"&reason_type="+
                reason_type+"&content="+content;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取最新type
     */
    public static String getTypeVersion(){
        // With no arguments, every call encrypts the same fixed string, and because the cipher
        // setup has no random input, every call returns the same result.
        String original_str =  "type=5&is_new=1";
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 版本更新检测
     */
    public static String checkVersionUpdate(String use_id,int version_num,int platform){
        // The key is use_id, matching the parameter name; version_num and platform are ints
        // written in decimal.
        String original_str =  "use_id=" + use_id + "&version_num=" + version_num + "&platform=" +platform;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 防伪页
     */
    public static String getCityScenicListg(int type){
        String original_str =   "type=" + type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 获取购买羽毛的列表
     */
    public static String getPurchaseFeatherListg(int type) {
        // Same plaintext as getCityScenicListg for the same type value.
        String original_str = "type=" + type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 激活
     */
    public static String activeScenicg(int scenic_spot_id) {
        String original_str = "scenic_spot_id=" + scenic_spot_id;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 兑换码
     */
    public static String exchageCode(String exchange) {
        String original_str = "exchange=" + exchange;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * 根据source参数获取服务器数据
     */
    public static String getSourceParameter(int source){
        // Generic builder for endpoints that take only a source value, e.g. source=4.
        String original_str="source="+source;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }
}
