/*
 * Started service that shows caller location text while a call is in progress. onStartCommand
 * switches on the "state" extra. The outgoing-call state stores the text that PhoneReceiver hands
 * over. Ringing builds a CallerDisplayInfo, posts a notification and floats a TextView through
 * showOverlay. Off-hook swaps that view for a compact banner built from the stored notifyText,
 * textSize and backgroundColor. Idle removes the view, cancels the notification, may start
 * UpdateCallLogService and AService, and stops the service. Off-hook relies on fields set by an
 * earlier ringing or outgoing-call delivery to the same instance, and the static startIntent lets
 * PhoneReceiver reuse the first intent for later states.
 */
package zhs.betalee.ccarea;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import zhs.betalee.ccarea.ad.AService;
import zhs.betalee.ccarea.display.CallerDisplayInfo;
import zhs.betalee.ccarea.hotline.PermissionChecker;
import zhs.betalee.ccarea.service.UpdateCallLogService;

public class InComingCallService extends Service {
	/**
	 * Static so the static helpers can reach it; it is set in onCreate and set again in
	 * onStartCommand if it is still null.
	 */
	private static Context appContext;
	private static WindowManager windowManager = null;
	/**
	 * The single window this service adds; idle and off-hook remove it and set it to null, while
	 * showOverlay removes it and re-adds the same view.
	 */
	private TextView overlayView = null;
	/**
	 * Set only when a ringing state arrives; showOverlay dereferences it, which is why showOverlay
	 * is called only from the ringing branch.
	 */
	private CallerDisplayInfo callInfo = null;
	private String phoneNumber;
	/**
	 * Text for the notification and the off-hook banner; a null value means off-hook shows no
	 * banner.
	 */
	private String notifyText = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Defaults for the off-hook banner; an outgoing-call intent's extras or the ringing
	 * CallerDisplayInfo replace them.
	 */
	private int backgroundColor = 0xFF0277BD;
	private int textSize = 14;
	/**
	 * Set at off-hook and cleared at idle, so AService is started only for calls that went off
	 * hook.
	 */
	private boolean wasOffHook = false;
	/**
	 * Keeps only the first intent delivered while the process lives, because onStartCommand
	 * assigns it only when it is null.
	 */
	private static Intent startIntent;

	/**
	 * Returns null until the service has received its first start command.
	 */
	public static Intent getStartIntent() {
		return startIntent;
	}

