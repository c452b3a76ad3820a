/*
 * Shows a focusable popup that lists alarm type items by name and reports the user's choice and
 * the popup closing to an AlarmTypeListener. The constructor inflates the list layout and binds an
 * inner adapter that reads the same items list, then sizes and configures the window. Tapping a
 * row dismisses the popup first and then passes the tapped item to the listener. setListener may
 * be called after construction because every callback reads the listener field when it fires.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;

import java.util.ArrayList;

public class AlarmTypePopup extends PopupWindow{
	private Context context;
	private ArrayList<AlarmTypeItem> items;
	private ListView listView;
	private AlarmTypeListener listener;
	
	public void setListener(AlarmTypeListener listener) {
		this.listener = listener;
	}

	public AlarmTypePopup(Context context, ArrayList<AlarmTypeItem> items, int width, int height) {
		this.context = context;
		this.items = items;
		initView();
		setWidth(width);
		setHeight(height);
		// The background drawable, together with outside-touchable and focusable, is what lets a
		// tap outside the popup close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		update();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener != null){
					listener.onDismissed();
				}
			}
		});
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(MessageModuleResources.Layout.message_module_push_alarmtype_spinner, null);
		listView = (ListView) view.findViewById(MessageModuleResources.Id.alarmtype_listview);
		AlarmTypeAdapter adapter = new AlarmTypeAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismissAndNotify();
				if(listener != null){
					// The row position indexes the same list the adapter counts, so it always
					// points at the tapped item.
					listener.onClick(items.get(position));
				}
			}
		});
		setContentView(view);
	}
	
	

	private void dismissAndNotify() {
		// The guard keeps an already hidden popup from being dismissed again.
		if(isShowing()){
			dismiss();
			if(listener != null){
				listener.onDismissed();
			}
		}
	}



	class AlarmTypeAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		public AlarmTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than the AlarmTypeItem, so code needing the item reads
			// items directly, as the click handler does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder=null;
			// Rows are recycled: a new row stores its holder in the tag, and a reused row gets the
			// holder back from it.
			if(convertView==null){
				convertView=inflater.inflate(MessageModuleResources.Layout.message_module_common_list_item, null);
				holder=new ViewHolder2();
				holder.textView=  (TextView) convertView.findViewById(MessageModuleResources.Id.common_text);
				// The background is set only when a row is created, and a recycled row keeps it.
				convertView.setBackgroundColor(context.getResources().getColor(MessageModuleResources.Color.color_common_all_list_bg_n));
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder2)convertView.getTag();
			}
			holder.textView.setText(items.get(position).getName());
			return convertView;
		}
		
		

		class ViewHolder2{
			TextView textView;
		}
	}
	
	public interface AlarmTypeListener{
		void onDismissed();
		void onClick(AlarmTypeItem item);
	}
}
