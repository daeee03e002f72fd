/*
 * Tags call log entries that have no cached contact name with their number's region, and can undo
 * that tagging. onStartCommand checks the intent action and hands the application context to a
 * CallLogAreaAddTask or a CallLogAreaRemoveTask. Those tasks call back into addCallLogAreas or
 * removeCallLogAreas. Any other action stops the service at once. A tagged entry holds the region
 * followed by the original number in angle brackets, and the remove pass parses exactly that form.
 * Both passes are synchronized on the service instance, so an add and a remove on one instance
 * cannot interleave.
 */
package zhs.betalee.ccarea.service;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CallLog.Calls;

import zhs.betalee.ccarea.NumberLocator;
import zhs.betalee.ccarea.hotline.ContactUtil;

public class BeasUpdateCallLogService extends Service {
	/**
	 * Filled on the first onStartCommand and reused for later starts.
	 */
	private Context appContext = null;
	/**
	 * Returns false when call log permission is missing on API 23+ or the query gives no cursor,
	 * and true once the loop ends. The "name is null" filter limits the rows to those with no
	 * cached contact name.
	 */
	protected final synchronized boolean addCallLogAreas(Context context) {
		// Runtime permissions exist only from API 23, so older devices skip the check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && 
				(context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) 
						!= PackageManager.PERMISSION_GRANTED)) {
			return false;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null, "name is null", null, null);
		if (cursor == null)
			return false;
		String lookupNumber;
		String number;
		while (cursor.moveToNext()) {  
			number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
			if (number == null || number.length() < 3) continue;
			// The +86 prefix is stripped only for the lookup; the stored text keeps the number as
			// logged, so "+86" plus eleven digits is looked up by the eleven digits but written
			// back with "+86".
			if (number.indexOf("+86") == 0) {
				lookupNumber = number.substring("+86".length());
			} else {
				lookupNumber = number;
			}			
			// Entries already tagged as "area<number>" are skipped
			if (number.indexOf('<') > 0 || lookupNumber.length() < 3) continue;
			// Drops every non-digit character, such as spaces or dashes, before the prefix strip.
			lookupNumber = lookupNumber.replaceAll("\\D", "");
			lookupNumber = lookupNumber.replaceAll("\\s","");
			// The result may be null or shorter than 3 characters, hence the second check below.
			lookupNumber = ContactUtil.stripOperatorPrefix(lookupNumber);
			if (lookupNumber == null || lookupNumber.length() < 3) continue;
			// Numbers that match a contact are left untouched.
			String contactId = ContactUtil.lookupContactId(context, lookupNumber);
			if (contactId != null) continue;
			String region = NumberLocator.lookupArea(context, lookupNumber)[0];
			// Skips numbers whose region is null or equals the "unknown region" text.
			if (region == null || region.equals("未知归属地")) continue;
			region = region.replaceAll("\\s","");
			ContentValues values = new ContentValues();
			// For example, region "X" and number "123" are stored as "X<123>".
			values.put(Calls.NUMBER, (region + "<" + number + ">"));
			// Each row is updated by its _ID appended to the call log URI.
			String recordId = cursor.getString(cursor.getColumnIndex(Calls._ID)); 	
			Uri uri = Uri.withAppendedPath(Calls.CONTENT_URI,
	        recordId);  
	    	contentResolver.update(uri, values, null, null);
		}
		cursor.close();
		return true;
	}	
	/**
	 * Same permission check, query and return values as addCallLogAreas, but puts back the bare
	 * number from every tagged entry.
	 */
	protected final synchronized boolean removeCallLogAreas(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && 
				(context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) 
						!= PackageManager.PERMISSION_GRANTED)) {
			return false;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null, "name is null", null, null);
		if (cursor == null)
			return false;
		ContentValues values = new ContentValues();
		String number;
		while (cursor.moveToNext()) {  
			number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
			if (number == null) continue;  		
			// Both brackets must be present; untagged entries are skipped.
			if (number.indexOf('>') < 0 || number.indexOf('<') < 0 || number.length() < 3) continue;
			// Restore the original number kept between '<' and '>'
			int begin = number.indexOf('<');
			int end = number.indexOf('>');
			values = new ContentValues();
			// For "X<123>", begin is 1 and end is 5, so substring(2, 5) gives "123".
			values.put(Calls.NUMBER, number.substring(begin+1, end));
			String recordId = cursor.getString(cursor.getColumnIndex(Calls._ID));  
			Uri uri = Uri.withAppendedPath(Calls.CONTENT_URI,
	        recordId);  
			contentResolver.update(uri, values, null, null);
		}
		cursor.close();
		return true;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Chooses the pass by action; START_NOT_STICKY means the system does not restart the service
	 * after killing it.
	 */
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		if (appContext == null) {
			appContext = this.getApplicationContext();
		}
		if ("zhs.betalee.ccarea.action.UPDATE_CALLLOG".equals(i.getAction())) {
			new CallLogAreaAddTask(this).b(new Context[] {appContext});
		} else if ("zhs.betalee.ccarea.action.UNUPDATE_CALLLOG".equals(i.getAction())) {
			new CallLogAreaRemoveTask(this).b(new Context[] {appContext});
		} else {
			// An unknown action stops the service, so it does not linger.
			this.stopSelf();
		}
		return Service.START_NOT_STICKY;
	}
}
