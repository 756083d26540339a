// Stand-in for the Umeng social SDK's QZoneShareContent (share content for QZone).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
    }
}
