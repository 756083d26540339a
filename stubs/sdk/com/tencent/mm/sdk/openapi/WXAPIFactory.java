// Stand-in for the WeChat SDK's WXAPIFactory / IWXAPI. There is no WeChat app here:
//  - sendReq(PayReq) plays WeChat's part: the payment is NOT made. It answers a PayResp with
//    errCode -2 (user cancelled) by starting the app's <package>.wxapi.WXPayEntryActivity, whose
//    handleIntent call hands the PayResp to its onResp. Only a test's own call to
//    WXAPIFactory.setNextPayResult(int) changes the errCode of the next answer (0 = paid, -1 = error).
//  - Other request types are not supported (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    private static Integer sNextPayResult;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    /** Test-only: the errCode of the next pay answer (0 paid, -1 error, -2 cancelled). Used once. */
    public static synchronized void setNextPayResult(int errCode) {
        sNextPayResult = errCode;
    }

    private static synchronized int takeNextPayResult() {
        int code = sNextPayResult == null ? BaseResp.ErrCode.ERR_USER_CANCEL : sNextPayResult;
        sNextPayResult = null;
        return code;
    }

    private static final class StandInWXAPI implements IWXAPI {

        private final Context mContext;
        private String mAppId;
        private boolean mRegistered;

        StandInWXAPI(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                mAppId = appId;
            }
            mRegistered = mAppId != null && mAppId.length() > 0;
            return mRegistered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                Log.e(TAG, "sendReq: only PayReq is supported by the stand-in");
                return false;
            }
            if (!req.checkArgs()) {
                Log.e(TAG, "sendReq: PayReq is missing required fields");
                return false;
            }
            PayReq payReq = (PayReq) req;
            PayResp resp = new PayResp();
            resp.errCode = takeNextPayResult();
            resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付错误";
            resp.transaction = payReq.transaction;

            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtras(extras);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(KEY_COMMAND_TYPE)) {
                return false;
            }
            if (extras.getInt(KEY_COMMAND_TYPE) == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp resp = new PayResp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
            return false;
        }
    }
}
