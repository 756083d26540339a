/*
 * Exercises the address list screen against the test server's store for member 1001, who starts
 * with two addresses: the default at 科技园南区8栋1201 and one at 建国路88号3单元502. setUp opens the list in
 * settings mode and waits for its rows. The helpers open the add or edit form from a row, save or
 * delete there, and then pause and resume the list screen so it shows the change. Results are
 * checked on screen and in AddressArea's stored addresses, and the default is also checked in
 * AddressSharePerference.
 */
package com.fentevio.songsong.profile;

import static com.fentevio.songsong.AppRun.contains;
import static com.fentevio.songsong.AppRun.layout;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.utility.AddressSharePerference;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.AddressArea;

/** Addresses: MyAddressActivity as settings and the order screens open it, member 1001 logged in. */
public class AddressTest extends ServerTest {
    /**
     * The list screen in settings mode (IS_CHOOSE_ADDRESS false), kept for the whole test so save
     * and delete can pause and resume it.
     */
    private ActivityController<MyAddressActivity> screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppRun.home(1001);
        screen = open(false);
        list = (ListView) screen.get().findViewById(R.id.my_adress_listview);
        // Waiting for the default row ensures the list has loaded before any test acts.
        row(list, "科技园南区8栋1201");
    }

    @Test
    public void addEditSetDefaultDeleteAndChoose() throws Exception {
        // Registers the fake contacts provider before the form asks the contacts picker.
        PhoneContacts contacts = PhoneContacts.install();
        screen.get().findViewById(R.id.address_create).performClick();
        AddAddressActivity add = (AddAddressActivity) AppRun.next(screen.get());
        add.findViewById(R.id.profile_address_city_view).performClick();
        CityActivity city = (CityActivity) AppRun.next(add);
        ListView areas = (ListView) city.findViewById(R.id.send_type_listview);
        // Picks province, city and district in turn; each level must appear in the list before its
        // row is clicked.
        for (String area : new String[] {"广东省", "深圳市", "福田区"}) {
            View item = row(areas, area);
            areas.performItemClick(item, areas.getPositionForView(item), 0);
        }
        city.findViewById(R.id.title_rightBtn).performClick();
        returnResult(city, add);
        add.findViewById(R.id.content_p_icon_textview).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(contacts.add("宋妈妈", "+86 139-1234-5678")));
        assertEquals("宋妈妈", text(add, R.id.profile_address_name));
        type(add, R.id.profile_address_view, "莲花路1号");
        save(add);
        assertEquals("广东省深圳市福田区莲花路1号", text(row(list, "莲花路1号"), R.id.my_address_name));
        assertEquals("13912345678", addresses().getJSONObject(1).getString("mobile"));

        row(list, "莲花路1号").findViewById(R.id.my_address_edit).performClick();
        AddAddressActivity edit = (AddAddressActivity) AppRun.next(screen.get());
        assertEquals("广东省深圳市福田区", text(edit, R.id.profile_address_city_view));
        type(edit, R.id.profile_address_view, "莲花路2号");
        save(edit);
        row(list, "莲花路2号").findViewById(R.id.isdefault_txt).performClick();
        // Setting a default is asynchronous, so the label is awaited; the new default then comes
        // first in the store and is kept in the saved preference.
        Await.until(() -> text(row(list, "莲花路2号"), R.id.isdefault_txt).equals("默认地址"));
        assertEquals("莲花路2号", addresses().optJSONObject(0).optString("address"));
        assertTrue(AddressSharePerference.getAddress(screen.get()).contains("莲花路2号"));

        row(list, "建国路88号3单元502").findViewById(R.id.my_address_edit).performClick();
        delete((AddAddressActivity) AppRun.next(screen.get()));
        assertEquals(2, addresses().length());

        // A second list screen in choose mode: tapping a row finishes it with RESULT_OK and the
        // address as JSON under CHOOSE_ADDRESS.
        ActivityController<MyAddressActivity> chooser = open(true);
        ListView choices = (ListView) chooser.get().findViewById(R.id.my_adress_listview);
        View choice = row(choices, "科技园南区8栋1201");
        choices.performItemClick(choice, choices.getPositionForView(choice), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
        assertTrue(shadowOf(chooser.get()).getResultIntent().getStringExtra(MyAddressActivity.CHOOSE_ADDRESS)
                .contains("\"address\":\"科技园南区8栋1201\""));
    }

    @Test
    public void anEmptyStreetGetsTheScreensMessage() {
        screen.get().findViewById(R.id.address_create).performClick();
        AddAddressActivity add = (AddAddressActivity) AppRun.next(screen.get());
        type(add, R.id.profile_address_name, "宋妈妈");
        add.findViewById(R.id.save_button).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(server.calls("member-addCommonAddress").isEmpty());
    }

    @Test
    public void deletingTheDefaultMakesTheNewestRemainingOneTheDefaultThatCheckoutPreFills() throws Exception {
        assertTrue(AddressSharePerference.getAddress(screen.get()).contains("科技园南区8栋1201"));
        row(list, "科技园南区8栋1201").findViewById(R.id.my_address_edit).performClick();
        delete((AddAddressActivity) AppRun.next(screen.get()));
        // Only 建国路88号3单元502 remains, and it becomes the default both on screen and in the
        // preference.
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("默认地址", text(row(list, "建国路88号3单元502"), R.id.isdefault_txt));
        assertTrue(AddressSharePerference.getAddress(screen.get()).contains("建国路88号3单元502"));
    }

    private static ActivityController<MyAddressActivity> open(boolean choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)
                .putExtra(MyAddressActivity.IS_CHOOSE_ADDRESS, choose);
        // setup runs create, start and resume, so the list starts loading at once.
        return Robolectric.buildActivity(MyAddressActivity.class, intent).setup();
    }

    private JSONArray addresses() {
        try {
            // Member 1001's addresses as the server store holds them; a JSON error fails the test
            // instead of being declared.
            return AddressArea.addressesOf(server.store(), 1001);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves the form, waits for the screen to close and comes back to the list. */
    private void save(AddAddressActivity form) {
        form.findViewById(R.id.save_button).performClick();
        Await.until(form::isFinishing);
        // Pausing and resuming the list screen stands in for coming back to it from the form.
        screen.pause().resume();
    }

    private void delete(AddAddressActivity form) {
        form.findViewById(R.id.delete_button).performClick();
        // Delete asks for confirmation first; btn_pos is that dialog's positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        Await.until(form::isFinishing);
        screen.pause().resume();
    }

    /** Hands a finished screen's result to the one that started it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The request intent names the finished screen's class so it matches the intent the form
        // started for a result.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }

    /** The list's row showing this text, once it is there. */
    private static View row(ListView list, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        Await.until(() -> {
            // Lays out the list on each round so newly loaded rows exist as children; only
            // laid-out rows are searched, and if several match, the last one is kept.
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (contains(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
