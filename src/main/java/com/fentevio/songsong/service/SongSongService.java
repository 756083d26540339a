/*
 * Builds one asynchronous request for each server endpoint the app uses: members, addresses,
 * orders, gifts, messages, tasks, reminders and friends. Every method first sets the endpoint URL
 * on the caller's SaDataProccessHandler. It then creates an anonymous SaAsyncTask whose
 * doInBackground fills a JSONObject of parameters and passes it through
 * ServiceParamterUtil.genParamterJSONObject. The result goes to the handler's request executor
 * together with a BaseHttpResponseHandler, which turns the reply into the method's result type,
 * mostly through ParseJsonToObject. Many methods read the current member id from the static
 * ApplicationData.mSsMemberInfo when the task runs, so that field must be set by then. Every
 * method starts its task with execute() and returns it, so the caller works with the task and its
 * handler, not with a direct value.
 */
package com.fentevio.songsong.service;

import android.util.Log;

import com.google.gson.Gson;
import com.fentevio.songsong.connect.BaseHttpResponseHandler;
import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaAsyncTask;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.CollectGiftDetailBean;
import com.fentevio.songsong.entity.CollectListBean;
import com.fentevio.songsong.entity.ContactBean;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.GoSignBean;
import com.fentevio.songsong.entity.MadePreviewInfo;
import com.fentevio.songsong.entity.MessageWrappertBean;
import com.fentevio.songsong.entity.MessageWrappertBean2;
import com.fentevio.songsong.entity.MessagesBean;
import com.fentevio.songsong.entity.NotifyBean;
import com.fentevio.songsong.entity.OrderGenerateInfo;
import com.fentevio.songsong.entity.OrderGeneratePayInfo;
import com.fentevio.songsong.entity.RedTipBean;
import com.fentevio.songsong.entity.RelationBean;
import com.fentevio.songsong.entity.SSTaskBean;
import com.fentevio.songsong.entity.SsCategoryInfo;
import com.fentevio.songsong.entity.SsGiftInfo;
import com.fentevio.songsong.entity.SsMemberAddressInfo;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.entity.SsMemberThird;
import com.fentevio.songsong.entity.SsMemberVirtualCurrencyRecord;
import com.fentevio.songsong.entity.SsOrderCustomInfo;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.entity.SsRechargePresent;
import com.fentevio.songsong.entity.SysCityInfo;
import com.fentevio.songsong.entity.TixianBean;
import com.fentevio.songsong.entity.TryLuckBean;
import com.fentevio.songsong.entity.UmengAccountInfo;
import com.fentevio.songsong.entity.UserGiftBean;
import com.fentevio.songsong.entity.VersionInfo;
import com.fentevio.songsong.entity.WealthRecordBean;
import com.fentevio.songsong.utility.ParseJsonToObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class SongSongService {
    /**
     * Holds the single instance handed out by getInstance. It is null until the first call and is
     * never cleared afterwards.
     */
    private static SongSongService mService = null;

    /**
     * Private so that the only way to get an instance is getInstance, which keeps every caller on
     * the same object.
     */
    private SongSongService() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * class keeps no per-request state of its own, so sharing one instance only shares the
     * methods. Each request's data lives in the task and handler it builds.
     */
    public static SongSongService getInstance() {
        if (mService == null) {
            mService = new SongSongService();
        }
        return mService;
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param type
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> getMcode(final String mobile, final String type,
                                                  SaDataProccessHandler<Void, Void, Void> handler) {
        // The URL is placed on the caller's handler before the task is built and started, so it is
        // already there when doInBackground issues the request. The same handler object supplies
        // the request executor used below, and it is what the task is constructed with. Every
        // method in this class sets its URL first in this way.
        handler.setUrl(ServiceAPI.WEB_API_GETMCODE);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                // Stays null unless executeRequest returns normally. For a Void request null is
                // also the success value, so a successful call and a failed one look the same
                // through this variable. They differ only in whether an error was recorded on the
                // task.
                Void result = null;
                try {
                    // The reply is not parsed: getResult returns null whatever payload it
                    // receives. Only whether executeRequest throws matters for this endpoint.
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    // With String values, put can only fail on a null name, and these names are
                    // literals, so this catch does not fire for these keys. A null mobile or type
                    // is not sent as JSON null: Android's JSONObject.put removes the key for a
                    // null value, so the field is simply missing from the request.
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // executeRequest gets three things: the parameters after genParamterJSONObject
                    // has processed them, the response handler, and null as the third argument.
                    // Every method here that returns a typed result passes a name such as
                    // 'memberInfo' there instead of null.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    // An SAException is recorded on the task with code 1, and the result stays
                    // null. Any other exception is only printed, so the caller then sees a null
                    // result with no recorded error.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        // The task is started here and returned already executing. Apart from this reference, the
        // only link back to the caller is the handler the task was built with.
        task.execute();
        return task;
    }

    /**
     * 注册
     *
     * @param mobile
     * @param mcode
     * @param type
     * @param pass
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> register(final String mobile,
                                                          final String mcode, final String type, final String pass, final String birthday,
                                                          SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Shares WEB_API_REGISTER with registerUmeng but sends only the phone-number fields. The
        // caller's type and birthday go out unchanged. Whatever payload reaches getResult is read
        // as an SsMemberInfo.
        handler.setUrl(ServiceAPI.WEB_API_REGISTER);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            // The cast requires the payload to be a JSONObject. A JSON array or a
                            // primitive fails here before ParseJsonToObject is reached, and that
                            // exception travels the same way as any other failure inside the
                            // request.
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("mcode", mcode);
                        requestParameter.put("type", type);
                        // The pass argument goes out under 'password'. findPassWord sends its
                        // password under 'newPassword' instead, so the two bodies are not
                        // interchangeable.
                        requestParameter.put("password", pass);
                        requestParameter.put("birthday", birthday);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'memberInfo' accompanies this request. Every method here that returns an
                    // SsMemberInfo passes the same name, except searchSSFriend, which passes
                    // 'member'.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    // Failure handling matches getMcode: an SAException is recorded with code 1
                    // and the returned SsMemberInfo stays null.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 登录
     *
     * @param mobile
     * @param pass
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> login(final String mobile,
                                                       final String pass,
                                                       SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Phone-and-password login. WEB_API_LOGIN also serves loginUmeng; the two bodies differ in
        // their fields and in 'type', which is "1" here and "2" there.
        handler.setUrl(ServiceAPI.WEB_API_LOGIN);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("password", pass);
                        // type is sent as the string "1" while loginDevice is the number 1, and
                        // JSON keeps that difference: the body holds
                        // {"type":"1","loginDevice":1,...}.
                        requestParameter.put("type", "1");
                        requestParameter.put("loginDevice", 1);
                        // BAIDU_CHANNELID is read when the task runs, not when login is called. A
                        // value assigned to that static field between the call and the task's
                        // execution is the one that gets sent. A null value leaves 'channelId' out
                        // of the body.
                        requestParameter.put("channelId", ApplicationData.BAIDU_CHANNELID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is read as an SsMemberInfo under 'memberInfo', the same as after
                    // register, so both flows hand the caller the same member type.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    // A login rejection that arrives as an SAException is recorded with code 1.
                    // Any other failure only prints its stack trace, and the caller sees just a
                    // null member.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 找回密码
     *
     * @param mobile
     * @param mcode
     * @param pass
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> findPassWord(final String mobile,
                                                      final String mcode, final String pass,
                                                      SaDataProccessHandler<Void, Void, Void> handler) {
        // Resets a password using a verification code. The reply body is discarded, so success
        // shows only as the absence of a recorded error.
        handler.setUrl(ServiceAPI.WEB_API_FINDPASSWORD);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            // Returns null without looking at the payload; the endpoint's reply
                            // carries nothing this method keeps.
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("mcode", mcode);
                        // The new password goes out as 'newPassword', not 'password' as in
                        // register, login and bindMobile.
                        requestParameter.put("newPassword", pass);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 社会化登录
     *
     * @param mUmengAccountInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> loginUmeng(
            final UmengAccountInfo mUmengAccountInfo,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Third-party login against the same endpoint as login, but with no password. The identity
        // fields come from the UmengAccountInfo, and type is fixed to "2".
        handler.setUrl(ServiceAPI.WEB_API_LOGIN);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Every getter runs inside doInBackground, so the account object must
                        // still hold its values when the task runs. A null mUmengAccountInfo
                        // throws NullPointerException here. That exception escapes the
                        // JSONException catch and is printed by the outer catch, the request is
                        // never sent, and no error is recorded.
                        requestParameter.put("tag", mUmengAccountInfo.getTag());
                        requestParameter.put("unionId", mUmengAccountInfo.getUnionId());
                        requestParameter.put("nickname", mUmengAccountInfo.getNickname());
                        requestParameter.put("token", mUmengAccountInfo.getToken());
                        requestParameter.put("openId", mUmengAccountInfo.getOpenId());
                        requestParameter.put("icon", mUmengAccountInfo.getIcon());
                        // type is the string "2", matching the string form login uses for "1". The
                        // token is sent here but not by registerUmeng or bingThirdParty.
                        requestParameter.put("type", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The member comes back under 'memberInfo' exactly as in login, so the caller
                    // can treat both logins' results alike.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 社会化注册
     *
     * @param mobile
     * @param mcode
     * @param type
     * @param pass
     * @param getmUmengAccountInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> registerUmeng(
            final String mobile, final String mcode, final String type,
            final String pass, final UmengAccountInfo getmUmengAccountInfo, final String birthday,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Sends the phone fields of register plus the profile fields of the account object to the
        // same register endpoint, and reads an SsMemberInfo back.
        handler.setUrl(ServiceAPI.WEB_API_REGISTER);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("mcode", mcode);
                        requestParameter.put("type", type);
                        requestParameter.put("password", pass);
                        // birthday is the separate argument, not a field of the account object;
                        // everything from nickname on comes from getmUmengAccountInfo.
                        requestParameter.put("birthday", birthday);
                        // Unlike loginUmeng, the account's token is not sent here. Any getter that
                        // returns null leaves its key out of the body rather than sending JSON
                        // null.
                        requestParameter.put("nickname",
                                getmUmengAccountInfo.getNickname());
                        requestParameter.put("icon", getmUmengAccountInfo.getIcon());
                        requestParameter.put("tag", getmUmengAccountInfo.getTag());
                        requestParameter.put("unionId",
                                getmUmengAccountInfo.getUnionId());
                        requestParameter.put("openId",
                                getmUmengAccountInfo.getOpenId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    // A failure in any of these steps leaves the result null. Only an SAException
                    // leaves a recorded error, with code 1.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param mcode
     * @param type
     * @param pass
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> bindMobile(final String mobile,
                                                            final String mcode, final String type, final String pass, final String birthday,
                                                            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Carries the same fields as register plus the current member's id, sent to
        // WEB_API_BINDMOBILE, and reads an SsMemberInfo back.
        handler.setUrl(ServiceAPI.WEB_API_BINDMOBILE);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("mcode", mcode);
                        requestParameter.put("type", type);
                        requestParameter.put("password", pass);
                        requestParameter.put("birthday", birthday);
                        // The id is read from ApplicationData.mSsMemberInfo when the task runs. If
                        // that field is null, the NullPointerException escapes the JSONException
                        // catch and is printed by the outer catch. The task then returns null with
                        // no error recorded and no request sent.
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'memberInfo' again names the reply, so the caller receives the member record
                    // in the same shape as after register.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 修改个人信息
     *
     * @param nickname
     * @param sex
     * @param birthday
     * @param sign
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> modifyMemberInfo(
            final String nickname, final String sex, final String birthday,
            final String sign,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Updates nickname, sex, birthday and signature for the member whose id is in
        // ApplicationData.mSsMemberInfo, and reads the SsMemberInfo returned.
        handler.setUrl(ServiceAPI.WEB_API_MODIFYMEMBERINFO);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("nickname", nickname);
                        // The sex label becomes a code: "男" gives 0, "女" gives 1, "保密" gives 2.
                        // Any other string keeps the starting value 0, so an unexpected label is
                        // sent as 0, the same as "男". A null sex throws NullPointerException from
                        // equals, which skips the request entirely.
                        int sex_tag = 0;
                        if (sex.equals("男")) {
                            sex_tag = 0;
                        } else if (sex.equals("女")) {
                            sex_tag = 1;
                        } else if (sex.equals("保密")) {
                            sex_tag = 2;
                        }
                        // The code is sent as a JSON number; for example, sex "女" produces
                        // {"sex":1,...}.
                        requestParameter.put("sex", sex_tag);
                        requestParameter.put("birthday", birthday);
                        requestParameter.put("sign", sign);
                        // The id is read when the task runs and has the same null precondition as
                        // in bindMobile.
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 绑定第三方账号
     *
     * @param mUmengAccountInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> bingThirdParty(
            final UmengAccountInfo mUmengAccountInfo,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Sends the third-party identity fields, without a token, together with the current
        // member's id to WEB_API_BINGTHIRDPARTY, and reads the SsMemberInfo returned.
        handler.setUrl(ServiceAPI.WEB_API_BINGTHIRDPARTY);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The same five account fields as registerUmeng minus its phone fields; a
                        // null account object throws here and the request is skipped.
                        requestParameter.put("nickname",
                                mUmengAccountInfo.getNickname());
                        requestParameter.put("icon", mUmengAccountInfo.getIcon());
                        requestParameter.put("tag", mUmengAccountInfo.getTag());
                        requestParameter.put("unionId",
                                mUmengAccountInfo.getUnionId());
                        requestParameter.put("openId",
                                mUmengAccountInfo.getOpenId());
                        // The current member's id is read from ApplicationData.mSsMemberInfo when
                        // the task runs.
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 常用地址列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SsMemberAddressInfo>> getCommonAddressList(
            SaDataProccessHandler<Void, Void, List<SsMemberAddressInfo>> handler) {
        // Fetches the current member's saved addresses as a list. The reply is turned into a list
        // through getObjectList, not parsed as a single object.
        handler.setUrl(ServiceAPI.WEB_API_COMMONADDRESS);
        SaAsyncTask<Void, Void, List<SsMemberAddressInfo>> task = new SaAsyncTask<Void, Void, List<SsMemberAddressInfo>>(
                handler) {

            @Override
            protected List<SsMemberAddressInfo> doInBackground(Void... params) {
                List<SsMemberAddressInfo> result = null;
                try {
                    BaseHttpResponseHandler<List<SsMemberAddressInfo>> dataHandler = new BaseHttpResponseHandler<List<SsMemberAddressInfo>>() {
                        @Override
                        public List<SsMemberAddressInfo> getResult(Object jsonObj)
                                throws SAException {
                            // getObjectList receives the payload uncast, as a plain Object. So,
                            // unlike the single-object parsers here, this step has no JSONObject
                            // cast that could fail.
                            List<SsMemberAddressInfo> resultData = ParseJsonToObject
                                    .getObjectList(SsMemberAddressInfo.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Only the member id is sent, and under the key 'id'. setDefaultAddress
                        // sends the member id as 'memberId' and uses 'id' for the address.
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The third argument is 'addresseList' for this endpoint; each element of the
                    // list is built as an SsMemberAddressInfo.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "addresseList");
                } catch (SAException e) {
                    // On an SAException the list stays null rather than empty, so the caller must
                    // check for null before iterating.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 添加常用地址
     *
     * @param area
     * @param address
     * @param name
     * @param mobile
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> addCommonAddress(final String area,
                                                          final String address, final String name, final String mobile,
                                                          SaDataProccessHandler<Void, Void, Void> handler) {
        // Saves a new address for the current member. The reply is discarded, so the new address's
        // id does not reach the caller from this call; getCommonAddressList returns it with the
        // others.
        handler.setUrl(ServiceAPI.WEB_API_ADDCOMMONADDRESS);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // All four address fields go out as the caller's strings unchanged. A null
                        // one is left out of the body rather than sent as JSON null.
                        requestParameter.put("area", area);
                        requestParameter.put("address", address);
                        requestParameter.put("name", name);
                        requestParameter.put("mobile", mobile);
                        // The owner is the member in ApplicationData.mSsMemberInfo, read when the
                        // task runs. A null field there skips the request with no recorded error.
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 编辑常用地址
     *
     * @param mAddressId
     * @param area
     * @param address
     * @param name
     * @param mobile
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> updateCommonAddress(
            final long mAddressId, final String area, final String address,
            final String name, final String mobile,
            SaDataProccessHandler<Void, Void, Void> handler) {
        // Edits an existing address identified by mAddressId. Unlike addCommonAddress, no member
        // id is sent, only the address id and the new values.
        handler.setUrl(ServiceAPI.WEB_API_UPDATECOMMONADDRESS);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("area", area);
                        requestParameter.put("address", address);
                        // The long id goes out as a JSON number under 'addressId'.
                        // delCommonAddress and setDefaultAddress send an address id under 'id'
                        // instead.
                        requestParameter.put("addressId", mAddressId);
                        requestParameter.put("name", name);
                        requestParameter.put("mobile", mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    // As in the other Void requests, a successful edit and an unrecorded failure
                    // both return null; only an SAException leaves code 1 on the task.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 删除常用地址
     *
     * @param mAddressId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> delCommonAddress(final long mAddressId,
                                                          SaDataProccessHandler<Void, Void, Void> handler) {
        // Deletes one address. The only parameter is the address id, sent as 'id', and the reply
        // is discarded.
        handler.setUrl(ServiceAPI.WEB_API_DELCOMMONADDRESS);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // No member id accompanies the delete, so the address id alone identifies
                        // what is removed.
                        requestParameter.put("id", mAddressId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 设为默认地址
     *
     * @param mAddressId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> setDefaultAddress(final long mAddressId,
                                                           SaDataProccessHandler<Void, Void, Void> handler) {
        // Marks one address as the default. The address id is 'id' and the owner is 'memberId',
        // the reverse of getCommonAddressList, where 'id' carries the member id.
        handler.setUrl(ServiceAPI.WEB_API_SETDEFAULTADDRESS);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both values are numbers: the long argument and the member's id as read
                        // from ApplicationData.mSsMemberInfo.
                        requestParameter.put("id", mAddressId);
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 修改头像
     *
     * @param imgData
     * @param imgName
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> modifyMemberPic(final String imgData,final String imgName,
                                                         SaDataProccessHandler<Void, Void, Void> handler) {
        // Uploads a new profile picture as string data with its file name. Nothing is read from
        // the reply, whereas changeUserBg sends the same three fields and gets an SsMemberInfo
        // back.
        handler.setUrl(ServiceAPI.WEB_API_MODIFYMEMBERPIC);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The member id is read from ApplicationData.mSsMemberInfo when the task
                        // runs, so changing that field before the task starts changes whose
                        // picture is sent.
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                        requestParameter.put("imgName", imgName);
                        // imgData is put into the JSON as one string, so the caller must already
                        // have turned the image into text; the whole image then travels inside the
                        // request body.
                        requestParameter.put("imgData", imgData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 个人详情
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> getMemberInfo(final long id,
                                                               SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Loads a member's details by an explicit id argument rather than from ApplicationData, so
        // it can fetch any member whose id the caller holds.
        handler.setUrl(ServiceAPI.WEB_API_GETMEMBERINFO);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The id goes out as a JSON number; for example, id 42 gives {"id":42}.
                        requestParameter.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is parsed as an SsMemberInfo under 'memberInfo', the same shape
                    // the login and register calls return.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 订单生成
     *
     * @param mOrderGenerateInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderInfo> orderGenerate(
            final OrderGenerateInfo mOrderGenerateInfo,
            SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Creates an order from an OrderGenerateInfo. Rather than putting fields one by one, the
        // whole object is converted with ParseJsonToObject.getJsonFromObj, so whatever that
        // conversion produces becomes the request parameters.
        handler.setUrl(ServiceAPI.WEB_API_ORDERGENERATE);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {
                        @Override
                        public SsOrderInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject.getObject(
                                    SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    // There is no JSONException catch around this step. If the conversion throws
                    // anything other than SAException, the exception is only printed, nothing is
                    // sent, and the task returns null.
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mOrderGenerateInfo);
                    // 'orderInfo' accompanies the request, and the reply becomes an SsOrderInfo.
                    // orderGeneratePay, payOrderIsSuccess, collectOrderGenerate, payHelpFriend and
                    // queryOrderById use the same name and result type.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    // An SAException here is recorded with code 1; preview and madeEleCard
                    // additionally record other exceptions, but this method does not.
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    //订单生成后支付

    public SaAsyncTask<Void, Void, SsOrderInfo> orderGeneratePay(
            final OrderGeneratePayInfo mOrderGenerateInfo,
            SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Same flow as orderGenerate, but the object converted into the request is an
        // OrderGeneratePayInfo and the URL is WEB_API_ORDERGEN_PAY.
        handler.setUrl(ServiceAPI.WEB_API_ORDERGEN_PAY);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {
                        @Override
                        public SsOrderInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject.getObject(
                                    SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    // Conversion failures other than SAException are only printed and leave the
                    // result null, as in orderGenerate.
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mOrderGenerateInfo);
                    // The reply is parsed exactly as in orderGenerate, so both calls hand the
                    // caller an SsOrderInfo.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取个人相关礼
     *
     * @param handler
     */
    public SaAsyncTask<Void, Void, List<SsGiftInfo>> getMemberQGift(
            SaDataProccessHandler<Void, Void, List<SsGiftInfo>> handler) {
        // Lists gift entries for the current member. The member id comes from
        // ApplicationData.mSsMemberInfo rather than from an argument, unlike the later list
        // methods, which take memberId as a String parameter.
        handler.setUrl(ServiceAPI.WEB_API_GETMEMBERQGIFT);
        SaAsyncTask<Void, Void, List<SsGiftInfo>> task = new SaAsyncTask<Void, Void, List<SsGiftInfo>>(
                handler) {

            @Override
            protected List<SsGiftInfo> doInBackground(Void... params) {
                List<SsGiftInfo> result = null;
                try {
                    BaseHttpResponseHandler<List<SsGiftInfo>> dataHandler = new BaseHttpResponseHandler<List<SsGiftInfo>>() {
                        @Override
                        public List<SsGiftInfo> getResult(Object jsonObj)
                                throws SAException {
                            // Each element is built as an SsGiftInfo through getObjectList; the
                            // payload is passed uncast.
                            List<SsGiftInfo> resultData = ParseJsonToObject
                                    .getObjectList(SsGiftInfo.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'giftInfoList' accompanies this request; the member id in the body is
                    // whatever getId returns at the time the task runs.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "giftInfoList");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 短信预览
     *
     * @param handler
     */
    public SaAsyncTask<Void, Void, SsOrderCustomInfo> preview(
            final MadePreviewInfo mMadeOrderGenerateTextInfo,
            SaDataProccessHandler<Void, Void, SsOrderCustomInfo> handler) {
        // Requests a preview of a custom message. The MadePreviewInfo is converted whole with
        // getJsonFromObj, and the reply is parsed into an SsOrderCustomInfo.
        handler.setUrl(ServiceAPI.WEB_PAGE_PREVIEW);
        SaAsyncTask<Void, Void, SsOrderCustomInfo> task = new SaAsyncTask<Void, Void, SsOrderCustomInfo>(
                handler) {

            @Override
            protected SsOrderCustomInfo doInBackground(Void... params) {
                SsOrderCustomInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderCustomInfo> dataHandler = new BaseHttpResponseHandler<SsOrderCustomInfo>() {
                        @Override
                        public SsOrderCustomInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderCustomInfo resultData = ParseJsonToObject.getObject(
                                    SsOrderCustomInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    // The converted object is sent as is; madeEleCard builds the same body and
                    // then adds an orderId before sending.
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mMadeOrderGenerateTextInfo);

                    // 'custom' accompanies the request; madeEleCard uses the same name and the
                    // same result type.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "custom");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This method and madeEleCard are the only ones here that also report
                    // exceptions other than SAException. The message is wrapped in a new
                    // SAException with code 7 and recorded with code 7, so a conversion or parsing
                    // failure reaches the caller instead of being only printed.
                    this.setErrorObj(new SAException(7,
                            e.getMessage()), 7);
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * SS币充值
     *
     * @param chargeId
     * @param numerical
     * @param allNumerical
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberVirtualCurrencyRecord> ssBReCharge(
            final long chargeId, final int numerical, final int allNumerical,
            SaDataProccessHandler<Void, Void, SsMemberVirtualCurrencyRecord> handler) {
        // Sends the chosen recharge option and amounts for the current member, and parses the
        // reply into an SsMemberVirtualCurrencyRecord.
        handler.setUrl(ServiceAPI.WEB_API_SSBRECHARGE);
        SaAsyncTask<Void, Void, SsMemberVirtualCurrencyRecord> task = new SaAsyncTask<Void, Void, SsMemberVirtualCurrencyRecord>(
                handler) {

            @Override
            protected SsMemberVirtualCurrencyRecord doInBackground(Void... params) {
                SsMemberVirtualCurrencyRecord result = null;
                try {
                    BaseHttpResponseHandler<SsMemberVirtualCurrencyRecord> dataHandler = new BaseHttpResponseHandler<SsMemberVirtualCurrencyRecord>() {
                        @Override
                        public SsMemberVirtualCurrencyRecord getResult(Object jsonObject)
                                throws SAException {
                            SsMemberVirtualCurrencyRecord resultData = ParseJsonToObject
                                    .getObject(SsMemberVirtualCurrencyRecord.class,
                                            (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                        // chargeId is a long and both amounts are ints, all sent as JSON numbers.
                        // Nothing here ties allNumerical to numerical; the method forwards
                        // whatever pair the caller supplies.
                        requestParameter.put("chargeId", chargeId);
                        requestParameter.put("numerical", numerical);
                        requestParameter.put("allNumerical", allNumerical);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'memberVCR' accompanies the request, and the reply is parsed as a single
                    // record, not a list.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberVCR");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 提现申请
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> applyForRefund(final String price,
                                                        SaDataProccessHandler<Void, Void, Void> handler) {
        // Submits a withdrawal request for the given price on behalf of the current member. The
        // price travels as a string exactly as the caller formatted it, for example "12.50".
        handler.setUrl(ServiceAPI.WEB_API_APPLYFORREFUND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            // The result type is Void, which has no instances, so a successful
                            // call can only yield null. The call to getObject still casts the
                            // payload to JSONObject, so a reply of another JSON type fails at this
                            // point even though nothing is kept.
                            Void resultData = ParseJsonToObject.getObject(Void.class,
                                    (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("id",
                                ApplicationData.mSsMemberInfo.getId());
                        // The member id is read when the task runs; with no member set, the
                        // NullPointerException skips the request and nothing is recorded.
                        requestParameter.put("price", price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 兑换
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, WealthRecordBean> integralExchange(
            final String exchangeIntegral,
            SaDataProccessHandler<Void, Void, WealthRecordBean> handler) {
        // Exchanges the amount exchangeIntegral for the current member and returns the
        // WealthRecordBean from the reply. The amount is a string here, as with giveCredit and
        // giveRed.
        handler.setUrl(ServiceAPI.WEB_API_INTEGRALEXCHANGE);
        SaAsyncTask<Void, Void, WealthRecordBean> task = new SaAsyncTask<Void, Void, WealthRecordBean>(
                handler) {

            @Override
            protected WealthRecordBean doInBackground(Void... params) {
                WealthRecordBean result = null;
                try {
                    BaseHttpResponseHandler<WealthRecordBean> dataHandler = new BaseHttpResponseHandler<WealthRecordBean>() {
                        @Override
                        public WealthRecordBean getResult(Object jsonObject)
                                throws SAException {
                            WealthRecordBean resultData = ParseJsonToObject
                                    .getObject(WealthRecordBean.class,
                                            (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                        // The amount is forwarded without any numeric check; a non-numeric string
                        // is sent just as it is.
                        requestParameter.put("exchangeIntegral", exchangeIntegral);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'integralExchangeRecord' accompanies the request, and the reply is parsed
                    // into one WealthRecordBean, the same result type giveCredit and giveRed
                    // produce.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "integralExchangeRecord");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 社会化信息列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SsMemberThird>> getClientMemberThird(
            SaDataProccessHandler<Void, Void, List<SsMemberThird>> handler) {
        // Lists the current member's third-party account entries, each built as an SsMemberThird
        // through getObjectList.
        handler.setUrl(ServiceAPI.WEB_API_GETCLIENTMEMBERTHIRD);
        SaAsyncTask<Void, Void, List<SsMemberThird>> task = new SaAsyncTask<Void, Void, List<SsMemberThird>>(
                handler) {

            @Override
            protected List<SsMemberThird> doInBackground(Void... params) {
                List<SsMemberThird> result = null;
                try {
                    BaseHttpResponseHandler<List<SsMemberThird>> dataHandler = new BaseHttpResponseHandler<List<SsMemberThird>>() {
                        @Override
                        public List<SsMemberThird> getResult(Object jsonObj)
                                throws SAException {
                            List<SsMemberThird> resultData = ParseJsonToObject
                                    .getObjectList(SsMemberThird.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Only the member id is sent, read from ApplicationData.mSsMemberInfo when
                        // the task runs.
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'memberThirdList' accompanies the request; on an SAException the list stays
                    // null rather than empty.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberThirdList");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取品类列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SsCategoryInfo>> getCategoryList(
            SaDataProccessHandler<Void, Void, List<SsCategoryInfo>> handler) {
        // Fetches the category list. The request always carries memberId 7, whatever
        // ApplicationData.mSsMemberInfo holds, so every user sends the identical request.
        handler.setUrl(ServiceAPI.WEB_PAGE_GETCATEGORYLIST);
        SaAsyncTask<Void, Void, List<SsCategoryInfo>> task = new SaAsyncTask<Void, Void, List<SsCategoryInfo>>(
                handler) {

            @Override
            protected List<SsCategoryInfo> doInBackground(Void... params) {
                List<SsCategoryInfo> result = null;
                try {
                    BaseHttpResponseHandler<List<SsCategoryInfo>> dataHandler = new BaseHttpResponseHandler<List<SsCategoryInfo>>() {
                        @Override
                        public List<SsCategoryInfo> getResult(Object jsonObj)
                                throws SAException {
                            // Each element becomes an SsCategoryInfo; the payload is passed to
                            // getObjectList uncast.
                            List<SsCategoryInfo> resultData = ParseJsonToObject
                                    .getObjectList(SsCategoryInfo.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", 7);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'catgoryInfoList' is the name passed for this list, exactly as written here.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "catgoryInfoList");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 发送短信
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> messageSend(final String mobile,
                                                     final long orderId, final long memberId,
                                                     SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends mobile, orderId and memberId to the message-send endpoint; nothing is kept from
        // the reply.
        handler.setUrl(ServiceAPI.WEB_API_MESSAGESEND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            // The Void parse step still casts the payload to JSONObject, as in
                            // applyForRefund, so only a JSON object reply gets through it.
                            Void resultData = ParseJsonToObject.getObject(Void.class,
                                    (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both ids are the caller's arguments, not values from ApplicationData, so
                        // the caller decides whose order is sent.
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 微信分享
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> weixinSend(final long orderId,
                                                    final long memberId,
                                                    SaDataProccessHandler<Void, Void, Void> handler) {
        // Same as messageSend without a phone number, sent to WEB_API_WEIXINSEND: only orderId and
        // memberId are sent.
        handler.setUrl(ServiceAPI.WEB_API_WEIXINSEND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            Void resultData = ParseJsonToObject.getObject(Void.class,
                                    (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both ids are longs and go out as JSON numbers; no zero check is applied,
                        // unlike friendId in reWeixinSend.
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 转赠微信分享
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Integer> reWeixinSend(final long orderId,
                                                         final long memberId, final long friendId,
                                                         SaDataProccessHandler<Void, Void, Integer> handler) {
        // A variant of weixinSend that can name a friend, and it returns the Integer that
        // getResult extracts, with 'success' passed as the name.
        handler.setUrl(ServiceAPI.WEB_API_REWEIXINSEND);
        SaAsyncTask<Void, Void, Integer> task = new SaAsyncTask<Void, Void, Integer>(
                handler) {

            @Override
            protected Integer doInBackground(Void... params) {
                Integer result = null;
                try {
                    BaseHttpResponseHandler<Integer> dataHandler = new BaseHttpResponseHandler<Integer>() {
                        @Override
                        public Integer getResult(Object jsonObject) throws SAException {
                            // The payload must already be a java.lang.Integer; a Long or a String
                            // would throw ClassCastException here. intValue unboxes it and the
                            // assignment boxes it again, so the value itself is unchanged.
                            Integer resultData = ((Integer) jsonObject).intValue();
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // A friendId of 0 means no friend, so the key is left out instead of
                        // sending 0. For example, orderId 5, memberId 9 and friendId 0 send only
                        // {"orderId":5,"memberId":9}.
                        if (friendId != 0) {
                            requestParameter.put("friendId", friendId);
                        }
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "success");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any failure the result is null, not 0, so the caller must check for null
                // before unboxing.
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 转赠短信分享
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> reMessageSend(final String mobile,
                                                       final long orderId, final long memberId,
                                                       SaDataProccessHandler<Void, Void, Void> handler) {
        // Builds the identical request body to messageSend (mobile, orderId, memberId) and sends
        // it to WEB_API_REMESSAGESEND instead.
        handler.setUrl(ServiceAPI.WEB_API_REMESSAGESEND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            // The same Void parse as messageSend, including its JSONObject cast.
                            Void resultData = ParseJsonToObject.getObject(Void.class,
                                    (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("mobile", mobile);
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取城市数据
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SysCityInfo>> getCities(
            SaDataProccessHandler<Void, Void, List<SysCityInfo>> handler) {
        // Fetches the full city list with no parameters at all.
        handler.setUrl(ServiceAPI.WEB_API_GETCITIES);
        SaAsyncTask<Void, Void, List<SysCityInfo>> task = new SaAsyncTask<Void, Void, List<SysCityInfo>>(
                handler) {

            @Override
            protected List<SysCityInfo> doInBackground(Void... params) {
                List<SysCityInfo> result = null;
                try {
                    BaseHttpResponseHandler<List<SysCityInfo>> dataHandler = new BaseHttpResponseHandler<List<SysCityInfo>>() {
                        @Override
                        public List<SysCityInfo> getResult(Object jsonObject)
                                throws SAException {
                            // Each element becomes a SysCityInfo. queryChildListByCityId uses the
                            // same parser and the same 'cities' name.
                            List<SysCityInfo> resultData = ParseJsonToObject
                                    .getObjectList(SysCityInfo.class, jsonObject);
                            return resultData;
                        }
                    };
                    // null is passed straight to executeRequest without going through
                    // genParamterJSONObject, which makes this the only request in this class that
                    // skips that utility.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    null,
                                    dataHandler, "cities");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 通过父级 id获取城市数据
     *
     * @param cityId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SysCityInfo>> queryChildListByCityId(
            final long cityId,
            SaDataProccessHandler<Void, Void, List<SysCityInfo>> handler) {
        // Fetches the cities under a parent id. It uses the same SysCityInfo list parser and
        // 'cities' name as getCities, so both produce the same kind of list.
        handler.setUrl(ServiceAPI.WEB_API_QUERYCHILDLISTBYCITYID);
        SaAsyncTask<Void, Void, List<SysCityInfo>> task = new SaAsyncTask<Void, Void, List<SysCityInfo>>(
                handler) {

            @Override
            protected List<SysCityInfo> doInBackground(Void... params) {
                List<SysCityInfo> result = null;
                try {
                    BaseHttpResponseHandler<List<SysCityInfo>> dataHandler = new BaseHttpResponseHandler<List<SysCityInfo>>() {
                        @Override
                        public List<SysCityInfo> getResult(Object jsonObject)
                                throws SAException {
                            List<SysCityInfo> resultData = ParseJsonToObject
                                    .getObjectList(SysCityInfo.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // cityId goes out as a JSON number; the value 0 is sent as is, with no
                        // special case.
                        requestParameter.put("cityId", cityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "cities");
                } catch (SAException e) {
                    // Here setErrorObj receives only the exception, as in getRechargeType and
                    // getRedPacketTip. Every other method passes code 1 for an SAException.
                    this.setErrorObj(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取充值赠送列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SsRechargePresent>> getRechargeType(
            SaDataProccessHandler<Void, Void, List<SsRechargePresent>> handler) {
        // Loads the recharge bonus options. There are no parameters, so genParamterJSONObject
        // receives null instead of a built JSONObject.
        handler.setUrl(ServiceAPI.WEB_API_GETRECHARGETYPE);
        SaAsyncTask<Void, Void, List<SsRechargePresent>> task = new SaAsyncTask<Void, Void, List<SsRechargePresent>>(
                handler) {

            @Override
            protected List<SsRechargePresent> doInBackground(Void... params) {
                List<SsRechargePresent> result = null;
                try {
                    BaseHttpResponseHandler<List<SsRechargePresent>> dataHandler = new BaseHttpResponseHandler<List<SsRechargePresent>>() {
                        @Override
                        public List<SsRechargePresent> getResult(Object jsonObject)
                                throws SAException {
                            // Each element becomes an SsRechargePresent through getObjectList,
                            // read under 'rechargePresentList'.
                            List<SsRechargePresent> resultData = ParseJsonToObject
                                    .getObjectList(SsRechargePresent.class, jsonObject);
                            return resultData;
                        }
                    };

                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil.genParamterJSONObject(null),
                                    dataHandler, "rechargePresentList");
                } catch (SAException e) {
                    // Recorded without a code, as in queryChildListByCityId.
                    this.setErrorObj(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取红包枚举
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<RedTipBean>> getRedPacketTip(
            SaDataProccessHandler<Void, Void, List<RedTipBean>> handler) {
        // Loads the red-packet tip entries in the same parameterless way as getRechargeType, using
        // the name 'list', which getMyNotify also uses.
        handler.setUrl(ServiceAPI.WEB_API_REDPACKET_TIP);
        SaAsyncTask<Void, Void, List<RedTipBean>> task = new SaAsyncTask<Void, Void, List<RedTipBean>>(handler) {

            @Override
            protected List<RedTipBean> doInBackground(Void... params) {
                List<RedTipBean> result = null;
                try {
                    BaseHttpResponseHandler<List<RedTipBean>> dataHandler = new BaseHttpResponseHandler<List<RedTipBean>>() {
                        @Override
                        public List<RedTipBean> getResult(Object jsonObject)
                                throws SAException {
                            // Each element becomes a RedTipBean; the uncast payload goes straight
                            // to getObjectList.
                            List<RedTipBean> resultData = ParseJsonToObject
                                    .getObjectList(RedTipBean.class, jsonObject);
                            return resultData;
                        }
                    };

                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil.genParamterJSONObject(null),
                                    dataHandler, "list");
                } catch (SAException e) {
                    // Also the one-argument setErrorObj form; other failures are only printed.
                    this.setErrorObj(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 再次去支付
     *
     * @param mOrderInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderInfo> payOrderIsSuccess(
            final SsOrderInfo mOrderInfo,
            SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Sends an existing SsOrderInfo back, converted whole with getJsonFromObj, and parses the
        // reply into an SsOrderInfo. Nothing here writes to the object passed in; the reply
        // arrives as a separate object.
        handler.setUrl(ServiceAPI.WEB_API_PAYORDERISSUCCESS);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {
                        @Override
                        public SsOrderInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject
                                    .getObject(SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };

                    // Whatever fields the conversion emits for the order become the request body,
                    // so adding a field to SsOrderInfo can change what this request sends.
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mOrderInfo);

                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 检测更新
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, VersionInfo> checkForUpdate(
            final int versionNumber,
            SaDataProccessHandler<Void, Void, VersionInfo> handler) {
        // Sends the caller's versionNumber as a JSON number and parses the reply into a
        // VersionInfo. Comparing versions is left to whoever reads that result.
        handler.setUrl(ServiceAPI.WEB_API_CHECKFORUPDATE);
        SaAsyncTask<Void, Void, VersionInfo> task = new SaAsyncTask<Void, Void, VersionInfo>(
                handler) {

            @Override
            protected VersionInfo doInBackground(Void... params) {
                VersionInfo result = null;
                try {
                    BaseHttpResponseHandler<VersionInfo> dataHandler = new BaseHttpResponseHandler<VersionInfo>() {
                        @Override
                        public VersionInfo getResult(Object jsonObject)
                                throws SAException {
                            VersionInfo resultData = ParseJsonToObject.getObject(
                                    VersionInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("versionNumber", versionNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 'SsAppVersion' accompanies the request; a failure leaves the VersionInfo
                    // null.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "SsAppVersion");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 返回某用户的接收到的礼物信息
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<MessagesBean>> queryMessages(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<MessagesBean>> handler) {
        // Lists messages for the given member. The id is taken as a String and goes out as a JSON
        // string, for example {"memberId":"15"}, not as a number.
        handler.setUrl(ServiceAPI.WEB_API_QUERYMESSAGES);
        SaAsyncTask<Void, Void, List<MessagesBean>> task = new SaAsyncTask<Void, Void, List<MessagesBean>>(
                handler) {

            @Override
            protected List<MessagesBean> doInBackground(Void... params) {
                List<MessagesBean> result = null;
                try {
                    BaseHttpResponseHandler<List<MessagesBean>> dataHandler = new BaseHttpResponseHandler<List<MessagesBean>>() {
                        @Override
                        public List<MessagesBean> getResult(Object jsonObject)
                                throws SAException {
                            // Each element becomes a MessagesBean, read under 'messageList'.
                            List<MessagesBean> resultData = ParseJsonToObject
                                    .getObjectList(MessagesBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "messageList");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 按类型返回消息中心数据
     *
     * @param memberId
     * @param type
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, MessageWrappertBean> queryMessagesByType(
            final String memberId, final int type, final int curPage,
            SaDataProccessHandler<Void, Void, MessageWrappertBean> handler) {
        // Fetches one page of message-centre data of a given type. type and curPage are sent as
        // numbers and memberId as a string, for example {"memberId":"15","type":2,"curPage":1}.
        handler.setUrl(ServiceAPI.WEB_API_QUERYMESSAGESBYTYPE);
        SaAsyncTask<Void, Void, MessageWrappertBean> task = new SaAsyncTask<Void, Void, MessageWrappertBean>(
                handler) {

            @Override
            protected MessageWrappertBean doInBackground(Void... params) {
                MessageWrappertBean result = null;
                try {
                    BaseHttpResponseHandler<MessageWrappertBean> dataHandler = new BaseHttpResponseHandler<MessageWrappertBean>() {
                        @Override
                        public MessageWrappertBean getResult(Object jsonObject) throws SAException {
                            // 'map' is parsed as one MessageWrappertBean object, not a list, so
                            // the page's entries sit inside that wrapper.
                            MessageWrappertBean resultData = ParseJsonToObject
                                    .getObject(MessageWrappertBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("type", type);
                        requestParameter.put("curPage", curPage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 幸运抽奖
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<TryLuckBean>> getLuckTry(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<TryLuckBean>> handler) {
        // Fetches the lucky-draw entries for a member, read under 'lucks' into TryLuckBean items.
        handler.setUrl(ServiceAPI.WEB_API_TRYLUCK);
        SaAsyncTask<Void, Void, List<TryLuckBean>> task = new SaAsyncTask<Void, Void, List<TryLuckBean>>(
                handler) {

            @Override
            protected List<TryLuckBean> doInBackground(Void... params) {
                List<TryLuckBean> result = null;
                try {
                    BaseHttpResponseHandler<List<TryLuckBean>> dataHandler = new BaseHttpResponseHandler<List<TryLuckBean>>() {
                        @Override
                        public List<TryLuckBean> getResult(Object jsonObject) throws SAException {
                            List<TryLuckBean> resultData = ParseJsonToObject
                                    .getObjectList(TryLuckBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // memberId is the caller's string, sent as a JSON string.
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "lucks");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 任务列表
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<TryLuckBean>> getTasks(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<TryLuckBean>> handler) {
        // Uses the same TryLuckBean parser as getLuckTry but a different URL and the name 'tasks',
        // so the two lists share one element type.
        handler.setUrl(ServiceAPI.WEB_API_GETTASKS);
        SaAsyncTask<Void, Void, List<TryLuckBean>> task = new SaAsyncTask<Void, Void, List<TryLuckBean>>(
                handler) {

            @Override
            protected List<TryLuckBean> doInBackground(Void... params) {
                List<TryLuckBean> result = null;
                try {
                    BaseHttpResponseHandler<List<TryLuckBean>> dataHandler = new BaseHttpResponseHandler<List<TryLuckBean>>() {
                        @Override
                        public List<TryLuckBean> getResult(Object jsonObject) throws SAException {
                            List<TryLuckBean> resultData = ParseJsonToObject
                                    .getObjectList(TryLuckBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Sent exactly like getLuckTry's body; only the endpoint and reply name
                        // separate the calls.
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "tasks");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 赠送幸运积分
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, WealthRecordBean> giveCredit(
            final long memberId,
            final long receiveId,
            final String numerical,
            SaDataProccessHandler<Void, Void, WealthRecordBean> handler) {
        // Sends numerical points from memberId to receiveId and returns the WealthRecordBean read
        // under 'record'. The amount is a string and both ids are longs.
        handler.setUrl(ServiceAPI.WEB_API_GIVECREDIT);
        SaAsyncTask<Void, Void, WealthRecordBean> task = new SaAsyncTask<Void, Void, WealthRecordBean>(
                handler) {

            @Override
            protected WealthRecordBean doInBackground(Void... params) {
                WealthRecordBean result = null;
                try {
                    BaseHttpResponseHandler<WealthRecordBean> dataHandler = new BaseHttpResponseHandler<WealthRecordBean>() {
                        @Override
                        public WealthRecordBean getResult(Object jsonObject) throws SAException {
                            WealthRecordBean resultData = ParseJsonToObject
                                    .getObject(WealthRecordBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both ids come from the caller, not ApplicationData, so nothing here
                        // checks that memberId is the current member.
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("receiveId", receiveId);
                        requestParameter.put("numerical", numerical);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "record");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 赠送红包
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, WealthRecordBean> giveRed(
            final long memberId,
            final long receiveId,
            final String numerical,
            SaDataProccessHandler<Void, Void, WealthRecordBean> handler) {
        // Built exactly like giveCredit, field for field, but sent to WEB_API_GIVERED; only the
        // URL differs.
        handler.setUrl(ServiceAPI.WEB_API_GIVERED);
        SaAsyncTask<Void, Void, WealthRecordBean> task = new SaAsyncTask<Void, Void, WealthRecordBean>(
                handler) {

            @Override
            protected WealthRecordBean doInBackground(Void... params) {
                WealthRecordBean result = null;
                try {
                    BaseHttpResponseHandler<WealthRecordBean> dataHandler = new BaseHttpResponseHandler<WealthRecordBean>() {
                        @Override
                        public WealthRecordBean getResult(Object jsonObject) throws SAException {
                            WealthRecordBean resultData = ParseJsonToObject
                                    .getObject(WealthRecordBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The same three keys and types as giveCredit, with the amount as a string
                        // and both ids as JSON numbers.
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("receiveId", receiveId);
                        requestParameter.put("numerical", numerical);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "record");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 修改背景图
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> changeUserBg(
            final String imgData,final String imgName,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Uploads a background image with the same fields as modifyMemberPic, but returns the
        // SsMemberInfo read under 'memberInfo' instead of nothing.
        handler.setUrl(ServiceAPI.WEB_API_CHANGEBG);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The member id is read from ApplicationData.mSsMemberInfo when the task
                        // runs, while imgName and imgData come from the caller.
                        requestParameter.put("memberId",
                                ApplicationData.mSsMemberInfo.getId());
                        requestParameter.put("imgName", imgName);
                        requestParameter.put("imgData", imgData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 修改隐私
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> changeYinsi(
            final long id,
            final int isOpen,
            SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Sends an explicit member id and the isOpen flag to WEB_API_DISPLAY and parses an
        // SsMemberInfo back. isOpen is an int, so the caller picks the value sent.
        handler.setUrl(ServiceAPI.WEB_API_DISPLAY);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // id is the caller's long, not the stored member, and both values go out
                        // as JSON numbers.
                        requestParameter.put("id", id);
                        requestParameter.put("isOpen", isOpen);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 推送绑定
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> changePushBind(final String channelId, final String memberId,
                                                        SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends a push channel id and a member id, with loginDevice fixed to 1 as in login.
        // firstPushBind sends the same channel without a member id.
        handler.setUrl(ServiceAPI.WEB_API_PUSH);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject)
                                throws SAException {
                            // A Void parse with a JSONObject cast, as in applyForRefund; the
                            // result can only be null.
                            Void resultData = ParseJsonToObject.getObject(Void.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("channelId", channelId);
                        requestParameter.put("memberId", memberId);
                        // loginDevice is the number 1 here, the same value login sends.
                        requestParameter.put("loginDevice", 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 首次推送绑定
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> firstPushBind(final String channelId,
                                                       SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends only the channel id and loginDevice 1, with no member id at all, to
        // WEB_API_FIRSTPUSHBIND.
        handler.setUrl(ServiceAPI.WEB_API_FIRSTPUSHBIND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject)
                                throws SAException {
                            Void resultData = ParseJsonToObject
                                    .getObject(Void.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // A null channelId leaves the key out, so the body would then hold only
                        // loginDevice.
                        requestParameter.put("channelId", channelId);
                        requestParameter.put("loginDevice", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 领取详情
     *
     * @param mOrderGenerateInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, CollectGiftDetailBean> getCollectDetail(
            final OrderGenerateInfo mOrderGenerateInfo,
            SaDataProccessHandler<Void, Void, CollectGiftDetailBean> handler) {
        // Reuses OrderGenerateInfo as the request body, converted whole as in orderGenerate. It
        // posts to WEB_API_COLLECTORDER and parses the 'orderInfo' reply into a
        // CollectGiftDetailBean rather than an SsOrderInfo.
        handler.setUrl(ServiceAPI.WEB_API_COLLECTORDER);
        SaAsyncTask<Void, Void, CollectGiftDetailBean> task = new SaAsyncTask<Void, Void, CollectGiftDetailBean>(
                handler) {

            @Override
            protected CollectGiftDetailBean doInBackground(Void... params) {
                CollectGiftDetailBean result = null;
                try {
                    BaseHttpResponseHandler<CollectGiftDetailBean> dataHandler = new BaseHttpResponseHandler<CollectGiftDetailBean>() {
                        @Override
                        public CollectGiftDetailBean getResult(Object jsonObject)
                                throws SAException {
                            CollectGiftDetailBean resultData = ParseJsonToObject.getObject(
                                    CollectGiftDetailBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mOrderGenerateInfo);
                    // The same 'orderInfo' name as orderGenerate, but a different bean type is
                    // built from it here.
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 我的心愿
     *
     * @param curPage
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, UserGiftBean> getMyWant(final int curPage,
                                                           final long memberId,
                                                           SaDataProccessHandler<Void, Void, UserGiftBean> handler) {
        // Fetches one page of the member's wish list. The 'map' reply becomes one UserGiftBean,
        // the type getMyRecieve, getMySend, getMyCollect and getMyALL also return.
        handler.setUrl(ServiceAPI.WEB_API_MYWANT);
        SaAsyncTask<Void, Void, UserGiftBean> task = new SaAsyncTask<Void, Void, UserGiftBean>(
                handler) {

            @Override
            protected UserGiftBean doInBackground(Void... params) {
                UserGiftBean result = null;
                try {
                    BaseHttpResponseHandler<UserGiftBean> dataHandler = new BaseHttpResponseHandler<UserGiftBean>() {
                        @Override
                        public UserGiftBean getResult(Object jsonObject)
                                throws SAException {
                            UserGiftBean resultData = ParseJsonToObject.getObject(
                                    UserGiftBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both numbers are turned into strings by appending "". Page 2 for member
                        // 15 goes out as {"curPage":"2","memberId":"15"}, unlike
                        // queryMessagesByType, where curPage is a JSON number.
                        requestParameter.put("curPage", curPage + "");
                        requestParameter.put("memberId", memberId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 我的收礼
     *
     * @param curPage
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, UserGiftBean> getMyRecieve(final int curPage,
                                                              final long memberId,
                                                              SaDataProccessHandler<Void, Void, UserGiftBean> handler) {
        // Same page request as getMyWant with string-valued curPage and memberId, sent to
        // WEB_API_MYRECIEVE.
        handler.setUrl(ServiceAPI.WEB_API_MYRECIEVE);
        SaAsyncTask<Void, Void, UserGiftBean> task = new SaAsyncTask<Void, Void, UserGiftBean>(
                handler) {

            @Override
            protected UserGiftBean doInBackground(Void... params) {
                UserGiftBean result = null;
                try {
                    BaseHttpResponseHandler<UserGiftBean> dataHandler = new BaseHttpResponseHandler<UserGiftBean>() {
                        @Override
                        public UserGiftBean getResult(Object jsonObject)
                                throws SAException {
                            UserGiftBean resultData = ParseJsonToObject.getObject(
                                    UserGiftBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Stringified the same way as in getMyWant; page 1 for member 15 gives
                        // {"curPage":"1","memberId":"15"}.
                        requestParameter.put("curPage", curPage + "");
                        requestParameter.put("memberId", memberId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 我的送礼
     *
     * @param curPage
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, UserGiftBean> getMySend(final int curPage,
                                                           final long memberId,
                                                           SaDataProccessHandler<Void, Void, UserGiftBean> handler) {
        // Same page request again, sent to WEB_API_MYSEND, and parsed into a UserGiftBean under
        // 'map'.
        handler.setUrl(ServiceAPI.WEB_API_MYSEND);
        SaAsyncTask<Void, Void, UserGiftBean> task = new SaAsyncTask<Void, Void, UserGiftBean>(
                handler) {

            @Override
            protected UserGiftBean doInBackground(Void... params) {
                UserGiftBean result = null;
                try {
                    BaseHttpResponseHandler<UserGiftBean> dataHandler = new BaseHttpResponseHandler<UserGiftBean>() {
                        @Override
                        public UserGiftBean getResult(Object jsonObject)
                                throws SAException {
                            UserGiftBean resultData = ParseJsonToObject.getObject(
                                    UserGiftBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Both values go out as strings, as in the other UserGiftBean page
                        // methods.
                        requestParameter.put("curPage", curPage + "");
                        requestParameter.put("memberId", memberId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 我的收藏
     *
     * @param curPage
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, UserGiftBean> getMyCollect(final int curPage,
                                                              final long memberId,
                                                              SaDataProccessHandler<Void, Void, UserGiftBean> handler) {
        // Same page request, sent to WEB_API_MYCOLLECT.
        handler.setUrl(ServiceAPI.WEB_API_MYCOLLECT);
        SaAsyncTask<Void, Void, UserGiftBean> task = new SaAsyncTask<Void, Void, UserGiftBean>(
                handler) {

            @Override
            protected UserGiftBean doInBackground(Void... params) {
                UserGiftBean result = null;
                try {
                    BaseHttpResponseHandler<UserGiftBean> dataHandler = new BaseHttpResponseHandler<UserGiftBean>() {
                        @Override
                        public UserGiftBean getResult(Object jsonObject)
                                throws SAException {
                            UserGiftBean resultData = ParseJsonToObject.getObject(
                                    UserGiftBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // Stringified page and member id, matching the other four UserGiftBean
                        // methods.
                        requestParameter.put("curPage", curPage + "");
                        requestParameter.put("memberId", memberId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 全部列表
     *
     * @param curPage
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, UserGiftBean> getMyALL(final int curPage,
                                                          final long memberId,
                                                          SaDataProccessHandler<Void, Void, UserGiftBean> handler) {
        // Same page request, sent to WEB_API_MYALL; the five UserGiftBean methods differ only in
        // their URL constant.
        handler.setUrl(ServiceAPI.WEB_API_MYALL);
        SaAsyncTask<Void, Void, UserGiftBean> task = new SaAsyncTask<Void, Void, UserGiftBean>(
                handler) {

            @Override
            protected UserGiftBean doInBackground(Void... params) {
                UserGiftBean result = null;
                try {
                    BaseHttpResponseHandler<UserGiftBean> dataHandler = new BaseHttpResponseHandler<UserGiftBean>() {
                        @Override
                        public UserGiftBean getResult(Object jsonObject)
                                throws SAException {
                            UserGiftBean resultData = ParseJsonToObject.getObject(
                                    UserGiftBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The same string conversion; curPage 0 would go out as "0" with no
                        // special case.
                        requestParameter.put("curPage", curPage + "");
                        requestParameter.put("memberId", memberId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 绑定支付宝账户
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> bindAli(final String memberId,
                                                         final String alipayAcount, final String alipayName,
                                                         SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Sends a payment account and account name for a member and returns the SsMemberInfo read
        // under 'memberInfo'.
        handler.setUrl(ServiceAPI.WEB_API_BINDPAY);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        // Both account values are forwarded unchanged; the key names are exactly
                        // as they appear here.
                        requestParameter.put("alipayAcount", alipayAcount);
                        requestParameter.put("alipayName", alipayName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 解绑支付宝账户
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> unBindAli(final String memberId,
                                                           SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // The counterpart of bindAli: sends only memberId and returns the SsMemberInfo from the
        // reply.
        handler.setUrl(ServiceAPI.WEB_API_UNBINDPAY);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 签到
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, GoSignBean> goSign(final String memberId,
                                                      SaDataProccessHandler<Void, Void, GoSignBean> handler) {
        // Performs the sign-in for a member and parses the reply named 'mi' into a GoSignBean.
        // getSignRecord reads sign-in information as an SsMemberInfo instead.
        handler.setUrl(ServiceAPI.WEB_API_DOSIGN);
        SaAsyncTask<Void, Void, GoSignBean> task = new SaAsyncTask<Void, Void, GoSignBean>(
                handler) {

            @Override
            protected GoSignBean doInBackground(Void... params) {
                GoSignBean result = null;
                try {
                    BaseHttpResponseHandler<GoSignBean> dataHandler = new BaseHttpResponseHandler<GoSignBean>() {
                        @Override
                        public GoSignBean getResult(Object jsonObject)
                                throws SAException {
                            // The payload must be a JSONObject for the cast before getObject
                            // builds the GoSignBean.
                            GoSignBean resultData = ParseJsonToObject.getObject(
                                    GoSignBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "mi");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 签到任务列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SSTaskBean>> getSignTasks(final String memberId,
                                                                  SaDataProccessHandler<Void, Void, List<SSTaskBean>> handler) {
        // This and getRecieveTasks, getCollectTasks and getSendTasks send the same memberId string
        // and parse SSTaskBean lists. They differ only in URL and reply name, which is
        // 'taskCheckin' here.
        handler.setUrl(ServiceAPI.WEB_API_TASKSIGN);
        SaAsyncTask<Void, Void, List<SSTaskBean>> task = new SaAsyncTask<Void, Void, List<SSTaskBean>>(
                handler) {

            @Override
            protected List<SSTaskBean> doInBackground(Void... params) {
                List<SSTaskBean> result = null;
                try {
                    BaseHttpResponseHandler<List<SSTaskBean>> dataHandler = new BaseHttpResponseHandler<List<SSTaskBean>>() {
                        @Override
                        public List<SSTaskBean> getResult(Object jsonObject)
                                throws SAException {
                            // Each element becomes an SSTaskBean through getObjectList.
                            List<SSTaskBean> resultData = ParseJsonToObject.getObjectList(SSTaskBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "taskCheckin");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 收礼任务列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SSTaskBean>> getRecieveTasks(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<SSTaskBean>> handler) {
        // The second of the four task-list methods, reading 'taskReceives' from
        // WEB_API_TASKRECIEVE.
        handler.setUrl(ServiceAPI.WEB_API_TASKRECIEVE);
        SaAsyncTask<Void, Void, List<SSTaskBean>> task = new SaAsyncTask<Void, Void, List<SSTaskBean>>(
                handler) {

            @Override
            protected List<SSTaskBean> doInBackground(Void... params) {
                List<SSTaskBean> result = null;
                try {
                    BaseHttpResponseHandler<List<SSTaskBean>> dataHandler = new BaseHttpResponseHandler<List<SSTaskBean>>() {
                        @Override
                        public List<SSTaskBean> getResult(Object jsonObject)
                                throws SAException {
                            List<SSTaskBean> resultData = ParseJsonToObject.getObjectList(SSTaskBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // memberId is sent as the caller's string, just as in getSignTasks.
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "taskReceives");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 集礼任务列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SSTaskBean>> getCollectTasks(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<SSTaskBean>> handler) {
        // The third task-list method, reading 'taskCollectOrder' from WEB_API_TASKCOLLECT.
        handler.setUrl(ServiceAPI.WEB_API_TASKCOLLECT);
        SaAsyncTask<Void, Void, List<SSTaskBean>> task = new SaAsyncTask<Void, Void, List<SSTaskBean>>(
                handler) {

            @Override
            protected List<SSTaskBean> doInBackground(Void... params) {
                List<SSTaskBean> result = null;
                try {
                    BaseHttpResponseHandler<List<SSTaskBean>> dataHandler = new BaseHttpResponseHandler<List<SSTaskBean>>() {
                        @Override
                        public List<SSTaskBean> getResult(Object jsonObject)
                                throws SAException {
                            List<SSTaskBean> resultData = ParseJsonToObject.getObjectList(SSTaskBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "taskCollectOrder");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 送礼任务列表
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<SSTaskBean>> getSendTasks(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<SSTaskBean>> handler) {
        // The fourth task-list method, reading 'taskSendGifts' from WEB_API_TASKSEND.
        handler.setUrl(ServiceAPI.WEB_API_TASKSEND);
        SaAsyncTask<Void, Void, List<SSTaskBean>> task = new SaAsyncTask<Void, Void, List<SSTaskBean>>(
                handler) {

            @Override
            protected List<SSTaskBean> doInBackground(Void... params) {
                List<SSTaskBean> result = null;
                try {
                    BaseHttpResponseHandler<List<SSTaskBean>> dataHandler = new BaseHttpResponseHandler<List<SSTaskBean>>() {
                        @Override
                        public List<SSTaskBean> getResult(Object jsonObject)
                                throws SAException {
                            List<SSTaskBean> resultData = ParseJsonToObject.getObjectList(SSTaskBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "taskSendGifts");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取用户的提现记录
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<TixianBean>> getCashout(
            final String memberId,
            SaDataProccessHandler<Void, Void, List<TixianBean>> handler) {
        // Lists the member's withdrawal records, read under 'cashoutList' into TixianBean items.
        handler.setUrl(ServiceAPI.WEB_API_CASHOUT);
        SaAsyncTask<Void, Void, List<TixianBean>> task = new SaAsyncTask<Void, Void, List<TixianBean>>(
                handler) {

            @Override
            protected List<TixianBean> doInBackground(Void... params) {
                List<TixianBean> result = null;
                try {
                    BaseHttpResponseHandler<List<TixianBean>> dataHandler = new BaseHttpResponseHandler<List<TixianBean>>() {
                        @Override
                        public List<TixianBean> getResult(Object jsonObject)
                                throws SAException {
                            // On an SAException this list stays null rather than empty.
                            List<TixianBean> resultData = ParseJsonToObject.getObjectList(TixianBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "cashoutList");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 对好友进行重命名
     *
     * @param id
     * @param nickName
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> updateFriend(final String id, final String nickName,
                                                      SaDataProccessHandler<Void, Void, Void> handler) {
        // Renames a friend entry: id identifies the entry and nickName is the new name, both
        // strings. The reply is ignored.
        handler.setUrl(ServiceAPI.WEB_API_UPDATEFRIEND);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // id is sent as a JSON string here, while addSSFriend and deleteContact
                        // send their ids as numbers.
                        requestParameter.put("id", id);
                        requestParameter.put("nickName", nickName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 取消集礼
     *
     * @param orderId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> cancelCollect(final long orderId,
                                                       SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends only orderId to WEB_API_CANCELCOLLECT. No member id is sent, and the reply is
        // discarded.
        handler.setUrl(ServiceAPI.WEB_API_CANCELCOLLECT);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {

                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("orderId", orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 发起集礼支付
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderInfo> collectOrderGenerate(final long orderId, final String memberId,
                                                                     final String price, final String sscoin, final String redWallet, final int credit,
                                                                     SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Sends the order id, member id and the payment parts price, sscoin, redWallet (strings)
        // and credit (int) to WEB_API_PAYSELF, and reads an SsOrderInfo under 'orderInfo'.
        handler.setUrl(ServiceAPI.WEB_API_PAYSELF);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {

                        @Override
                        public SsOrderInfo getResult(Object jsonObject) throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject
                                    .getObject(SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                        // The amount goes out under 'price' here, while payHelpFriend sends the
                        // same argument as 'payPrice'.
                        requestParameter.put("price", price);
                        requestParameter.put("sscoin", sscoin);
                        requestParameter.put("redWallet", redWallet);
                        // credit is an int and goes out as a JSON number, while the other three
                        // amounts stay strings exactly as the caller formatted them.
                        requestParameter.put("credit", credit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 发起助力支付
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderInfo> payHelpFriend(final long orderId, final String memberId,
                                                              final String price, final String sscoin, final String redWallet, final int credit,
                                                              SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Takes the same arguments as collectOrderGenerate and posts them to
        // WEB_API_HELPFRIENDPAY. The only difference in the body is the key used for the amount.
        handler.setUrl(ServiceAPI.WEB_API_HELPFRIENDPAY);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {

                        @Override
                        public SsOrderInfo getResult(Object jsonObject) throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject
                                    .getObject(SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("memberId", memberId);
                        // 'payPrice' carries the price argument here, so the two payment methods'
                        // bodies must be edited separately.
                        requestParameter.put("payPrice", price);
                        requestParameter.put("sscoin", sscoin);
                        requestParameter.put("redWallet", redWallet);
                        requestParameter.put("credit", credit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 制作艺术贺卡
     *
     * @param orderId
     * @param mMadeOrderGenerateTextInfo
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderCustomInfo> madeEleCard(final long orderId,
                                                                  final MadePreviewInfo mMadeOrderGenerateTextInfo,
                                                                  SaDataProccessHandler<Void, Void, SsOrderCustomInfo> handler) {
        // Like preview, but the converted MadePreviewInfo gets the orderId added before sending,
        // and the request goes to WEB_PAGE_ELECARD.
        handler.setUrl(ServiceAPI.WEB_PAGE_ELECARD);
        SaAsyncTask<Void, Void, SsOrderCustomInfo> task = new SaAsyncTask<Void, Void, SsOrderCustomInfo>(
                handler) {

            @Override
            protected SsOrderCustomInfo doInBackground(Void... params) {
                SsOrderCustomInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderCustomInfo> dataHandler = new BaseHttpResponseHandler<SsOrderCustomInfo>() {
                        @Override
                        public SsOrderCustomInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderCustomInfo resultData = ParseJsonToObject.getObject(
                                    SsOrderCustomInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = ParseJsonToObject
                            .getJsonFromObj(mMadeOrderGenerateTextInfo);
                    try {
                        // put replaces any 'orderId' the converted object already carried, so the
                        // argument always wins. If getJsonFromObj returned null, this line throws
                        // NullPointerException, and the outer catch reports it with code 7.
                        requestParameter.put("orderId", orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "custom");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in preview, exceptions other than SAException are also recorded, wrapped
                    // as SAException code 7 with their message.
                    this.setErrorObj(new SAException(7,
                            e.getMessage()), 7);
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 分享
     *
     * @param type
     * @param friendId
     * @param memberId
     * @param giftId
     * @param orderId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> shareMsg(final int type,
                                                  final long friendId, final long memberId, final long giftId,
                                                  final long orderId,
                                                  SaDataProccessHandler<Void, Void, Void> handler) {
        // Reports a share event. friendId, memberId and type are always sent; giftId and orderId
        // are optional.
        handler.setUrl(ServiceAPI.WEB_API_SHAREMSG);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("friendId", friendId);
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("type", type);
                        // Zero means absent for both optional ids. giftId 0 with orderId 31 sends
                        // orderId only, and both 0 send just friendId, memberId and type. friendId
                        // is sent even when it is 0, unlike in reWeixinSend.
                        if (giftId != 0) {
                            requestParameter.put("giftId", giftId);
                        }
                        if (orderId != 0) {
                            requestParameter.put("orderId", orderId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 查看集礼状态
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, CollectListBean> getCollectState(
            final long orderId,
            SaDataProccessHandler<Void, Void, CollectListBean> handler) {
        // Checks a collection order by orderId and parses the 'map' reply into a CollectListBean.
        handler.setUrl(ServiceAPI.WEB_API_GETCOLLECTSTATE);
        SaAsyncTask<Void, Void, CollectListBean> task = new SaAsyncTask<Void, Void, CollectListBean>(
                handler) {

            @Override
            protected CollectListBean doInBackground(Void... params) {
                CollectListBean result = null;
                try {
                    BaseHttpResponseHandler<CollectListBean> dataHandler = new BaseHttpResponseHandler<CollectListBean>() {
                        @Override
                        public CollectListBean getResult(Object jsonObject)
                                throws SAException {
                            // This parser bypasses ParseJsonToObject: it turns the JSONObject back
                            // into text and has Gson build the CollectListBean, logging the raw
                            // JSON first.
                            Log.e("result", "" + ((JSONObject) jsonObject).toString());
                            CollectListBean resultData = new Gson().fromJson(((JSONObject) jsonObject).toString(), CollectListBean.class);
                            // The null checks stop the logging from throwing when the reply has no
                            // gift or no list. The bean is returned with those fields still null,
                            // so readers of the result must check them too.
                            Log.e("result", "" + (resultData.getGift() == null ? null : resultData.getGift().getName()));
                            Log.e("result", "" + (resultData.getList() == null ? null : resultData.getList().size()));
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("orderId", orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 活动消息
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, MessageWrappertBean2> getActivityMessages(
            final String memberId, final int curPage,
            SaDataProccessHandler<Void, Void, MessageWrappertBean2> handler) {
        // Fetches one page of activity messages. curPage is a JSON number and memberId a string,
        // and 'map' becomes a MessageWrappertBean2, a different wrapper type from the one
        // queryMessagesByType returns.
        handler.setUrl(ServiceAPI.WEB_API_GETACTIVITYMSG);
        SaAsyncTask<Void, Void, MessageWrappertBean2> task = new SaAsyncTask<Void, Void, MessageWrappertBean2>(
                handler) {

            @Override
            protected MessageWrappertBean2 doInBackground(Void... params) {
                MessageWrappertBean2 result = null;
                try {
                    BaseHttpResponseHandler<MessageWrappertBean2> dataHandler = new BaseHttpResponseHandler<MessageWrappertBean2>() {
                        @Override
                        public MessageWrappertBean2 getResult(Object jsonObject) throws SAException {
                            MessageWrappertBean2 resultData = ParseJsonToObject
                                    .getObject(MessageWrappertBean2.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("curPage", curPage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "map");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 查询订单
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsOrderInfo> queryOrderById(final long orderId,
                                                               SaDataProccessHandler<Void, Void, SsOrderInfo> handler) {
        // Loads one order by id and parses 'orderInfo' into an SsOrderInfo.
        handler.setUrl(ServiceAPI.WEB_API_QUERYORDER);
        SaAsyncTask<Void, Void, SsOrderInfo> task = new SaAsyncTask<Void, Void, SsOrderInfo>(
                handler) {

            @Override
            protected SsOrderInfo doInBackground(Void... params) {
                SsOrderInfo result = null;
                try {
                    BaseHttpResponseHandler<SsOrderInfo> dataHandler = new BaseHttpResponseHandler<SsOrderInfo>() {
                        @Override
                        public SsOrderInfo getResult(Object jsonObject)
                                throws SAException {
                            SsOrderInfo resultData = ParseJsonToObject.getObject(
                                    SsOrderInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    // This put has no JSONException catch of its own; a failure here would reach
                    // the outer catch, be printed, and skip the request.
                    requestParameter.put("orderId", orderId);
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "orderInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * Sends only the memberId to WEB_API_CLEARSHOP and discards the reply. The caller learns of
     * success only from the absence of a recorded error.
     */
    public SaAsyncTask<Void, Void, Void> clearShop(final String memberId, SaDataProccessHandler<Void, Void, Void> handler) {
        handler.setUrl(ServiceAPI.WEB_API_CLEARSHOP);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {

                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId",memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 查询签到信息
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> getSignRecord(final String memberId,
                                                               SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Reads sign-in information for a member. It arrives as an SsMemberInfo under
        // 'memberInfo', not as the GoSignBean that goSign returns.
        handler.setUrl(ServiceAPI.WEB_API_GETSIGNRECORD);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 查询未读消息 count
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Integer> getUnReadMsg(final String memberId,
                                                         SaDataProccessHandler<Void, Void, Integer> handler) {
        // Returns the unread count read under 'count'. getCartNum uses the same name and Integer
        // parser with a different URL.
        handler.setUrl(ServiceAPI.WEB_API_QUERYUNREDMSG);
        SaAsyncTask<Void, Void, Integer> task = new SaAsyncTask<Void, Void, Integer>(
                handler) {

            @Override
            protected Integer doInBackground(Void... params) {
                Integer result = null;
                try {
                    BaseHttpResponseHandler<Integer> dataHandler = new BaseHttpResponseHandler<Integer>() {
                        @Override
                        public Integer getResult(Object jsonObject) throws SAException {
                            // As in reWeixinSend, the payload must be an Integer instance: 3
                            // arrives as 3, but a count sent as a string would fail the cast.
                            Integer resultData = ((Integer) jsonObject).intValue();
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "count");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failure returns null, not 0, so the caller should not unbox the result without
                // a check.
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 查询购物车 count
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Integer> getCartNum(final String memberId,
                                                       SaDataProccessHandler<Void, Void, Integer> handler) {
        // Same shape as getUnReadMsg, sent to WEB_API_QUERYCARTNUM, with the same Integer cast on
        // the payload.
        handler.setUrl(ServiceAPI.WEB_API_QUERYCARTNUM);
        SaAsyncTask<Void, Void, Integer> task = new SaAsyncTask<Void, Void, Integer>(
                handler) {

            @Override
            protected Integer doInBackground(Void... params) {
                Integer result = null;
                try {
                    BaseHttpResponseHandler<Integer> dataHandler = new BaseHttpResponseHandler<Integer>() {
                        @Override
                        public Integer getResult(Object jsonObject) throws SAException {
                            Integer resultData = ((Integer) jsonObject).intValue();
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "count");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 修改手机号
     *
     * @param memberId
     * @param newMobile
     * @param mcode
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> modifyMobile(final String memberId,
                                                              final String newMobile, final String mcode,
                                                              SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Sends memberId, newMobile and the verification code mcode, and returns the SsMemberInfo
        // read under 'memberInfo'.
        handler.setUrl(ServiceAPI.WEB_API_MODIFYMOBILE);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("newMobile", newMobile);
                        // All three values are the caller's strings; a null one is left out of the
                        // body.
                        requestParameter.put("mcode", mcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memberInfo");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 添加提醒
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, NotifyBean> addNewRemind(final String memberId, final String remindTime,
                                                            final String content, SaDataProccessHandler<Void, Void, NotifyBean> handler) {
        // Creates a reminder with a time and content for a member. The 'memorialDay' reply becomes
        // a NotifyBean, the same name and type used by deleteRemind and turnRemind.
        handler.setUrl(ServiceAPI.WEB_API_ADDNEWREMIND);
        SaAsyncTask<Void, Void, NotifyBean> task = new SaAsyncTask<Void, Void, NotifyBean>(
                handler) {

            @Override
            protected NotifyBean doInBackground(Void... params) {
                NotifyBean result = null;
                try {
                    BaseHttpResponseHandler<NotifyBean> dataHandler = new BaseHttpResponseHandler<NotifyBean>() {
                        @Override
                        public NotifyBean getResult(Object jsonObject)
                                throws SAException {
                            NotifyBean resultData = ParseJsonToObject.getObject(
                                    NotifyBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        // remindTime is forwarded as the caller's string. This method does no
                        // parsing or format check on it.
                        requestParameter.put("remindTime", remindTime);
                        requestParameter.put("content", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memorialDay");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 删除提醒
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, NotifyBean> deleteRemind(final String id,
                                                            SaDataProccessHandler<Void, Void, NotifyBean> handler) {
        // Deletes a reminder by its string id and still parses a NotifyBean from the reply.
        handler.setUrl(ServiceAPI.WEB_API_DELETEREMIND);
        SaAsyncTask<Void, Void, NotifyBean> task = new SaAsyncTask<Void, Void, NotifyBean>(
                handler) {

            @Override
            protected NotifyBean doInBackground(Void... params) {
                NotifyBean result = null;
                try {
                    BaseHttpResponseHandler<NotifyBean> dataHandler = new BaseHttpResponseHandler<NotifyBean>() {
                        @Override
                        public NotifyBean getResult(Object jsonObject)
                                throws SAException {
                            NotifyBean resultData = ParseJsonToObject.getObject(
                                    NotifyBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memorialDay");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 查询某天的提醒
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<NotifyBean>> getMyNotify(final String memberId, final String date,
                                                                 SaDataProccessHandler<Void, Void, List<NotifyBean>> handler) {
        // Lists reminders for one member and one date, both passed as strings. The reply under
        // 'list' becomes NotifyBean items.
        handler.setUrl(ServiceAPI.WEB_API_QUERYREMIND);
        SaAsyncTask<Void, Void, List<NotifyBean>> task = new SaAsyncTask<Void, Void, List<NotifyBean>>(
                handler) {

            @Override
            protected List<NotifyBean> doInBackground(Void... params) {
                List<NotifyBean> result = null;
                try {
                    BaseHttpResponseHandler<List<NotifyBean>> dataHandler = new BaseHttpResponseHandler<List<NotifyBean>>() {
                        @Override
                        public List<NotifyBean> getResult(Object jsonObj) throws SAException {
                            List<NotifyBean> resultData = ParseJsonToObject.getObjectList(NotifyBean.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        // The date string is sent exactly as given; no format is imposed here.
                        requestParameter.put("date", date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "list");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 开启关闭提醒
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, NotifyBean> turnRemind(final String memorialDayId,
                                                          SaDataProccessHandler<Void, Void, NotifyBean> handler) {
        // Sends only memorialDayId. With no on/off value in the request, the resulting state is
        // known only from the NotifyBean in the reply.
        handler.setUrl(ServiceAPI.WEB_API_TURNREMIND);
        SaAsyncTask<Void, Void, NotifyBean> task = new SaAsyncTask<Void, Void, NotifyBean>(
                handler) {

            @Override
            protected NotifyBean doInBackground(Void... params) {
                NotifyBean result = null;
                try {
                    BaseHttpResponseHandler<NotifyBean> dataHandler = new BaseHttpResponseHandler<NotifyBean>() {
                        @Override
                        public NotifyBean getResult(Object jsonObject)
                                throws SAException {
                            NotifyBean resultData = ParseJsonToObject.getObject(
                                    NotifyBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memorialDayId", memorialDayId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "memorialDay");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取好友列表信息
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<FriendBean>> getFriends(final String memberId,
                                                                SaDataProccessHandler<Void, Void, List<FriendBean>> handler) {
        // Loads the member's friend list under 'friends' into FriendBean items, using the URL
        // constant WEB_API_GETCONTACTS.
        handler.setUrl(ServiceAPI.WEB_API_GETCONTACTS);
        SaAsyncTask<Void, Void, List<FriendBean>> task = new SaAsyncTask<Void, Void, List<FriendBean>>(
                handler) {

            @Override
            protected List<FriendBean> doInBackground(Void... params) {
                List<FriendBean> result = null;
                try {
                    BaseHttpResponseHandler<List<FriendBean>> dataHandler = new BaseHttpResponseHandler<List<FriendBean>>() {
                        @Override
                        public List<FriendBean> getResult(Object jsonObject)
                                throws SAException {
                            List<FriendBean> resultData = ParseJsonToObject.getObjectList(FriendBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        JSONArray jsonArray1 = new JSONArray();
                        requestParameter.put("memberId", memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "friends");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 上传通讯录信息
     *
     * @param memberId
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, List<FriendBean>> uploadContacts(final String memberId,
                                                                    final List<ContactBean> friends,
                                                                    SaDataProccessHandler<Void, Void, List<FriendBean>> handler) {
        // Uploads phone contacts and returns a friend list, using the same 'friends' reply name
        // and parser as getFriends.
        handler.setUrl(ServiceAPI.WEB_API_UPLOADCONTACT);
        SaAsyncTask<Void, Void, List<FriendBean>> task = new SaAsyncTask<Void, Void, List<FriendBean>>(
                handler) {

            @Override
            protected List<FriendBean> doInBackground(Void... params) {
                List<FriendBean> result = null;
                try {
                    BaseHttpResponseHandler<List<FriendBean>> dataHandler = new BaseHttpResponseHandler<List<FriendBean>>() {
                        @Override
                        public List<FriendBean> getResult(Object jsonObject)
                                throws SAException {
                            List<FriendBean> resultData = ParseJsonToObject.getObjectList(FriendBean.class, jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        requestParameter.put("memberId", memberId);
                        // Each ContactBean becomes one object with mobile, birthday and name, in
                        // list order. A null list still sends 'friendList' as an empty array: two
                        // contacts give [{...},{...}] and null gives []. A getter returning null
                        // drops that key from its object.
                        if (friends != null) {
                            for (ContactBean contactBean : friends) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("mobile", contactBean.getPhoneNum());
                                jsonObject.put("birthday", contactBean.getBirthday());
                                jsonObject.put("name", contactBean.getDesplayName());
                                jsonArray.put(jsonObject);
                            }
                        }
                        requestParameter.put("friendList", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "friends");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 自定义分享
     *
     * @param orderId
     * @param shareType
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> recordShareFrom(final String orderId, final int shareType,
                                                         SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends orderId and shareType to WEB_API_RECORDSHAREFROM. orderId is a String here,
        // although every other method in this class takes it as a long, and shareType goes out as
        // a number.
        handler.setUrl(ServiceAPI.WEB_API_RECORDSHAREFROM);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("orderId", orderId);
                        requestParameter.put("shareType", shareType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * Sends a memberId string and a numeric id to WEB_API_RECORDINVITE and ignores the reply. The
     * body has the same two keys as deleteContact, so only the URL separates the two calls.
     */
    public SaAsyncTask<Void, Void, Void> recordInvite(final String memberId, final long id,
                                                      SaDataProccessHandler<Void, Void, Void> handler) {
        handler.setUrl(ServiceAPI.WEB_API_RECORDINVITE);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 删除联系人模块
     *
     * @param memberId
     * @param id
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Void> deleteContact(final String memberId, final long id,
                                                       SaDataProccessHandler<Void, Void, Void> handler) {
        // The same body as recordInvite, memberId plus the numeric id, sent to
        // WEB_API_DETELECONTACT.
        handler.setUrl(ServiceAPI.WEB_API_DETELECONTACT);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject) throws SAException {
                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        requestParameter.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 添加好友
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, FriendBean> addSSFriend(final String memberId, final long id,
                                                           final String nickName, SaDataProccessHandler<Void, Void, FriendBean> handler) {
        // Adds a friend and returns the FriendBean read under 'friend'.
        handler.setUrl(ServiceAPI.WEB_API_ADDSSFRIEND);
        SaAsyncTask<Void, Void, FriendBean> task = new SaAsyncTask<Void, Void, FriendBean>(
                handler) {

            @Override
            protected FriendBean doInBackground(Void... params) {
                FriendBean result = null;
                try {
                    BaseHttpResponseHandler<FriendBean> dataHandler = new BaseHttpResponseHandler<FriendBean>() {
                        @Override
                        public FriendBean getResult(Object jsonObject)
                                throws SAException {
                            FriendBean resultData = ParseJsonToObject.getObject(
                                    FriendBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("memberId", memberId);
                        // The id argument goes out under 'friendId', not 'id', and nickName is
                        // forwarded unchanged.
                        requestParameter.put("friendId", id);
                        requestParameter.put("nickName", nickName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "friend");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 搜索好友
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, SsMemberInfo> searchSSFriend(final String id,
                                                                SaDataProccessHandler<Void, Void, SsMemberInfo> handler) {
        // Looks up a member: the id argument is sent as 'keyword', and the match comes back under
        // 'member' as an SsMemberInfo.
        handler.setUrl(ServiceAPI.WEB_API_FINDSSSFRIEND);
        SaAsyncTask<Void, Void, SsMemberInfo> task = new SaAsyncTask<Void, Void, SsMemberInfo>(
                handler) {

            @Override
            protected SsMemberInfo doInBackground(Void... params) {
                SsMemberInfo result = null;
                try {
                    BaseHttpResponseHandler<SsMemberInfo> dataHandler = new BaseHttpResponseHandler<SsMemberInfo>() {
                        @Override
                        public SsMemberInfo getResult(Object jsonObject)
                                throws SAException {
                            SsMemberInfo resultData = ParseJsonToObject.getObject(
                                    SsMemberInfo.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        // The string is forwarded untouched under 'keyword', so no numeric check
                        // is made on it.
                        requestParameter.put("keyword", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler
                            .getRequestExecutor()
                            .executeRequest(
                                    ServiceParamterUtil
                                            .genParamterJSONObject(requestParameter),
                                    dataHandler, "member");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }


    /**
     * 获取好友分组列表
     */
    public SaAsyncTask<Void, Void, List<RelationBean>> getFriendGroups(
            SaDataProccessHandler<Void, Void, List<RelationBean>> handler) {
        // Fetches the friend group list. An empty JSONObject is built and still passed through
        // genParamterJSONObject, a third way of sending no parameters beside getCities' null and
        // getRechargeType's genParamterJSONObject(null).
        handler.setUrl(ServiceAPI.WEB_API_GETRELATION);
        SaAsyncTask<Void, Void, List<RelationBean>> task = new SaAsyncTask<Void, Void, List<RelationBean>>(
                handler) {

            @Override
            protected List<RelationBean> doInBackground(Void... params) {
                List<RelationBean> result = null;
                try {
                    BaseHttpResponseHandler<List<RelationBean>> dataHandler = new BaseHttpResponseHandler<List<RelationBean>>() {
                        @Override
                        public List<RelationBean> getResult(Object jsonObj)
                                throws SAException {
                            List<RelationBean> resultData = ParseJsonToObject
                                    .getObjectList(RelationBean.class, jsonObj);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    result = handler.getRequestExecutor().executeRequest(
                            ServiceParamterUtil
                                    .genParamterJSONObject(requestParameter),
                            dataHandler, "friendGroups");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 查询与好友的关系
     */
    public SaAsyncTask<Void, Void, FriendBean> getRelation(final long userId, final long friendId,
                                                           SaDataProccessHandler<Void, Void, FriendBean> handler) {
        // Looks up the relation between userId and friendId and returns a FriendBean from
        // 'friend', the name addSSFriend also uses.
        handler.setUrl(ServiceAPI.WEB_API_QUERYRELATION);
        SaAsyncTask<Void, Void, FriendBean> task = new SaAsyncTask<Void, Void, FriendBean>(
                handler) {

            @Override
            protected FriendBean doInBackground(Void... params) {
                FriendBean result = null;
                try {
                    BaseHttpResponseHandler<FriendBean> dataHandler = new BaseHttpResponseHandler<FriendBean>() {
                        @Override
                        public FriendBean getResult(Object jsonObject)
                                throws SAException {
                            FriendBean resultData = ParseJsonToObject
                                    .getObject(FriendBean.class, (JSONObject) jsonObject);
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();

                    try {
                        requestParameter.put("userId", userId);
                        requestParameter.put("friendId", friendId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result = handler.getRequestExecutor().executeRequest(
                            ServiceParamterUtil
                                    .genParamterJSONObject(requestParameter),
                            dataHandler, "friend");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 转移分组
     */
    public SaAsyncTask<Void, Void, Void> modifyGroup(final long userId, final long friendId, final long groupId, final String groupName,
                                                     SaDataProccessHandler<Void, Void, Void> handler) {
        // Sends userId, friendId, groupId and groupName to WEB_API_ADDFRIENDGROUP and ignores the
        // reply.
        handler.setUrl(ServiceAPI.WEB_API_ADDFRIENDGROUP);
        SaAsyncTask<Void, Void, Void> task = new SaAsyncTask<Void, Void, Void>(
                handler) {

            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    BaseHttpResponseHandler<Void> dataHandler = new BaseHttpResponseHandler<Void>() {
                        @Override
                        public Void getResult(Object jsonObject)
                                throws SAException {

                            return null;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    try {
                        requestParameter.put("userId", userId);
                        requestParameter.put("friendId", friendId);
                        // groupId is a long sent as a number and groupName a string, so both
                        // identify the group in the same body.
                        requestParameter.put("groupId", groupId);
                        requestParameter.put("groupName", groupName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = handler.getRequestExecutor().executeRequest(
                            ServiceParamterUtil
                                    .genParamterJSONObject(requestParameter),
                            dataHandler, null);
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }

    /**
     * 获取控制中心的支付宝开关
     *
     * @param handler
     * @return
     */
    public SaAsyncTask<Void, Void, Boolean> getAliPayToggle(
            SaDataProccessHandler<Void, Void, Boolean> handler) {
        // Reads a boolean toggle from the reply named 'toggle'. The body is an empty JSONObject
        // passed through genParamterJSONObject, as in getFriendGroups.
        handler.setUrl(ServiceAPI.WEB_API_GETALIPAYTOGGLE);
        SaAsyncTask<Void, Void, Boolean> task = new SaAsyncTask<Void, Void, Boolean>(
                handler) {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Starts as false rather than null, so when either catch block runs the task still
                // returns false. The result is null only if executeRequest itself returns null.
                Boolean result = false;
                try {
                    BaseHttpResponseHandler<Boolean> dataHandler = new BaseHttpResponseHandler<Boolean>() {
                        @Override
                        public Boolean getResult(Object jsonObject)
                                throws SAException {
                            // The payload must be a java.lang.Boolean; a string such as "true"
                            // would fail this cast.
                            Boolean resultData = ((Boolean) jsonObject).booleanValue();
                            return resultData;
                        }
                    };
                    JSONObject requestParameter = new JSONObject();
                    result = handler.getRequestExecutor().executeRequest(
                            ServiceParamterUtil
                                    .genParamterJSONObject(requestParameter),
                            dataHandler, "toggle");
                } catch (SAException e) {
                    this.setErrorObj(e, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        task.execute();
        return task;
    }
}
