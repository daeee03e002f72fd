/*
 * Lists every key of the ip_dial_excluded preferences file as a number. A button adds a number
 * through AddNumberClickListener, and tapping a row asks whether to delete it. The numbers list,
 * adapter and inputView are package fields shared with the listener classes. Those listeners edit
 * the preferences file, change numbers and call notifyDataSetChanged, so the file, the list and
 * the view stay in step.
 */
package zhs.betalee.ccarea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import zhs.betalee.ccarea.R;

public class IpDialExcluded extends Activity implements AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ipdialexcluded);
		// Only the keys are used; the stored values are ignored.
		Map<String, ?> map = getSharedPreferences("ip_dial_excluded", 
				MODE_PRIVATE).getAll();
		ArrayList<String> keys = new ArrayList<String>();
		// Rows follow the iteration order of the map that getAll returns, not the order in which
		// the numbers were added.
		for (Map.Entry<String, ?> entry:map.entrySet()) {
			keys.add(entry.getKey());
		}
		numbers = keys;
		// Any failure while setting up the list shows as a toast, and the add button is still
		// wired afterwards.
		try {
			listView = findViewById(R.id.ip_dial_excluded_listView);
			adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_1, numbers);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), 
					e.toString(), Toast.LENGTH_LONG).show();
		}
		Button btnAdd=findViewById(R.id.btn_add_ip_dial_excluded);
		btnAdd.setOnClickListener(new AddNumberClickListener(this));
		super.onCreate(savedInstanceState);
	}
		ListView listView;
		/**
		 * Built on the numbers list itself, so listener edits to numbers appear after
		 * notifyDataSetChanged.
		 */
		ArrayAdapter adapter;
		ArrayList<String> numbers = new ArrayList<String>();
		/**
		 * Filled by AddNumberClickListener with the field of the open add dialog.
		 */
		TextView inputView;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public  void onItemClick(AdapterView parent, View v, int position, long id) {
		new AlertDialog.Builder(parent.getContext())
		.setTitle("删除号码")
		.setPositiveButton("确定", new DeleteNumberConfirmListener(this, position))
		.setNegativeButton("取消", null)
		.show();
	}
}
