/*
 * Holds the server endpoint URLs as public static strings built from one domain. It can repoint
 * them at a domain read from a config file in the app's private files directory. init calls
 * loadGlobalData, which parses the file and, whenever the file exists, calls setGlobalDataUrl.
 * That method swaps the domain prefix on each public String field by reflection, then rebuilds a
 * fixed subset of the URLs. Read the fields only after init, because a URL copied earlier keeps
 * the default domain and path.
 */
package com.fentevio.songsong.service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * All members are static, and the class serves as a global registry. Initialisers run in
 * declaration order, so sUrlDomain copies the default WEB_API_DOMAIN, and each URL is built from
 * prefixes declared above it. A URL placed above its prefix would not compile, as a forward
 * reference. New endpoints must stay public, non-final Strings, or the reflection rewrite in
 * setGlobalDataUrl will not reach them.
 */
public class ServiceAPI {
	
	//配置文件名
	private static final String CONFIG_FILE_NAME = "appdev_config_data.tmp";
	//配置文件的服务器地址
	private static final String CONFIG_SERVER_NAME = "server_uri";
	
	//服务器域名
	public static String WEB_API_DOMAIN = "http://api.giftapp.example";
	//当前各地址所用的域名(setGlobalDataUrl换域名时用)
	private static String sUrlDomain = WEB_API_DOMAIN;
	//服务器API前缀
	public static String WEB_API_BASE = WEB_API_DOMAIN + "/secondSsApi";
	//服务器page页面前缀
	public static String WEB_API_PAGE = WEB_API_DOMAIN + "/ssPage";
	//乐同学API
    public static String WEB_API_DWTEDXAPP = WEB_API_BASE + "/DemoApi";
    //获取验证码
    public static String WEB_API_GETMCODE = WEB_API_BASE + "/member-getMcode";
    //注册
    public static String WEB_API_REGISTER = WEB_API_BASE + "/member-register";
    //绑定手机号
    public static String WEB_API_BINDMOBILE = WEB_API_BASE + "/member-bindMobile";
    //找回密码
    public static String WEB_API_FINDPASSWORD = WEB_API_BASE + "/member-findPassWord";
    //用户登录
    public static String WEB_API_LOGIN = WEB_API_BASE + "/member-login";
    //设置用户信息
    public static String WEB_API_MODIFYMEMBERINFO = WEB_API_BASE + "/member-modifyMemberInfo";
    //绑定第三方应用
    public static String WEB_API_BINGTHIRDPARTY = WEB_API_BASE + "/member-bingThirdParty";
    //地址列表
    public static String WEB_API_COMMONADDRESS = WEB_API_BASE + "/member-commonAddress";
    //添加地址
    public static String WEB_API_ADDCOMMONADDRESS = WEB_API_BASE + "/member-addCommonAddress";
    //更新地址
    public static String WEB_API_UPDATECOMMONADDRESS = WEB_API_BASE + "/member-updateCommonAddress";
    //设置默认地址
    public static String WEB_API_SETDEFAULTADDRESS = WEB_API_BASE + "/member-setDefaultAddress";
    //删除地址
    public static String WEB_API_DELCOMMONADDRESS = WEB_API_BASE + "/member-delCommonAddress";
    //更新用户头像
    public static String WEB_API_MODIFYMEMBERPIC = WEB_API_BASE + "/member-modifyMemberPic";
    //获取用户信息
    public static String WEB_API_GETMEMBERINFO = WEB_API_BASE + "/member-getMemberInfo";
    //获取圈礼
    public static String WEB_API_GETMEMBERQGIFT = WEB_API_BASE + "/member-getMemberQGift";
    //生成订单
    public static String WEB_API_ORDERGENERATE = WEB_API_BASE + "/member-orderGenerate";
    //查询订单是否支付成功
    public static String WEB_API_PAYORDERISSUCCESS = WEB_API_BASE + "/member-payOrderIsSuccess";
    //分享币充值
    public static String WEB_API_SSBRECHARGE = WEB_API_BASE + "/member-ssBReCharge";
    //申请退款
    public static String WEB_API_APPLYFORREFUND = WEB_API_BASE + "/member-applyForRefund";
    //兑换积分
    public static String WEB_API_INTEGRALEXCHANGE = WEB_API_BASE + "/member-integralExchange";
    //获取分享币数量
    public static String WEB_API_GETCLIENTMEMBERTHIRD = WEB_API_BASE + "/member-getClientMemberThird";
    //发送验证码
    public static String WEB_API_MESSAGESEND = WEB_API_BASE + "/member-messageSend";
    /**
     * This field has no note of its own. It is one of the URLs that setGlobalDataUrl rebuilds by
     * name, as WEB_API_BASE plus /member-reMessageSend.
     */
    public static String WEB_API_REMESSAGESEND= WEB_API_BASE + "/member-reMessageSend";
    //获取微信支付参数
    public static String WEB_API_WEIXINSEND= WEB_API_BASE + "/member-weixinSend";
    //重新获取微信支付参数
    public static String WEB_API_REWEIXINSEND= WEB_API_BASE + "/member-reWeixinSend";
    
