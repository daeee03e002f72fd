/*
 * Receives call broadcasts. For an outgoing call it may put an IP-dial prefix in front of the
 * number, builds the location text, posts a notification, shows a toast and starts
 * InComingCallService with the outgoing-call state so the service can show its off-hook banner.
 * Phone-state broadcasts are passed on to the same service when incoming_checkbox is on. Ringing
 * states get a new intent that carries the number, while other states reuse the service's first
 * stored intent and are dropped if the service has never started.
 */
package zhs.betalee.ccarea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import zhs.betalee.ccarea.display.CallerDisplayInfo;

public class PhoneReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			String prefName;
			boolean isEnabled_ForThisPhone;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
				prefName = "outgoing_checkbox";
				isEnabled_ForThisPhone = prefs.getBoolean(prefName, true);
				if (isEnabled_ForThisPhone) {
					String phoneNumber;
					{
						phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
						// A missing number or one shorter than 3 characters ends the whole
						// receiver call.
						if (phoneNumber == null || phoneNumber.length() < 3)
							return;
						// The 0 marks an outgoing call for CallerDisplayInfo and the notification.
						CallerDisplayInfo callInfo = new CallerDisplayInfo(context, phoneNumber, 0);
						{
							{
								// prefix the IP dial number to long-distance calls that are not excluded
								boolean isEnabledIPDial = prefs.getBoolean("ip_dial_checkbox", false);
								if (isEnabledIPDial) {
									String callerRegion = callInfo.province;
									prefs = PreferenceManager.getDefaultSharedPreferences(context);
									String ipNumber = prefs.getString("ip_number", null);
									String localAreaCode = prefs.getString("local_area_code", null);
									if (ipNumber != null && callerRegion != null && localAreaCode != null) {
										// Skips the literal number 13800138000 and numbers that
										// already begin with the IP prefix, so the prefix is never
										// added twice.
										if (!phoneNumber.equals("13800138000") && phoneNumber.indexOf(ipNumber) != 0) {
											String callerAreaCode = AreaCodes.getAreaCode(callerRegion);
											// Local codes may be separated by any non-digit, so
											// "0755,020" splits into "0755" and "020".
											String[] localAreaCodes = localAreaCode.split("\\D");
											if (callerAreaCode != null && localAreaCodes.length != 0) {
												boolean isLongDistanceCall = true;
												for (int i = 0; i < localAreaCodes.length; i++) {
													if (callerAreaCode.equals(localAreaCodes[i])) {
														isLongDistanceCall = false;
														break;
													}
												}
												if (isLongDistanceCall) {
													// Exclusion patterns are the keys of a separate
													// preferences file and their values are ignored; a
													// single matching pattern cancels the prefix.
													SharedPreferences excludedNumbersPref = context.getSharedPreferences("ip_dial_excluded", Context.MODE_PRIVATE);
													Map<String, ?> excluded = excludedNumbersPref.getAll();
													ArrayList<String> patterns = new ArrayList<>();
													for (Map.Entry<String, ?> entry : excluded.entrySet())
														patterns.add(entry.getKey());
													for (String pattern : patterns) {
														if (util.pattern.PatternMatcher.matches(phoneNumber, pattern)) {
															isLongDistanceCall = false;
															break;
														}
													}
													if (isLongDistanceCall) {
														// Replaces the number that will be dialed; for
														// example, prefix "17951" and number "02012345678"
														// give "1795102012345678".
														setResultData(ipNumber + phoneNumber);
													}
												}
											}
										}
									}
								}
							}
							prefName = "outgoing_checkbox";
							isEnabled_ForThisPhone = prefs.getBoolean(prefName, true);
							if (isEnabled_ForThisPhone) {
								String display;
								String notice;
								prefName = "outgoing_main_show_checkbox";
								final boolean main_show = prefs.getBoolean(prefName, true);
								// The notification setting is read only when main_show is false,
								// since && short-circuits. The condition is false only when both
								// outputs are off.
								if (!(!main_show && !prefs.getBoolean("outgoing_notify_show_checkbox", true))) {
									display = callInfo.province;
									notice = callInfo.province;
									if (display == null || display.length() == 0)
										return;
									if (prefs.getBoolean("operators_checkbox", false)) {
										display += callInfo.operator;
										notice += callInfo.operator;
									}
									if (callInfo.contactDetail != null && callInfo.contactDetail.length() > 0) {
										final boolean contactDetail = prefs.getBoolean("contact_info_checkbox", true);
										if (contactDetail) {
											display += "\n" + callInfo.contactDetail;
											notice += " " + callInfo.contactDetail;
										}
									}
								} else {
									display = callInfo.contactDetail;
									notice = callInfo.contactDetail;
									if (display == null || display.length() == 0)
										return;
								}
								// getResultData returns the number as it will be dialed, including
								// any IP prefix added above.
								InComingCallService.showCallNotice(context, getResultData(), notice, 0);
								prefName = "outgoing_main_show_checkbox";
								// Applies the same rule as the service: a toast when the overlay
								// is on; otherwise only when the notification is also off and
								// contact_info_checkbox is on.
								if (prefs.getBoolean(prefName, true)) {
									showToast(context, callInfo, display);
								} else {
									prefName = "outgoing_main_show_checkbox";
									if (!prefs.getBoolean(prefName, true)) {
										prefName = "outgoing_notify_show_checkbox";
										if (!prefs.getBoolean(prefName, true)) {
											prefName = "contact_info_checkbox";
											if (prefs.getBoolean(prefName, true)) {
												showToast(context, callInfo, display);
											}
										}
									}
								}
								// Passes the text, color and size to the service, so off-hook can
								// show the banner for outgoing calls without a ringing state.
								Intent serviceIntent = new Intent(context, InComingCallService.class);
								serviceIntent.setAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
								serviceIntent.putExtra("state", Intent.ACTION_NEW_OUTGOING_CALL);
								serviceIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
								serviceIntent.putExtra("NOTIFI_TEXT", notice);
								serviceIntent.putExtra("background_color", callInfo.keepDisplayBackgroundColor);
								serviceIntent.putExtra("KeepDisplayTextSize", callInfo.keepDisplayTextSize);
								context.startService(serviceIntent);
							}
						}
					}
				}
			}
			prefName = "incoming_checkbox";
			isEnabled_ForThisPhone = prefs.getBoolean(prefName, true);
			if (isEnabled_ForThisPhone) {
				if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
					String state = intent.getStringExtra("state");
					System.out.println(state);
					// Non-ringing states reuse the service's first intent together with its old
					// extras; a null value means the service never started, and the state is
					// dropped.
					Intent serviceIntent = InComingCallService.getStartIntent();
					// Ringing always gets a new intent that carries the incoming number.
					if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
						serviceIntent = new Intent(context, InComingCallService.class);
						String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
						serviceIntent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
					}
					if (serviceIntent != null) {
						serviceIntent.setAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
						serviceIntent.putExtra("state", state);
						context.startService(serviceIntent);
					}
				}
			}
		}
	}

	/**
	 * Shows the text in a long-duration toast, placed with the same percentage formula that
	 * showOverlay uses; the TextView has no background color set.
	 */
	private static void showToast(Context context, CallerDisplayInfo callerDisplayInfo, String message) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		TextView overlayView = new TextView(context);
		overlayView.setText(message);
		overlayView.setGravity(Gravity.CENTER);
		overlayView.setTextSize(callerDisplayInfo.textSize);
		overlayView.setTextColor(callerDisplayInfo.textColor);
		Toast toast = new Toast(context);
		toast.setView(overlayView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(toast.getGravity(), screenWidth * (callerDisplayInfo.horiPercent - 50) / 100, screenHeight * (100 - callerDisplayInfo.vertPercent) / 100);
		toast.show();
	}
}
