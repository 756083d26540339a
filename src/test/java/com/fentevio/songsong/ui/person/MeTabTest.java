/*
 * Exercises the Me tab of member 1001 against the test server: the login redirect when logged out,
 * the header figures, the four gift lists switched by buttons with paging and pull-to-refresh, the
 * avatar and background upload through a played gallery and crop, and the screens the entry
 * buttons open. setUp adds five orders to the seed store before each test so each list has a known
 * size. The helpers build order JSON, unwrap the list adapter from its header wrapper, drag the
 * list, and write and fetch pictures. Native graphics mode makes Bitmap encoding and decoding
 * produce real JPEG bytes, which the upload check compares byte for byte.
 */
package com.fentevio.songsong.ui.person;

import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.ui.person.MeRun.dialogWith;
import static com.fentevio.songsong.ui.person.MeRun.viewWithText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.adapter.GoodsAllAdapter;
import com.fentevio.songsong.adapter.GoodsGridAdapter;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.profile.ProfileActivity;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.message_center.MessageListActivity;
import com.fentevio.songsong.ui.money_center.CreditCenterMainActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.ui.task_center.MyTaskActivity;
import com.fentevio.songsong.utility.CommonConstants;
import com.fentevio.songsong.widget.my_pulltorefresh.MyClassicFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apiserver.MemberArea;
import apiserver.OrderArea;