    //获取城市列表
    public static String WEB_API_GETCITIES= WEB_API_BASE + "/member-getCities";
    //根据父ID获取子ID，构成三级城市列表
    public static String WEB_API_QUERYCHILDLISTBYCITYID=WEB_API_BASE+"/member-queryChildListByCityId";
    //获取充值类型
    public static String WEB_API_GETRECHARGETYPE=WEB_API_BASE+"/member-getRechargeType";
    //检查更新
    public static String WEB_API_CHECKFORUPDATE=WEB_API_BASE+"/member-checkForUpdate";
    //查询信息
    public static String WEB_API_QUERYMESSAGES = WEB_API_BASE+"/member-queryMemberMessage";
    //根据分享点ID查询消息
    public static String WEB_API_QUERYMESSAGESBYTYPE = WEB_API_BASE+"/member-queryMessageByType";
    //赠送抢红包积分
    public static String WEB_API_GIVECREDIT = WEB_API_BASE+"/member-pointsGiven";
    //抢红包完成后请求赠送
    public static String WEB_API_TRYLUCK = WEB_API_BASE+"/member-luckActivity";
    //赠送红包请求赠送
    public static String WEB_API_GIVERED= WEB_API_BASE+"/member-wealthGiven";
    //获取乐友
    public static String WEB_API_GETCONTACTS= WEB_API_BASE+"/member-getContactsFriends";
    //获取任务和成就
    public static String WEB_API_GETTASKS= WEB_API_BASE+"/member-task";
    //更改背景
    public static String WEB_API_CHANGEBG= WEB_API_BASE+"/member-modifyMemberBackgroundPic";
    //查看乐好友信息
    public static String WEB_API_DISPLAY= WEB_API_BASE+"/member-displayMemberInfo";
    //清除百度push数据
    public static String WEB_API_PUSH= WEB_API_BASE+"/member-clearChannelId";
    //支付圈礼宝贝
    public static String WEB_API_COLLECTORDER= WEB_API_BASE+"/member-collectOrder";
    
    //我的圈礼接口
    public static String WEB_API_MYCOLLECT= WEB_API_BASE+"/member-queryUcGatherGiftList";
    //我的收到
    public static String WEB_API_MYRECIEVE= WEB_API_BASE+"/member-queryUcReceiveGiftList";
    //我的送出
    public static String WEB_API_MYSEND= WEB_API_BASE+"/member-queryUcGiftSendList";
    //全部订单
    public static String WEB_API_MYALL= WEB_API_BASE+"/member-queryUcAllGiftList";
    //心愿单
    public static String WEB_API_MYWANT= WEB_API_BASE+"/member-queryUcGiftCollect";
    
    //绑定支付宝API
    public static String WEB_API_BINDPAY= WEB_API_BASE+"/member-bindAlipay";
    //解绑支付宝
    public static String WEB_API_UNBINDPAY= WEB_API_BASE+"/member-unBindAlipay";
    //会员签到
    public static String WEB_API_DOSIGN= WEB_API_BASE+"/member-memberCheckin";
    //做任务签到
    public static String WEB_API_TASKSIGN= WEB_API_BASE+"/member-taskCheckin";
    //支付领取订单金额
    public static String WEB_API_TASKRECIEVE= WEB_API_BASE+"/member-taskReceive";
    //聚宝任务下单支付圈礼
    public static String WEB_API_TASKCOLLECT= WEB_API_BASE+"/member-taskCollectOrder";
    //直充任务使用分享币赠送礼物
    public static String WEB_API_TASKSEND= WEB_API_BASE+"/member-taskSendGift";
    
