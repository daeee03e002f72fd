/*
 * Builds the data for a caller popup from a raw phone number and a call direction. It cleans the
 * number, loads text size, color and position for that direction from default shared preferences,
 * and fills province, operator and an optional contact detail. toString joins these into the text
 * to show.
 */
package zhs.betalee.ccarea.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import zhs.betalee.ccarea.NumberLocator;
import zhs.betalee.ccarea.hotline.ContactUtil;

public final class CallerDisplayInfo {

	public int vertPercent, horiPercent, textSize, textColor;
	
	//保持显示
	public int keepDisplayBackgroundColor = 0xff0277bd;
	public int keepDisplayTextSize = 14;
	//来电时的背景颜色
	public int incomingBackgroundColor = 0xff0288d1;
	
	public String province, operator;
	//该号码若也是联系人，则显示其详细信息：corporate name-corporate title note
	public String contactDetail;
	private String number;
	private Context context;
	private int direction = 1;
	
	public CallerDisplayInfo(Context context, String number, int direction) {
		// The field keeps the number as passed in; the cleaning below changes only the parameter.
		this.number = number;
		this.context = context;
		this.direction = direction;
		//去掉国际呼叫标识+，以+86开头时一并去掉
		if(number.indexOf('+') == 0) {
			// For example "+86 12345" loses "+86" and "+1-234" loses only "+"; the later steps
			// drop the space and the dash.
			if(number.indexOf("+86") == 0) 
				number = number.substring(3);
			else
				number = number.substring(1);
		}
		//去掉分隔符
		String dest = PhoneNumberUtils.stripSeparators(number);
		//只保留数字并去掉运营商前缀
		number = ContactUtil.stripOperatorPrefix(ContactUtil.extractDigits(dest));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		//0为外呼，其余为来电
		if (this.direction == 0) {
			//外呼通知窗口属性
			this.textSize = prefs.getInt("text_size_outgoing2", 22);
			this.textColor = prefs.getInt("custom_text_color_outgoing",
					Color.WHITE);
			this.vertPercent = prefs.getInt("vert_percent_outgoing2",50);
			this.horiPercent = prefs.getInt("hori_percent_outgoing2",50);
		} else {
			//来电通知窗口属性
			this.textSize = prefs.getInt("text_size_incoming2", 22);
			this.textColor = prefs.getInt(
					"custom_text_color_incoming", Color.WHITE);
			this.vertPercent = prefs.getInt("vert_percent_incoming2", 50);
			this.horiPercent = prefs.getInt("hori_percent_incoming2", 50);
		}
		//保持窗口背景颜色
		this.keepDisplayBackgroundColor = prefs.getInt("keep_display_background_color_key", this.keepDisplayBackgroundColor);
		// The two color fields' initializers act as fallbacks when nothing is stored, but the
		// initializer 14 is always replaced here, by the stored value or by 15.
		this.keepDisplayTextSize = prefs.getInt("text_size_keep_display2", 15);
		
		//通知窗口背景颜色
		this.incomingBackgroundColor = prefs.getInt("incoming_background_color_key", this.incomingBackgroundColor);
		//非联系人也能查询到归属地
		String[] location = NumberLocator.lookupArea(this.context, number);
		// lookupArea must return at least two entries, province first and operator second.
		this.province = location[0];
		this.operator = location[1];
		
		// Returns null without contacts permission, for numbers under 3 characters, or when
		// nothing matches, and each of these leaves contactDetail null.
		String contactId = ContactUtil.lookupContactId(this.context, number);
		if (contactId!=null) {
			this.contactDetail = ContactUtil.getContactInfo(this.context, contactId);
		}
		
	}
	
	@Override
	public final String toString() {
		// Without contact detail, province and operator are joined with no separator. An empty
		// detail still takes the else branch and adds a newline.
		if (contactDetail == null)
			return this.province + this.operator;
		else {
			return this.province + this.operator + "\n" + this.contactDetail;
		}
	}

}
