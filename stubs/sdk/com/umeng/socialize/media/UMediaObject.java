// Stand-in for the Umeng social SDK's UMediaObject: anything set with UMSocialService.setShareMedia.
package com.umeng.socialize.media;

public interface UMediaObject {
}