/** The Me tab (PersonCenterFragment in Home) of member 1001. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest extends ServerTest {
    /**
     * Runs before each test on a fresh store, so the added orders never pile up across tests.
     */
    @Before
    public void setUp() throws Exception {
        // besides the seed's shipped order 8001: a gift 1002 gave 1001, three 1001 sent, one unpaid
        JSONArray orders = OrderArea.orders(server.store());
        // Arguments: order id, giver, receiver, buy type, state, gift id (501 to 504, mapped to a
        // name and price by order()) and creation time.
        orders.put(order(8101, 1002, 1001, 1, 1, 501, "2017-05-10 09:00:00"));
        orders.put(order(8102, 1001, 1002, 1, 1, 502, "2017-05-11 09:00:00"));
        orders.put(order(8103, 1001, 1003, 1, 1, 503, "2017-05-12 09:00:00"));
        // Receiver 0: a sent order with no recipient yet.
        orders.put(order(8104, 1001, 0, 1, 1, 504, "2017-05-13 09:00:00"));
        // Buy type 0 and state 0 mark the unpaid order.
        orders.put(order(8105, 1001, 0, 0, 0, 501, "2017-05-14 09:00:00"));
    }

    @Test
    public void meTab() throws Exception {
        // Member id 0 means no one is logged in, so checking the Me tab starts the login screen
        // instead of showing the tab.
        HomeActivity loggedOut = AppRun.home(0);
        loggedOut.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppRun.next(loggedOut) instanceof LoginActivity);

        HomeActivity home = MeRun.meTab(1001);
        // The header is filled after a server call, so waiting on the money figure makes the
        // following reads see loaded values.
        Await.until(() -> text(home, R.id.money_txt).equals("155.50"));
        assertEquals("小宋", text(home, R.id.username));
        assertEquals("100001", text(home, R.id.ss_id_txt));
        assertEquals("800", text(home, R.id.int_txt));
        // The message button turns red when there are unread messages; red() compares drawable
        // constant states.
        Await.until(() -> red(home));

        // all: 6 gifts, 4 a page (2 rows), the rest when the list is dragged at its end
        ListView list = (ListView) home.findViewById(R.id.headgrid);
        // The count includes the header: header + 2 rows of 2 gifts = 3 for the first page of 4.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(adapter(list) instanceof GoodsAllAdapter);
        dragUp(list);
        // After the drag the remaining 2 gifts fill one more row: header + 3 rows = 4, matching
        // the 6 gifts of the all list.
        Await.until(() -> list.getAdapter().getCount() == 4);
        // Call 1 is the request made by the drag, and its page field shows which page it asked
        // for.
        assertEquals("1", server.calls("member-queryUcAllGiftList").get(1).body().getString("curPage"));

        click(home, R.id.get_button);
        // One gift received (order 8101 from 1002) makes one row: header + 1 = 2.
        Await.until(() -> list.getAdapter().getCount() == 2);
        View received = row(list, 1);
        // Row 1 is the first data row, since position 0 is the header; its price is the 199 of
        // gift 501 from order().
        assertEquals("阿梅", ((TextView) received.findViewById(R.id.tr_num1)).getText().toString());
        assertEquals("¥199.00", ((TextView) received.findViewById(R.id.price1)).getText().toString());
        assertEquals("待领取", ((TextView) received.findViewById(R.id.get_btn1)).getText().toString());

        click(home, R.id.send_button);
        // Three sent orders (8102 to 8104) fill two rows of two: header + 2 = 3.
        Await.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("待赠送", ((TextView) row(list, 1).findViewById(R.id.get_btn1)).getText().toString());

        click(home, R.id.xinyuan_button);
        // The wish list swaps in a grid adapter, so the wait checks the adapter type as well as
        // the count.
        Await.until(() -> adapter(list) instanceof GoodsGridAdapter && list.getAdapter().getCount() == 3);
        assertEquals("手工巧克力", ((TextView) row(list, 1).findViewById(R.id.content)).getText().toString());

        click(home, R.id.cou_button);
        // The gathering list is empty for this member, which the screen reports with a toast
        // instead of rows.
        Await.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Counted before the refresh so the wait below demands exactly one more request from it.
        int calls = server.calls("member-queryUcGatherGiftList").size();
        ((MyClassicFrameLayout) home.findViewById(R.id.ptr_layout)).autoRefresh();
        Await.settle();
        Await.until(() -> server.calls("member-queryUcGatherGiftList").size() == calls + 1);

        // a new avatar and background from a picked picture
        byte[] avatar = pick(home, R.id.photo_img, Color.BLUE);
        // The icon turns into a server URL only once the upload finished; get() then fetches the
        // stored bytes to compare.
        Await.until(() -> ApplicationData.mSsMemberInfo.getIcon().startsWith(server.getBaseUrl()));
        assertArrayEquals(avatar, get(ApplicationData.mSsMemberInfo.getIcon()));
        byte[] background = pick(home, R.id.background, Color.GREEN);
        Await.until(() -> ApplicationData.mSsMemberInfo.getBackgroundPic().startsWith(server.getBaseUrl()));
        // The background is checked through the store's field, not the in-memory member info.
        assertArrayEquals(background, get(member().getString("backgroundPic")));
        assertNotNull(((ImageView) home.findViewById(R.id.background)).getDrawable());

        // Parallel arrays: entries[i] must open screens[i], so both keep the same order and
        // length.
        int[] entries = {R.id.message, R.id.money_linear, R.id.credit_linear, R.id.try_btn, R.id.task_btn, R.id.setting};
        Class<?>[] screens = {MessageListActivity.class, MoneyCenterMainActivity.class, CreditCenterMainActivity.class,
                TryLuckActivity.class, MyTaskActivity.class, ProfileActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // getNextStartedActivity takes each started intent off the queue, so each click is
            // checked against its own screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private JSONObject member() {
        return MemberArea.find(server.store(), 1001);
    }

    /**
     * giftId must lie in 501 to 504; g = giftId - 501 indexes names and prices, e.g. 502 gives
     * index 1, 88.0; other ids throw out of bounds.
     */
    private static JSONObject order(long id, long from, long to, int buyType, int state, long giftId, String time)
            throws Exception {
        String[] names = {"玫瑰花束", "手工巧克力", "蓝牙音箱", "保温杯"};
        double[] prices = {199, 88, 299, 59.9};
        int g = (int) (giftId - 501);
        // The tag mirrors the buy type, and the single gift inside gifts repeats the name and
        // price given at the top level.
        return new JSONObject().put("id", id).put("memberId", from).put("toMemberId", to).put("buyType", buyType)
                .put("tag", buyType).put("type", 0).put("customId", 0)
                .put("gifts", new JSONArray().put(new JSONObject().put("id", giftId).put("name", names[g])
                        .put("icon", "").put("price", prices[g])))
                .put("giftName", names[g]).put("giftIcon", "").put("categoryType", 1).put("price", prices[g])
                .put("totalPrice", 0).put("state", state).put("shareType", -1).put("circulationType", 0)
                .put("createTimeStr", time);
    }

    private static Object adapter(ListView list) {
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping the real one;
        // without a header this cast fails.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static boolean red(HomeActivity home) {
        // Drawable instances differ each time, but drawables from the same resource share one
        // constant state, which is what is compared.
        return home.findViewById(R.id.message).getBackground().getConstantState()
                == home.getResources().getDrawable(R.drawable.user_messagered).getConstantState();
    }

    /** The list's item at position (0 is the header), bound to a fresh row view. */
    private static View row(ListView list, int position) {
        // A null convert view makes the adapter inflate and bind a new row, independent of what is
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void dragUp(ListView list) {
        // A finger down at 80% of the height, five 40 px moves upward every 10 ms, and a lift 200
        // px above the start.
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Two seconds of looper time let the pull gesture finish and the next-page request be
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Taps the avatar or the background, picks "from album", and plays the gallery and the crop
     * screen: the gallery gives a picture, the crop screen writes its result to the file it is
     * asked to. Returns what the app then uploads.
     */
    private static byte[] pick(HomeActivity home, int view, int color) throws Exception {
        click(home, view);
        // Finds the album option by its text inside whichever shown dialog holds it, then taps
        // that view.
        View item = viewWithText(dialogWith("从相册选择").getWindow().getDecorView(), "从相册选择");
        item.performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File dir = new File(CommonConstants.SONGSONG_IMAGES);
        // The image directory may not exist in a fresh test run.
        dir.mkdirs();
        File picked = new File(dir, "picked.jpg");
        write(picked, color);
        // Plays the gallery: returns a file URI to the picture just written.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // On the gallery result the app starts the crop with an output extra; the test writes the
        // cropped picture to that path itself.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra("output");
        write(new File(output.getPath()), color);
        // The crop result carries no data; the app reads the picture from the output file.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(output.getPath())) {
            // The expected upload is the output file decoded and re-encoded as JPEG at quality
            // 100, which meTab compares with the bytes the server then serves.
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 100, uploaded);
        }
        return uploaded.toByteArray();
    }

    private static void write(File file, int color) throws Exception {
        // A 60 by 60 picture of one colour, so avatar and background differ by colour alone.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body served at the URL.
            return in.readAllBytes();
        }
    }
}
