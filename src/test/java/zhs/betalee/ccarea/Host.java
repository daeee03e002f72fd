/*
 * Supplies what a real device gives an installed app and Robolectric does not: a signing
 * certificate, runtime permissions, and call log and contacts providers. The providers are
 * registered under the real authorities, so the app's own content resolver queries reach them.
 * runUntil lets tests wait for work that finishes off the main thread.
 */
package zhs.betalee.ccarea;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The host's parts that Robolectric leaves out: what a device gives an installed app. */
public final class Host {
	/** A self-signed test certificate (not the maker's: the app's RSA checks stay failing). */
	static final String CERTIFICATE = "MIICCjCCAXOgAwIBAgIUfq+LHtktBKjMoTAVn9/bCYIQEhcwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLY2NhcmVhLXRlc3QwIBcNMjYxMjE2MDYzMDI5WhgPMjEyNjExMjIwNjMwMjlaMBYxFDASBgNVBAMMC2NjYXJlYS10ZXN0MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDt4SIgCL9GUwpwITq+LygQxXsipZsyYVcmiuTWT1or74IEetUld8m35xccLwOiP3eljl+/mHs1o3lGIgBYA3ez6X0ZEK3Hs5417LfcEbNTM4AJADBHGBrohGfOhRWbeLu1bCBrw+Dk6BLuL2DRiZNL3tDqzpboELmOBWfLpvIxcwIDAQABo1MwUTAdBgNVHQ4EFgQUwa/10sXGNi4SCi2EoBl0olKeTaYwHwYDVR0jBBgwFoAUwa/10sXGNi4SCi2EoBl0olKeTaYwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOBgQBOk3Sp7VzfHte+tyWA/sSMtccVu2tUFHkSlfRs7HMHXtDYtzJ7hEB7/dXcu/C6rU8awx0N7gMCPVthIKEKd/oelyyN5xu9J0REPQa+//QeHkboJ+VgWZQHi8ro1UFui+2w5V/DftqCu3ZWIkOmcDL4bFsddscATPi5JviO5sgA0A==";

	/** An installed app always has its signing certificate; Robolectric gives none. */
	public static void giveSigningCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		// Overwrites the signatures of the package info that the shadow package manager returns
		// for this app, so signature checks read this certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
	}

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
				Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS);
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Waits at most 1000 rounds of 10 ms, about ten seconds, and then returns without failing,
		// so callers must assert the condition themselves.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The device's call log: a table of numbers and cached names. */
	public static class CallLogProvider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider instance starts with an
			// empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored: every query reads the one calls table.
			return db.query("calls", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row's uri ends with its row id. notifyChange on the table uri is what lets
			// content observers see a newly logged call.
			Uri row = Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
			getContext().getContentResolver().notifyChange(uri, null);
			return row;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are chosen only by the id at the end of the uri; the selection and its args are
			// not used.
			int count = db.update("calls", values, "_id=?", new String[]{uri.getLastPathSegment()});
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static CallLogProvider callLog() {
		// Registers the provider under the call log authority, so Calls.CONTENT_URI resolves to
		// it.
		return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/** The device's contacts (read only): one contact (id 7, company ACME) with the number 13612345678. */
	public static class ContactsProvider extends CallLogProvider {
		@Override
		public boolean onCreate() {
			// Creates no database, since the query override below never reads one.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A phone lookup uri carries the number as its last segment, and only 13612345678
			// finds contact id 7.
			if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
				MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
				if (uri.getLastPathSegment().equals("13612345678"))
					cursor.addRow(new Object[]{7L});
				return cursor;
			}
			// Any other query is treated as a data query with the contact id in args[0]. Contact 7
			// gets one row with data1 "ACME" and data4 "CEO".
			MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "data1", "data4"});
			if (args[0].equals("7"))
				cursor.addRow(new Object[]{1L, "ACME", "CEO"});
			return cursor;
		}
	}

	public static void contacts() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}
}