    //查询提现的流水
    public static String WEB_API_CASHOUT= WEB_API_BASE+"/member-queryCashoutList";
    //修改备注
    public static String WEB_API_UPDATEFRIEND= WEB_API_BASE+"/member-updateFriendNickName";
    //判断支付圈礼完成状态
    public static String WEB_API_GETCOLLECTSTATE= WEB_API_BASE+"/member-payCollectOrderFriendList";
    //取消订单接口
    public static String WEB_API_CANCELCOLLECT= WEB_API_BASE+"/member-cancelCollectOrder";
    //用红包支付订单
    public static String WEB_API_PAYSELF= WEB_API_BASE+"/member-payCollectOrderOwn";
    
    
    //电子礼金支付页面
    public static String WEB_PAGE_ELECARD= WEB_API_PAGE+"/secondSs-collectOrderEcard";
    //小乐推荐分享
    public static String WEB_API_SHAREMSG= WEB_API_BASE+"/member-shareMessageByType";
    //帮乐好友支付
    public static String WEB_API_HELPFRIENDPAY= WEB_API_BASE+"/member-payCollectOrderFriend";
    //首页乐享动态活动接口
    public static String WEB_API_GETACTIVITYMSG= WEB_API_BASE+"/member-queryActivityMessage";
    // 查询订单
    public static String WEB_API_QUERYORDER= WEB_API_BASE+"/member-queryOrderById";
    // 购物车清空
    public static String WEB_API_CLEARSHOP= WEB_API_BASE+"/member-delAllCartGifts";
    //连续签到接口
    public static String WEB_API_GETSIGNRECORD= WEB_API_BASE+"/member-taskContinueCheckin";
    //获取红包tip
    public static String WEB_API_REDPACKET_TIP= WEB_API_BASE+"/member-redpackageContent";
    //查询未读消息
    public static String WEB_API_QUERYUNREDMSG= WEB_API_BASE+"/member-queryUnReadMessage";
    //购物车数量
    public static String WEB_API_QUERYCARTNUM= WEB_API_BASE+"/member-queryCarGiftCount";
    //下单支付
    public static String WEB_API_ORDERGEN_PAY= WEB_API_BASE+"/member-orderGeneratePay";
    // 修改手机号
    public static String WEB_API_MODIFYMOBILE= WEB_API_BASE+"/member-modifyMobile";
    // 查询纪念日
    public static String WEB_API_QUERYREMIND= WEB_API_BASE+"/member-queryMemorialDay";
    // 新建纪念日
    public static String WEB_API_ADDNEWREMIND= WEB_API_BASE+"/member-addNewRemind";
    // 开启/关闭纪念日
    public static String WEB_API_TURNREMIND= WEB_API_BASE+"/member-turnRemind";
    // 删除纪念日
    public static String WEB_API_DELETEREMIND= WEB_API_BASE+"/member-delMemorialDay";
    // 上传通讯录好友生日
    public static String WEB_API_UPLOADCONTACT= WEB_API_BASE+"/member-getContactsFriendsBirthday";
    // 礼物分享来源统计
    public static String WEB_API_RECORDSHAREFROM= WEB_API_BASE+"/member-shareOrderRecord";
    // 点击邀请好友
    public static String WEB_API_RECORDINVITE= WEB_API_BASE+"/member-recordInviteFriends";
    // 删除乐好友
    public static String WEB_API_DETELECONTACT= WEB_API_BASE+"/member-delContactsFriends";
    // 查找乐好友
    public static String WEB_API_FINDSSSFRIEND= WEB_API_BASE+"/member-findSongSongFriends";
    // 添加乐好友
    public static String WEB_API_ADDSSFRIEND= WEB_API_BASE+"/member-addContactsFriends";
    // 获取分组数据
    public static String WEB_API_GETRELATION= WEB_API_BASE+"/member-getFriendGroups";
    // 查询好友关系
    public static String WEB_API_QUERYRELATION= WEB_API_BASE+"/member-queryFriendship";
    // 创建分组
    public static String WEB_API_ADDFRIENDGROUP= WEB_API_BASE+"/member-addFriendGroup";
    // 获取支付宝支付开关
    public static String WEB_API_GETALIPAYTOGGLE= WEB_API_PAGE+"/secondMember-alipayWapPayToggle";
    //获取首次打开绑定红包
    public static String WEB_API_FIRSTPUSHBIND= WEB_API_PAGE+"/secondMember-initialActivity";
    
    //商城支付返回地址
    public static String WEB_API_SSORDERPAYBACK = WEB_API_DOMAIN+"/order_notify_url_second.jsp";
    //直充纪念礼金支付返回地址
    public static String WEB_API_SSBIPAYBACK = WEB_API_DOMAIN+"/sb_notify_url_second.jsp";
    //微信商城支付返回地址
    public static String WEB_API_WX_SSORDERPAYBACK = WEB_API_DOMAIN+"/wx_order_notify_url_second.jsp";
    //微信纪念礼金支付返回地址
    public static String WEB_API_WX_SSBIPAYBACK = WEB_API_DOMAIN+"/wx_sb_notify_url_second.jsp";
//  乐单页面的预览
    public static String WEB_PAGE_PREVIEW = WEB_API_PAGE+"/secondSs-preview";
    
