package com.fentevio.songsong.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.allwebview.MallFragment;

/** Test helper for the shopping screens. */
public final class Shop {

    private Shop() {
    }

    /** The mall tab, where the page's script opens the gift with this id. */
    public static GiftDetailActivity openGift(HomeActivity home, String giftId) {
        home.checkRadiogroup(R.id.home_radio);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mall = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MallFragment).findFirst().get();
        WebPage.call(WebPage.of(mall), "goToGiftDetail", giftId);
        return (GiftDetailActivity) AppRun.next(home);
    }

    /** The intent of the screen that from opened next (waiting for its server calls). */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
