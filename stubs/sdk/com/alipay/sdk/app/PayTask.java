// Stand-in for the Alipay SDK's PayTask. There is no Alipay here, so pay() does NOT pay: it
// returns the cancelled result "resultStatus={6001};memo={用户中途取消};result={}" (or 4000 for an
// empty order). Only a test's own call to PayTask.setNextResultStatus("9000") (or "8000", "4000",
// "6002") changes the status of the next answer; 9000 echoes the order in result with success="true".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static String sNextResultStatus;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Test-only: the resultStatus of the next pay() answer. Used once. */
    public static synchronized void setNextResultStatus(String status) {
        sNextResultStatus = status;
    }

    private static synchronized String takeNextResultStatus() {
        String s = sNextResultStatus;
        sNextResultStatus = null;
        return s == null ? "6001" : s;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return format("4000", "订单支付失败", "");
        }
        String status = takeNextResultStatus();
        if ("9000".equals(status)) {
            return format(status, "", orderInfo + "&success=\"true\"");
        } else if ("8000".equals(status)) {
            return format(status, "正在处理中", "");
        } else if ("4000".equals(status)) {
            return format(status, "订单支付失败", "");
        } else if ("6002".equals(status)) {
            return format(status, "网络连接出错", "");
        }
        return format("6001", "用户中途取消", "");
    }

    private static String format(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
