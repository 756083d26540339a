/*
 * Shows an alert describing an SAException, with the text chosen from the error's type and code.
 * Remote errors show the server's own message, and all other errors map their numeric code to a
 * localized string resource. A static flag is checked and set before the dialog is built, and
 * callers can also set it through setIsShowDilaog.
 */
package com.fentevio.songsong.connect;

import android.app.Activity;
import android.view.View;

import com.fentevio.songsong.R;
import com.fentevio.songsong.widget.IosAlertDialog;

public class ErrorDilaog {
    /**
     * While this is true, showErrorDiloag does nothing; being static, one value covers every
     * activity and thread.
     */
    private static boolean isShowDilaog = false;
    public static void setIsShowDilaog(boolean isShowDilaog1){
        isShowDilaog = isShowDilaog1;
    }
    public static void showErrorDiloag(Activity activity, SAException e){
        if(!isShowDilaog){
            isShowDilaog = true;
            String errDescription;
            // A null exception shows the generic unknown-error text.
            if(e == null){
                errDescription = activity.getResources().getString(R.string.err_msg_unkown);
            } else if(e.getError().getErrorType() == ErrorCode.TYPE_REMOTE) {
                errDescription = e.getUserMsg();
            }else {
                // Example: a socket read timeout becomes ERROR_SOCKET_TIMEOUT in
                // HttpRequestExecutor and selects err_msg_socket_timeout. Codes with no case of
                // their own, such as ERROR_SERVER or ERROR_SERVER_REJECT, take the default.
                switch (e.getErrcode()) {
                    case ErrorCode.ERROR_HTTP:// 客户端网络异常
                        errDescription = activity.getResources().getString(R.string.err_msg_http);
                        break;
                    case ErrorCode.ERROR_HTTP_SERVICE_NOTFOUND:// 服务器不存在
                        errDescription = activity.getResources().getString(R.string.err_msg_server_notfound);
                        break;
                    case ErrorCode.ERROR_HTTP_TIMEOUT:// 网络超时
                        errDescription = activity.getResources().getString(R.string.err_msg_http_timeout);
                        break;
                    case ErrorCode.ERROR_SOCKET_TIMEOUT:// 网络超时
                        errDescription = activity.getResources().getString(R.string.err_msg_socket_timeout);
                        break;
                    case ErrorCode.ERROR_HTTP_INTERNAL_ERROR:// 服务器内部错误
                        errDescription = activity.getResources().getString(R.string.err_msg_internet_server);
                        break;
                    case ErrorCode.ERROR_HTTP_FOBIDDEN:// 服务禁止访问
                        errDescription = activity.getResources().getString(R.string.err_msg_fobidden);
                        break;
                    case ErrorCode.ERROR_HTTP_UNAVAILABLE:// 服务器不可用
                        errDescription = activity.getResources().getString(R.string.err_msg_unavailable);
                        break;
                    case ErrorCode.ERROR_HTTP_NOTFOUND:// 服务器无法找到
                        errDescription = activity.getResources().getString(R.string.err_msg_notfound);
                        break;
                    case ErrorCode.ERROR_HTTP_PROTCOL:
                        errDescription = activity.getResources().getString(R.string.err_msg_client_protocl);
                        break;
                    case ErrorCode.ERROR_HTTP_URL_ERROR:
                        errDescription = activity.getResources().getString(R.string.err_msg_url);
                        break;
                    case ErrorCode.ERROR_JSON:// json解析错误
                        errDescription = activity.getResources().getString(R.string.err_msg_json);
                        break;
                    case ErrorCode.ERROR_SERVER_NETWORK:// 手机网络异常
                        errDescription = activity.getResources().getString(R.string.err_msg_network);
                        break;
                    case ErrorCode.ERROR_ATTACHMENT_DOWNLOAD:
                        errDescription = activity.getResources().getString(R.string.err_msg_download);
                        break;
                    case ErrorCode.ERROR_UNKNOWN:
                    default:
                        errDescription = activity.getResources().getString(R.string.err_msg_unkown);
                        break;
                }
            }
            // Both buttons get listeners with empty bodies, so a click runs no code of this class.
            IosAlertDialog dialog = new IosAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.error))
                    .setMsg(errDescription);
            dialog.setNegativeButton( activity.getResources().getString(R.string.cancel), 
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });            dialog.setPositiveButton( activity.getResources().getString(R.string.ok), 
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
           dialog.show();
           isShowDilaog = false;
        }
    }

}