	/**
	 * Both branches call postNotification, so every API level ends in the same call; notifyType 0
	 * marks an outgoing call and any other value an incoming one.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	public static void showCallNotice(Context context, String phoneNumber, String notifyText, int notifyType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			postNotification(context, phoneNumber, notifyText, notifyType);
		else
			postNotification(context, phoneNumber, notifyText, notifyType);
	}

	/**
	 * Returns null because the service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Caches the screen size in pixels, which both overlay positions are computed from; on M and
	 * later a missing overlay permission only shows a toast, and setup continues.
	 */
	@Override
	public void onCreate() {
		appContext = getApplicationContext();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionChecker permissionChecker = new PermissionChecker(this.getApplicationContext());
			if (!permissionChecker.canDrawOverlays()) {
				Toast.makeText(getApplication(), "CC归属地没有权限", Toast.LENGTH_LONG).show();
			}
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A null message adds nothing. The position comes from the percentages in callInfo; for
	 * example, a width of 1080 and horiPercent 75 give x = 1080*25/100 = 270, and a height of 1920
	 * and vertPercent 80 give y = 1920*20/100 = 384. The integer division truncates.
	 */
	private void showOverlay(String message) {
		if (message != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.windowAnimations = android.R.style.Animation_Toast;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			Toast toast = new Toast(appContext);
			params.gravity = toast.getGravity();
			// position is given as a percentage of the screen size
			params.x = screenWidth * (callInfo.horiPercent - 50) / 100;
			params.y = screenHeight * (100 - callInfo.vertPercent) / 100;
			// An existing view is detached first so it can be added again with the new parameters;
			// a removal failure is only printed.
			if (overlayView == null)
				overlayView = new TextView(appContext);
			else {
				try {
					windowManager.removeView(overlayView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If addView fails, the exception is printed and overlayView stays non-null without
			// being attached, so later removeView calls end in their catch blocks.
			try {
				overlayView.setText(message);
				overlayView.setGravity(Gravity.CENTER);
				overlayView.setTextSize(callInfo.textSize);
				overlayView.setTextColor(callInfo.textColor);
				overlayView.setBackgroundColor(callInfo.incomingBackgroundColor);
				windowManager.addView(overlayView, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns early when the matching incoming or outgoing notify preference is off (both default
	 * to true). The ticker is notifyText repeated 11 times with newlines between. Nothing is
	 * posted below HONEYCOMB.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static void postNotification(Context context, String phoneNumber, String notifyText, int notifyType) {
		int iconId;
		if (notifyType == 0) {
			boolean notifyOutgoing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("outgoing_notify_show_checkbox", true);
			if (!notifyOutgoing)
				return;
			iconId = R.mipmap.ic_call_outgoing_holo_dark;
		} else {
			boolean notifyIncoming = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("incoming_notify_show_checkbox", true);
			if (!notifyIncoming)
				return;
			iconId = R.mipmap.ic_call_incoming_holo_dark;
		}
		String tickerText = notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText + "\n" +
				                    notifyText;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification notification;
			// build() is used on JELLY_BEAN and later and getNotification() on older levels; both
			// apply the same builder settings.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				notification = new Notification.Builder(context)
						          .setSmallIcon(iconId)
						          .setContentIntent(pendingIntent)
						          .setContentTitle(notifyText)
						          .setContentText(phoneNumber)
						          .setTicker(tickerText)
						          .setAutoCancel(true)
						          .build();
			else
				notification = new Notification.Builder(context)
						          .setSmallIcon(iconId)
						          .setContentIntent(pendingIntent)
						          .setContentTitle(notifyText)
						          .setContentText(phoneNumber)
						          .setTicker(tickerText)
						          .setAutoCancel(true).getNotification();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id R.string.app_name makes each post replace the previous one and lets the
			// idle state cancel it.
			notificationManager.notify(R.string.app_name, notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first intent is kept; later intents never replace it.
		if (startIntent == null)
			startIntent = intent;

		if (appContext == null)
			appContext = getApplicationContext();

		if (windowManager == null)
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// PhoneReceiver sends either the outgoing-call action string or a TelephonyManager call
		// state here. The outgoing-call value matches none of the branches in the second chain, so
		// it only stores data.
		String state = intent.getStringExtra("state");
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(state)) {
			phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			notifyText = intent.getStringExtra("NOTIFI_TEXT");
			backgroundColor = intent.getIntExtra("background_color", 0xFF0277BD);
			textSize = intent.getIntExtra("KeepDisplayTextSize", 14);
		}
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// A missing number or one shorter than 3 characters stops the service without asking
			// for a restart.
			if (phoneNumber == null || phoneNumber.length() < 3) {
				Log.w("onStartCommand", "return");
				stopSelf();
				return START_NOT_STICKY;
			}
			// The 1 marks an incoming call, where PhoneReceiver passes 0 for an outgoing one.
			callInfo = new CallerDisplayInfo(appContext, phoneNumber, 1);
			backgroundColor = callInfo.keepDisplayBackgroundColor;
			textSize = callInfo.keepDisplayTextSize;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			final boolean isEnabled_Incoming = prefs.getBoolean("incoming_checkbox", true);
			if (isEnabled_Incoming) {
				String display;
				final boolean main_show = prefs.getBoolean("incoming_main_show_checkbox", true);
				final boolean show_notification = prefs.getBoolean("incoming_notify_show_checkbox", true);
				// The condition is false only when both the overlay and the notification are
				// switched off. In every other case the province text is built, with the operator
				// and the contact detail appended: a newline separates them in the overlay and a
				// space in the notification.
				if (!(!main_show && !show_notification)) {
					display = callInfo.province;
					notifyText = callInfo.province;
					// An empty or null province returns before any notification or overlay is
					// shown, even though notifyText has already been assigned.
					if (display == null || display.length() == 0)
						return Service.START_REDELIVER_INTENT;
					if (prefs.getBoolean("operators_checkbox", false)) {
						display += callInfo.operator;
						notifyText += callInfo.operator;
					}
					if (callInfo.contactDetail != null && callInfo.contactDetail.length() > 0) {
						final boolean contactDetail = prefs.getBoolean("contact_info_checkbox", true);
						if (contactDetail) {
							display += "\n" + callInfo.contactDetail;
							notifyText += " " + callInfo.contactDetail;
						}
					}
				} else {
					// With both outputs off, only the contact detail is used.
					display = callInfo.contactDetail;
					notifyText = callInfo.contactDetail;
					if (display == null || display.length() == 0)
						return Service.START_REDELIVER_INTENT;
				}
				// Called in every enabled case; postNotification itself checks
				// incoming_notify_show_checkbox.
				showCallNotice(appContext, phoneNumber, notifyText, 1);
				if (main_show) {
					showOverlay(display);
				} else {
					// With the overlay off, it is still shown only when the notification is also
					// off and contact_info_checkbox is on.
					if (!main_show && !show_notification)
						if (prefs.getBoolean("contact_info_checkbox", true)) {
							showOverlay(display);
						}
				}
			}
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// Off-hook replaces the ringing overlay with a wrap-content banner in white text at x
			// 0 and y screenHeight, styled by the stored textSize and backgroundColor.
			wasOffHook = true;
			try {
				if (overlayView != null) {
					windowManager.removeView(overlayView);
					overlayView = null;
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				boolean keepDisplay = prefs.getBoolean("keep_display_checkbox", true);
				if (keepDisplay && notifyText != null) {
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
							               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							               WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
							               WindowManager.LayoutParams.FLAG_FULLSCREEN;
					params.format = PixelFormat.TRANSLUCENT;
					params.windowAnimations = android.R.style.Animation_Toast;
					params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
					Toast toast = new Toast(appContext);
					params.gravity = toast.getGravity();
					params.x = 0;
					params.y = screenHeight;
					// overlayView was cleared just above, so a new TextView is created at this
					// point.
					if (overlayView == null)
						overlayView = new TextView(appContext);
					else {
						try {
							windowManager.removeView(overlayView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						overlayView.setText(notifyText);
						overlayView.setGravity(Gravity.CENTER);
						overlayView.setPadding(5, 4, 5, 5);
						overlayView.setTextSize(textSize);
						overlayView.setTextColor(Color.WHITE);
						overlayView.setBackgroundColor(backgroundColor);
						windowManager.addView(overlayView, params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			// Idle ends the call: it may start UpdateCallLogService (default on), removes the
			// overlay, cancels the notification by the same id and starts AService if the call
			// went off hook.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
			boolean updateCallLog = prefs.getBoolean("update_call_log_checkbox", true);
			if (updateCallLog)
				startService(new Intent(appContext, UpdateCallLogService.class));
			try {
				if (overlayView != null) {
					windowManager.removeView(overlayView);
					overlayView = null;
				}
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(R.string.app_name);
				if (wasOffHook) {
					startService(new Intent(appContext, AService.class));
					wasOffHook = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Inside finally, so the service stops even when removing the view or cancelling
				// the notification throws.
				stopSelf();
			}
		}
		// Asks the system to redeliver the last intent if the process is killed while a call is in
		// progress.
		return Service.START_REDELIVER_INTENT;
	}

}