    //获取分类省份信息
    public static String WEB_PAGE_GETCATEGORYLIST = WEB_API_PAGE+"/ss-getCategoryList";
    
    
    /*************************************************************************
     * 
     * 函数说明：
     * 		初始化服务器地址
     * 输入参数：
     * 		context：读取应用私有目录下的配置文件
     * 返回信息：
     * 		无
     * 返回说明：
     * 		无
     *************************************************************************/
    public static void init(Context context) {
    	
    	//初始化所有信息
    	loadGlobalData(context);
    }
    
    /*************************************************************************
     * 
     * 函数说明：
     * 		加载全局数据
     * 输入参数：
     * 		context
     * 返回信息：
     * 		无
     * 返回说明：
     * 		无
     *************************************************************************/
    private  static void loadGlobalData(Context context)  {
    	
    	//读取参数配置文件(应用私有目录，其他应用不能写)
    	File configFile = new File(context.getFilesDir(), CONFIG_FILE_NAME);
    	// Without the file nothing changes, and every URL keeps its default. With the file,
    	// setGlobalDataUrl runs after parsing even if no server_uri line was found or reading
    	// failed. So the file's presence alone moves the rebuilt endpoints from /secondSsApi to
    	// /ssApi, and the two pay-back pages to names without _second.
    	if (configFile.exists() == true)
    	{
	    	try {
				FileInputStream inStream = new FileInputStream(configFile);
				// No charset is given, so bytes are decoded with the platform default charset.
				InputStreamReader inputreader = new InputStreamReader(inStream);
		        BufferedReader dataIO = new BufferedReader(inputreader);
		     	// 分行读取
		        String strLine = "";  
		        // Lines are handled one at a time. Each match overwrites WEB_API_DOMAIN, so the
		        // last valid server_uri line wins.
		        while (( strLine = dataIO.readLine()) != null) 
		        {  
		    		// Only lines starting exactly with // are skipped. An indented // line is
		    		// split like any other, but its key cannot match.
		    		if (strLine.startsWith("//") == false)
		    		{
		    			String [] dataArray = strLine.split("=");
		    			// A value counts only when it contains a ;. split drops trailing empty
		    			// parts, so server_uri= yields a single element and fails the length
		    			// check.
		    			if (dataArray != null && dataArray.length >= 2 && dataArray[1].contains(";"))
		    			{
		    				//如果是服务器
		    				if (dataArray[0].equals(CONFIG_SERVER_NAME))
		    				{
		    					WEB_API_DOMAIN = dataArray[1].substring(0, dataArray[1].indexOf(';'));
		    				}
		    			}
		    		}
		        }   
		        
		        //关闭资源  
		        dataIO.close();  
		        // Closing the BufferedReader already closes the reader and stream it wraps, so
		        // these calls add nothing.
		        inputreader.close();
		        inStream.close();
			} catch (FileNotFoundException e) {
				// Reached if the file disappears between the exists check and the open. The error
				// is only printed, and setGlobalDataUrl still runs with the current domain.
				e.printStackTrace();
			} catch (IOException e) {
				// A read error ends parsing early, and the domain taken from the lines already
				// read is kept.
				e.printStackTrace();
			}
	    	
	    	//根据配置的服务器域名重新设置接口地址
	    	setGlobalDataUrl();
    	}
    }
    
