// Stand-in for the Umeng social SDK's SocializeConfig: the per-service configuration reached
// through UMSocialService.getConfig() (SSO handlers, share-board platforms), plus the handlers
// registered for every service through UMSsoHandler.addToSocialSDK().
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {

    private static final Map<SHARE_MEDIA, UMSsoHandler> sGlobalHandlers =
            new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers =
            new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);
    private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
    private final List<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

    public static synchronized void addGlobalHandler(UMSsoHandler handler) {
        sGlobalHandlers.put(handler.getPlatform(), handler);
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getPlatform(), handler);
    }

    /** The handler (of this service or added globally) whose request code is requestCode, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (this) {
            for (UMSsoHandler h : mHandlers.values()) {
                if (h.getRequestCode() == requestCode) {
                    return h;
                }
            }
        }
        synchronized (SocializeConfig.class) {
            for (UMSsoHandler h : sGlobalHandlers.values()) {
                if (h.getRequestCode() == requestCode) {
                    return h;
                }
            }
        }
        return null;
    }

    /** The handler serving platform, or null when none was set or added. */
    public UMSsoHandler getHandlerFor(SHARE_MEDIA platform) {
        synchronized (this) {
            UMSsoHandler h = mHandlers.get(platform);
            if (h != null) {
                return h;
            }
        }
        synchronized (SocializeConfig.class) {
            return sGlobalHandlers.get(platform);
        }
    }

    /** Takes platforms off this service's share board. */
    public synchronized void removePlatform(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) {
            mRemoved.add(p);
        }
    }

    public synchronized void addCustomPlatform(CustomPlatform platform) {
        mCustomPlatforms.add(platform);
    }

    /** Platforms on the share board: those with a handler, less the removed ones. */
    public List<SHARE_MEDIA> getBoardPlatforms() {
        List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : SHARE_MEDIA.values()) {
            boolean removed;
            synchronized (this) {
                removed = mRemoved.contains(p);
            }
            if (!removed && getHandlerFor(p) != null) {
                list.add(p);
            }
        }
        return list;
    }

    public synchronized List<CustomPlatform> getCustomPlatforms() {
        return new ArrayList<CustomPlatform>(mCustomPlatforms);
    }
}
