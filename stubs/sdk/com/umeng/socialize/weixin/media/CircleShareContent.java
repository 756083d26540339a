// Stand-in for the Umeng social SDK's CircleShareContent (share content for WeChat moments).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

    public CircleShareContent() {
    }
}