    /*************************************************************************
     * 
     * 函数说明：
     * 		设置所有配置文件中的信息
     * 输入参数：
     * 		null
     * 返回信息：
     * 		无
     * 返回说明：
     * 		无
     *************************************************************************/
    private static void setGlobalDataUrl() {
    	
    	//所有接口和页面地址都换成配置的域名
    	for (java.lang.reflect.Field field : ServiceAPI.class.getFields()) {
    		try {
    			// getFields returns only the public fields, all static here, so get(null) reads
    			// each current value. WEB_API_DOMAIN maps to null so that it is not prefixed
    			// twice. Private fields such as sUrlDomain are never visited, and non-String
    			// values fail the instanceof test.
    			Object url = field.getName().equals("WEB_API_DOMAIN") ? null : field.get(null);
    			// Only URLs that still start with the previous domain are rewritten, so a field
    			// already pointing at another host is left alone.
    			if (url instanceof String && ((String) url).startsWith(sUrlDomain)) {
    				field.set(null, WEB_API_DOMAIN + ((String) url).substring(sUrlDomain.length()));
    			}
    		} catch (IllegalAccessException e) {
    			// Raised for a field that cannot be set, such as a final one. That field keeps its
    			// old URL, and the loop goes on.
    			e.printStackTrace();
    		}
    	}
    	// Recording the domain now in use lets a second init match the rewritten URLs. Without it,
    	// the next call would search for the old prefix and rewrite nothing. The assignments below
    	// then overwrite a fixed subset, built fresh on the new domain with /ssApi instead of
    	// /secondSsApi.
    	sUrlDomain = WEB_API_DOMAIN;
    	//服务器API前缀
    	WEB_API_BASE = WEB_API_DOMAIN + "/ssApi";
        //服务器page页面前缀
        WEB_API_PAGE = WEB_API_DOMAIN + "/ssPage";
    	//乐同学API
        WEB_API_DWTEDXAPP = WEB_API_BASE + "/DemoApi";
        //获取验证码
        WEB_API_GETMCODE = WEB_API_BASE + "/member-getMcode";
        //注册
        WEB_API_REGISTER = WEB_API_BASE + "/member-register";
        //绑定手机号
        WEB_API_BINDMOBILE = WEB_API_BASE + "/member-bindMobile";
        //找回密码
        WEB_API_FINDPASSWORD = WEB_API_BASE + "/member-findPassWord";
        //用户登录
        WEB_API_LOGIN = WEB_API_BASE + "/member-login";
        //设置用户信息
        WEB_API_MODIFYMEMBERINFO = WEB_API_BASE + "/member-modifyMemberInfo";
        //绑定第三方应用
        WEB_API_BINGTHIRDPARTY = WEB_API_BASE + "/member-bingThirdParty";
        //地址列表
        WEB_API_COMMONADDRESS = WEB_API_BASE + "/member-commonAddress";
        //添加地址
        WEB_API_ADDCOMMONADDRESS = WEB_API_BASE + "/member-addCommonAddress";
        //更新地址
        WEB_API_UPDATECOMMONADDRESS = WEB_API_BASE + "/member-updateCommonAddress";
        //删除地址
        WEB_API_DELCOMMONADDRESS = WEB_API_BASE + "/member-delCommonAddress";
        //设置默认地址
        WEB_API_SETDEFAULTADDRESS = WEB_API_BASE + "/member-setDefaultAddress";
        
        //更新用户头像
        WEB_API_MODIFYMEMBERPIC = WEB_API_BASE + "/member-modifyMemberPic";
        //获取用户信息
        WEB_API_GETMEMBERINFO = WEB_API_BASE + "/member-getMemberInfo";
        //获取圈礼
        WEB_API_GETMEMBERQGIFT = WEB_API_BASE + "/member-getMemberQGift";
        //生成订单
        WEB_API_ORDERGENERATE = WEB_API_BASE + "/member-orderGenerate";
        //分享币充值
        WEB_API_SSBRECHARGE = WEB_API_BASE + "/member-ssBReCharge";
        //申请退款
        WEB_API_APPLYFORREFUND = WEB_API_BASE + "/member-applyForRefund";
        //兑换积分
        WEB_API_INTEGRALEXCHANGE = WEB_API_BASE + "/member-integralExchange";
        //获取分享币数量
        WEB_API_GETCLIENTMEMBERTHIRD = WEB_API_BASE + "/member-getClientMemberThird";
        //发送验证码
        WEB_API_MESSAGESEND = WEB_API_BASE + "/member-messageSend";
        // Endpoints not named in this block keep the loop's result. These include
        // WEB_API_PAYORDERISSUCCESS, WEB_API_GETCITIES and the WEB_API_WX_ pay-back pages. After a
        // reload, the URLs therefore mix /ssApi and /secondSsApi paths on one domain. WEB_API_PAGE
        // and WEB_PAGE_GETCATEGORYLIST get back the same path the loop gave them, while
        // WEB_PAGE_PREVIEW moves from secondSs-preview to ss-preview.
        WEB_API_REMESSAGESEND= WEB_API_BASE + "/member-reMessageSend";
        
        //商城支付返回地址
        WEB_API_SSORDERPAYBACK = WEB_API_DOMAIN+"/order_notify_url.jsp";
        //直充纪念礼金支付返回地址
        WEB_API_SSBIPAYBACK = WEB_API_DOMAIN+"/sb_notify_url.jsp";    
        
//      乐单页面的预览
        WEB_PAGE_PREVIEW = WEB_API_PAGE+"/ss-preview";
        
        //获取分类省份信息
        WEB_PAGE_GETCATEGORYLIST = WEB_API_PAGE+"/ss-getCategoryList";
    }
}
