/*
 * Stands in for the phone's contacts provider. install registers it for the contacts authority.
 * add writes a contact and its mobile numbers into two in-memory tables, and query serves the
 * contact row for contacts/id and the number rows for the phone data URI. Insert, delete and
 * update through the provider throw UnsupportedOperationException.
 */
package com.fentevio.songsong.profile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's contacts, a provider for the contacts authority over an in-memory
 * database with the columns a picked contact (contacts/id) and its numbers (data/phones) have.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Created in onCreate, which setupContentProvider calls, so add works only on an installed
     * instance.
     */
    private SQLiteDatabase db;

    /** Registers the phone's contacts for this test. */
    public static PhoneContacts install() {
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with these numbers and returns the URI the contacts picker answers with. */
    public Uri add(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // has_phone_number is 1 when at least one number is given, otherwise 0.
        contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("display_name", name);
            phone.put("data1", number);
            // Every number is stored as a mobile, one phones row each, linked by contact_id.
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("phones", null, phone);
        }
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // URIs under the phone data URI query the phones table with the caller's own selection,
        // such as contact_id = ?.
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            return db.query("phones", projection, selection, args, null, null, order);
        }
        // Any other URI is read as a contact whose _id is the URI's last path segment, and the
        // caller's selection and arguments are not used for it.
        return db.query("contacts", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
