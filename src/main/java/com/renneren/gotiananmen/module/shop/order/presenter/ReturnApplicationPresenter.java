/*
 * Submits a return application as a multipart upload and sends return-shipment details, reporting
 * each result to an IReturnApplicationView. getFile is the entry point for uploads: it keeps the
 * parameters, turns the given paths into existing files and at once calls postReturnGoods.
 * postReturnGoods packs the files and parameters with getMultipartBody before handing them to the
 * model. logisticsInfo builds its own parameters and calls the model separately. Both requests
 * cast the view to Activity, so the view must be an Activity.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.LogisticsApplicationEntry;
import com.renneren.gotiananmen.module.shop.order.model.ReturnApplicationModel;
import com.renneren.gotiananmen.module.shop.order.view.activity.IReturnApplicationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

/**
 * 退货申请页面
 *
 */

public class ReturnApplicationPresenter extends BasePresenter<IReturnApplicationView> {

    private Subscription subscription;
    private int minute;
    private ReturnApplicationModel model;
    RequestParam param;
    public ReturnApplicationPresenter() {
    }

    /**
     * Only cancels a held subscription; the nums argument is not read.
     */
    public void initData(final String nums) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Success reports an empty status string to the view, and failure shows the server message as
     * a toast.
     */
    public void postReturnGoods(List<File> result, RequestParam param) {
        List<MultipartBody.Part> list = getMultipartBody(result, param);
        model = new ReturnApplicationModel();
        model.postReturnGoods((Activity) getView(), list, new OnHttpCallBack<ArrayList<String>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<String> strings, List<String> paramObj) {
                getView().showCancelSuccess("");
            }

            @Override
            public void onFaild(String errorMsg) {
                Utils.showToastStr((Activity) getView(), errorMsg, true);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }

    /**
     * Keeps param and posts at once with one File per existing path. A null or empty path list posts
     * without images and returns an empty list.
     */
    public List<File> getFile(List<String> result, RequestParam param) {
        this.param=param;
        List<File> listfile = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                // Paths whose file does not exist are skipped, so three paths with one missing
                // give two files and two image parts.
                File fileDir = new File(result.get(i));
                if (!fileDir.exists()) {
                    continue;
                }
                listfile.add(fileDir);
            }
            postReturnGoods(listfile, param);
        } else {
            postReturnGoods(null, param);
        }

        return listfile;
    }

    /**
     * Files come first, as parts named image0, image1 and so on in list order, each carrying the
     * file's own name; then every parameter becomes a plain text field. For files a.jpg and b.jpg
     * and a single order_id parameter, the result is image0 (a.jpg), image1 (b.jpg), order_id.
     */
    public static List<MultipartBody.Part> getMultipartBody(List<File> file, RequestParam param) {
        List<MultipartBody.Part> list = new ArrayList<>();

        if (file != null && file.size() > 0) {
            for (int i = 0; i < file.size(); i++) {
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                        file.get(i));
                file.get(i).getName();
                MultipartBody.Part part = MultipartBody.Part.createFormData("image" + i, file.get(i).getName(), photoRequestBody);
                list.add(part);
            }
        }
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // Values are cast to String, so every value in the RequestParam must be a String
                // here.
                MultipartBody.Part part2 = MultipartBody.Part.createFormData(entry.getKey(), (String) entry.getValue());
                list.add(part2);
            }

        }
        return list;
    }

    public void logisticsInfo(String order_id, String goods_id, String return_sn,String return_company,String mobile,String remark) {

        RequestParam param = new RequestParam();
        param.put("order_id", order_id);
        param.put("goods_id", goods_id);
        param.put("return_sn", return_sn);
        param.put("return_company", return_company);
        // Mobile and remark travel together in one reason field joined by a comma: "123" and
        // "broken" give "123,broken".
        param.put("reason", mobile+","+remark);
        model = new ReturnApplicationModel();
        model.logisticsInfo((Activity) getView(), param, new OnHttpCallBack<LogisticsApplicationEntry,List<String>>() {
            @Override
            public void onSuccessful(LogisticsApplicationEntry logisticsApplicationEntry, List<String> paramObj) {
                // The view receives the order status returned by the server rather than a fixed
                // string.
                getView().showCancelSuccess(logisticsApplicationEntry.order_status);
            }

            @Override
            public void onFaild(String errorMsg) {
                Utils.showToastStr((Activity) getView(), errorMsg, true);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }
}
