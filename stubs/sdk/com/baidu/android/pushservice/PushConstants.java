// Stand-in for the Baidu push SDK's PushConstants: the login type and the broadcast actions and
// extras the push stand-in (PushManager) uses to reach the app's PushMessageReceiver.
package com.baidu.android.pushservice;

public final class PushConstants {

    /** startWork login type: log in with the api key. */
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** Actions the app's receiver may declare in the manifest; any one of them reaches it. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK =
            "com.baidu.android.pushservice.action.notification.CLICK";

    /** Stand-in extras: which callback, and its arguments. */
    public static final String EXTRA_EVENT = "standin_push_event";
    public static final String EVENT_BIND = "bind";
    public static final String EVENT_UNBIND = "unbind";
    public static final String EVENT_SET_TAGS = "set_tags";
    public static final String EVENT_DEL_TAGS = "del_tags";
    public static final String EVENT_LIST_TAGS = "list_tags";
    public static final String EVENT_MESSAGE = "message";

    public static final String EXTRA_ERROR_CODE = "standin_error_code";
    public static final String EXTRA_APP_ID = "standin_app_id";
    public static final String EXTRA_USER_ID = "standin_user_id";
    public static final String EXTRA_CHANNEL_ID = "standin_channel_id";
    public static final String EXTRA_REQUEST_ID = "standin_request_id";
    public static final String EXTRA_MESSAGE = "standin_message";
    public static final String EXTRA_CUSTOM_CONTENT = "standin_custom_content";
    public static final String EXTRA_TAGS = "standin_tags";
    public static final String EXTRA_FAIL_TAGS = "standin_fail_tags";

    /** Bind error: the api key is missing or the login type is not LOGIN_TYPE_API_KEY. */
    public static final int ERROR_PARAMS_NOT_VALID = 30602;

    private PushConstants() {
    }
}
