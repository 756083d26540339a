// Stand-in for the WeChat SDK's ConstantsAPI: command types of requests/responses.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    /** Type of PayReq / PayResp (the app's WXPayEntryActivity checks resp.getType() == 5). */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
