/*
 * Stand-in for the outside changelog-dialog helper that Settings' app_ver item uses (no registry
 * serves it under this name): reads the app's versionName and renders R.xml.changelog as HTML.
 */
package com.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class a_2 {
	public final Context a;

	public a_2(Context context) {
		this.a = context;
	}

	/** The app's versionName, or "" when the package can't be read. */
	public String a() {
		try {
			return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Renders a changelog XML (release elements with a version attribute, each holding change
	 * elements) as HTML: a heading per release and a list of its changes. "" when unreadable.
	 */
	public String a(int xmlId, Resources resources) {
		StringBuilder html = new StringBuilder();
		XmlResourceParser parser = resources.getXml(xmlId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "release".equals(parser.getName())) {
					html.append("<h3>v").append(parser.getAttributeValue(null, "version")).append("</h3><ul>");
				} else if (event == XmlPullParser.START_TAG && "change".equals(parser.getName())) {
					html.append("<li>").append(parser.nextText()).append("</li>");
				} else if (event == XmlPullParser.END_TAG && "release".equals(parser.getName())) {
					html.append("</ul>");
				}
			}
		} catch (XmlPullParserException | IOException e) {
			return "";
		} finally {
			parser.close();
		}
		return html.toString();
	}
}
