/*
 * Declares an activity that adds nothing to the Activity it extends.
 */
package zhs.betalee.ccarea.ad;

import android.app.Activity;

public class VideoSwitchActivity extends Activity {

}
