/*
 * Backs a short menu list where each row pairs a label with an icon chosen by its position. With
 * flag 0 only two of the given labels are shown; otherwise every label is shown, with fixed icons
 * and text colours for positions 0 to 3, and flag2 set to 2 greys the third row's text.
 */
package com.velvatra.apacer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatra.apacer.R;

public class SettingAdapter extends BaseAdapter {
	Activity context;
	int flag;// 判断是设置适配器还是操作适配器
	int flag2;
	String[] listNames;

	public SettingAdapter(Activity context, String[] list, int flag, int flag2) {
		// Flag 0 keeps entries 0 and 2 of the given array, so that array needs at least three
		// entries; for {"a","b","c"} the rows are "a" and "c".
		if (flag == 0) {
			listNames = new String[2];
			listNames[0] = list[0];
			listNames[1] = list[2];
		} else {
			listNames = list;
		}
		this.context = context;
		this.flag = flag;
		this.flag2 = flag2;
	}

	@Override
	public int getCount() {
		return listNames.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String name = listNames[position];
		// Each call inflates a new row and ignores convertView, so no holder state carries over
		// between positions.
		View view = context.getLayoutInflater().inflate(
				R.layout.setting_list_item, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
		viewHolder.textView = (TextView) view.findViewById(R.id.name);
		view.setTag(viewHolder);

		viewHolder.textView.setText(name);

		// With flag 0 there are only two rows, so position 1 holds list[2] and takes its about
		// icon.
		if (flag == 0) {
			switch (position) {
			case 0:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.setting_lang_icon);
				break;
			case 1:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.setting_about_icon);
				break;
			case 2:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.setting_about_icon);
				break;
			}

		} else {
			// Positions past 3 get no icon and keep the layout's text colour.
			switch (position) {
			case 0:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.share_icon);
				viewHolder.textView.setTextColor(Color.BLACK);
				break;
			case 1:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.file_info_icon);
				viewHolder.textView.setTextColor(Color.BLACK);
				break;
			case 2:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.open_as_icon);
				// flag2 only affects position 2: the value 2 greys its text, any other value makes
				// it black.
				switch (flag2) {
				case 2:
					viewHolder.textView.setTextColor(context.getResources()
							.getColor(R.color.gray));
					break;
				default:
					viewHolder.textView.setTextColor(Color.BLACK);
					break;
				}
				break;
			case 3:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.file_info_icon);
				viewHolder.textView.setTextColor(Color.BLACK);
				break;
			}
		}

		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
