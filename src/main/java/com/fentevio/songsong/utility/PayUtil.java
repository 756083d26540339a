/*
 * Starts Alipay and WeChat payments, with each request built on the device. aliPay builds a quoted
 * key=value order string, signs it with RSA-SHA1, URL-encodes the signature and runs PayTask on a
 * new thread; the result comes back through the caller's Handler. payWX fills a PayReq, signs its
 * sorted fields with an MD5 over a key-appended string and hands it to IWXAPI. Each instance holds
 * only the Activity given to from.
 */
package com.fentevio.songsong.utility;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.fentevio.songsong.service.ServiceAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 / 微信支付（订单在本地组装签名，不访问任何外部服务器）
 */
public class PayUtil {
    private static final String TAG = "PayUtil";

    /** 支付宝结果通过 Handler 返回的 what */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Serves as the PayTask context on the worker thread and as the context for creating the
     * WeChat API.
     */
    private final Activity mActivity;

    private PayUtil(Activity activity) {
        mActivity = activity;
    }

    public static PayUtil from(Activity activity) {
        return new PayUtil(activity);
    }

    /* ============================ 支付宝 ============================ */

    /**
     * 组装并签名订单，在子线程调起支付宝，结果字符串以 what=1 发给 handler。
     * 商户私钥无法解析时以空签名提交。
     */
    public void aliPay(String subject, String body, double price, long orderId, final Handler handler) {
        String orderInfo = getAliOrderInfo(subject, body, price, orderId);
        String sign = signRsa(orderInfo, CommonConstants.RSA_PRIVATE);
        // A null signature leaves this empty rather than encoding null.
        String encoded = "";
        if (sign != null) {
            try {
                encoded = URLEncoder.encode(sign, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
        }
        // sign and sign_type are appended after the signed text, so they are not part of the
        // content that was signed.
        final String payInfo = orderInfo + "&sign=\"" + encoded + "\"&sign_type=\"RSA\"";
        // pay runs off the UI thread. Its result string reaches the caller through handler and is
        // processed on that handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(payInfo, true);
                handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
            }
        }).start();
    }

    private String getAliOrderInfo(String subject, String body, double price, long orderId) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(CommonConstants.PARTNER).append("\"");
        sb.append("&seller_id=\"").append(CommonConstants.SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        // Locale.US keeps the decimal point a dot: 12.5 becomes "12.50" whatever the device
        // locale.
        sb.append("&total_fee=\"").append(String.format(Locale.US, "%.2f", price)).append("\"");
        sb.append("&notify_url=\"").append(ServiceAPI.WEB_API_SSORDERPAYBACK).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        sb.append("&return_url=\"m.alipay.com\"");
        return sb.toString();
    }

    /**
     * RSA-SHA1 签名（PKCS8 Base64 私钥），私钥不可用时返回 null
     */
    private static String signRsa(String content, String privateKey) {
        try {
            // The key string must be Base64 of a PKCS#8-encoded RSA private key. Any decoding, key
            // or signing failure goes to the catch below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "signRsa failed, sending empty sign: " + e);
            return null;
        }
    }

    /* ============================ 微信 ============================ */

    /**
     * 在本地组装 PayReq（prepayId 由订单推导，MD5 签名）并通过 IWXAPI 调起微信支付；
     * 支付结果由 wxapi.WXPayEntryActivity 接收
     */
    public void payWX(long orderId, double price, String name) {
        // Rounding matters: 0.29 * 100 is 28.999999999999996, which Math.round turns into 29 where
        // a plain cast would give 28.
        long totalFee = Math.round(price * 100); // 单位：分
        PayReq req = new PayReq();
        req.appId = CommonConstants.WX_APPID;
        req.partnerId = CommonConstants.WX_MCH_ID;
        // An MD5 of merchant id, order id, amount in fen and name, so the same order, amount and
        // name always give the same id.
        req.prepayId = "wx" + md5(CommonConstants.WX_MCH_ID + "|" + orderId + "|" + totalFee
                + "|" + (name == null ? "" : name));
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // TreeMap iterates its keys in ascending order, which is the sorted order that wxSign
        // joins them in.
        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", req.appId);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("timestamp", req.timeStamp);
        req.sign = wxSign(signParams);

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
        api.registerApp(CommonConstants.WX_APPID);
        // sendReq returning false means the request was not dispatched; this is only logged, and
        // the caller is not told.
        if (!api.sendReq(req)) {
            Log.e(TAG, "payWX: sendReq refused");
        }
    }

    /**
     * 微信签名：参数按 key 排序拼成 k=v&...&key=商户密钥，MD5 后转大写
     */
    private static String wxSign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            // Empty values are skipped: {appid=a, noncestr=b} gives "appid=a&noncestr=b&key=" plus
            // the merchant key before hashing.
            if (e.getValue() != null && e.getValue().length() > 0) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(CommonConstants.WX_API_KEY);
        return md5(sb.toString()).toUpperCase(Locale.US);
    }

    private static String genNonceStr() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        // 16 random bytes are Base64-encoded and then hashed, giving a 32-character lowercase hex
        // nonce.
        return md5(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so a negative byte prints as two hex
                // digits: -1 becomes "ff".
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
