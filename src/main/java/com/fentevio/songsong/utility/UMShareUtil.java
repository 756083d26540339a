/*
 * Shares text, an image and a link to Sina Weibo, SMS, QQ, WeChat friends, QQ Zone or WeChat
 * Moments through one shared Umeng social service held by a lazily created singleton. Each share
 * method follows the same order: set the text on the controller, pick the image, register the
 * platform handler, set any platform-specific content, then post. All methods write into the same
 * controller, so each call overwrites the content and media left by the previous one. A listener
 * maps the result code to the optional callback and, on most platforms, a toast.
 */
package com.fentevio.songsong.utility;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMShareUtil {
    /** 友盟分享 **/
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Created on first call to getInstance and kept for the life of the process, so every caller
     * shares one controller.
     */
    private static UMShareUtil mInstance = null;
    
    /**
     * UMShareUtil
     * @Title 友盟分享
     */
    private UMShareUtil() {

    }

    /**
     * getInstance
     * @Title 友盟分享实例化
     */
    public static synchronized UMShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UMShareUtil();
        }
        return mInstance;
    }

    /**
     * Returns the same controller the share methods configure, so anything set through it affects
     * the next share and is overwritten by it.
     */
    public UMSocialService getSocialService() {
        return mController;
    }

    /**
     * Bundled fallback image, used whenever the caller's imageurl is null or the empty string.
     */
    public final int share_img= R.drawable.share_logo;//分享默认图片
        
    /**
     * Receives the platform the SDK reports back; every share method accepts a null callback and
     * skips it.
     */
    public  interface OnShareCallBack{
        public void onSuccess(SHARE_MEDIA media);
        public void onFail(SHARE_MEDIA media);
        
    }
  
    /**
     * 新浪微博
     */
    public void shareWB(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        // Only content and the image are sent to Sina; the image comes from imageurl or falls back
        // to share_img.
        mController.setShareContent(content);
        UMImage umImage;
        // TextUtils.isEmpty is true for both null and "", so either gives UMImage(mContext,
        // share_img) instead of a remote image.
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }
        
        mController.setShareMedia(umImage);

        // The Sina handler is put on the config before postShare so the post can use it.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

     // 分享成功监听
        mController.postShare(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                // Only code 200 counts as success; any other code calls onFail and shows the
                // failure toast, which needs mContext still usable when the listener runs.
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 短信
     */
    public void shareMSG(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        // The SMS body is content and url joined by a space; a null url is concatenated as text,
        // so content "Hi" gives "Hi null".
        mController.setShareContent(content +" "+ url);
        /* 设置ShareMedia，一般为UMImage格式 */
        UMImage umImage;
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }
        mController.setShareMedia(umImage);

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        // The SMS handler is added to the SDK before the post so SHARE_MEDIA.SMS is available.
        smsHandler.addToSocialSDK();
        mController.postShare(mContext, SHARE_MEDIA.SMS, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                // Unlike the other platforms, an SMS success shows no toast; only failure does.
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * qq分享
     */
    public void shareQQ(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        mController.setShareContent(content);
        /* 设置ShareMedia，一般为UMImage格式 */
        UMImage umImage;
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }

        // The same umImage is also attached to qqShareContent below, which is then set as share
        // media as well.
        mController.setShareMedia(umImage);
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here before anything is posted.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(umImage);

        // url becomes the link target of the QQ message and title its heading.
        qqShareContent.setTargetUrl(url);
        // Set after the handler is added, so the QQ-specific content is on the controller when
        // postShare runs.
        mController.setShareMedia(qqShareContent);

        // 分享成功监听
        mController.postShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * 微信好友分享
     */
    public void shareWX(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        mController.setShareContent(content);
        /* 设置ShareMedia，一般为UMImage格式 */
        UMImage umImage;
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }
        mController.setShareMedia(umImage);
        String appId = "YOUR_WEIXIN_APP_ID";
        String appKey = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler((Activity) mContext, appId, appKey);
        wxHandler.addToSocialSDK();
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(content);
        // 设置title
        weixinContent.setTitle(title);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareImage(umImage);
        // The WeChat content object carries text, title, link and image together and is set last,
        // just before posting.
        mController.setShareMedia(weixinContent);

        // 分享成功监听
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * qq空间分享
     */
    public void shareQZone(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        mController.setShareContent(content);
        /* 设置ShareMedia，一般为UMImage格式 */
        UMImage umImage;
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }
        mController.setShareMedia(umImage);
        String appId = "YOUR_QZONE_APP_ID";
        String appKey = "YOUR_QZONE_APP_KEY";
        // QZone needs its own handler and content type; a non-Activity Context fails here with
        // ClassCastException.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        // 设置分享文字
        qzone.setShareContent(content);
        // 设置点击消息的跳转URL
        qzone.setTargetUrl(url);
        // 设置分享内容的标题
        qzone.setTitle(title);
        // 设置分享图片
        qzone.setShareImage(umImage);

        // Set after the handler is added, so the QZone content is what is on the controller when
        // the post starts.
        mController.setShareMedia(qzone);

        // 分享成功监听
        mController.postShare(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * @Title 朋友圈分享
     * @Description 要支持朋友圈分享，则需打开添加朋友圈开关
     */
    public void shareCirCle(final Context mContext, String content, String title, String url, String imageurl,final OnShareCallBack callBack) {
        mController.setShareContent(content);
        /* 设置ShareMedia，一般为UMImage格式 */
        UMImage umImage;
        if (TextUtils.isEmpty(imageurl)) {
            umImage=new UMImage(mContext, share_img);
        }else{
            umImage=new UMImage(mContext, imageurl);
        }
        mController.setShareMedia(umImage);
        String appId = "YOUR_WEIXIN_APP_ID";
        String appKey = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台 ---朋友圈分享
        UMWXHandler wxCircleHandler = new UMWXHandler((Activity) mContext, appId, appKey);
        // Uses the same app id and secret as shareWX; setToCircle(true) is what makes this handler
        // serve Moments rather than friend chats.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        // 设置分享文字
        circleMedia.setShareContent(content);
        // 设置分享内容的标题
        circleMedia.setTitle(title);
        // 设置分享内容跳转URL
        circleMedia.setTargetUrl(url);
        // 设置分享图片内容
        circleMedia.setShareImage(umImage);
        mController.setShareMedia(circleMedia);

        // 分享成功监听
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                // Same rule as the other platforms: 200 is success, anything else is failure.
                if (eCode == 200) {
                    if (callBack!=null) {
                        callBack.onSuccess(share_media);
                    }
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                }else{
                    if (callBack!=null) {
                        callBack.onFail(share_media);
                    }
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
