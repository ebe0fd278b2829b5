/*
 * Fills a list of move destinations from the activity's moveList, showing each entry's name and an
 * icon. getView reads the activity's moveList and moveFloor directly rather than the list held
 * here, so the activity updates those before reFresh's notifyDataSetChanged redraws the rows. At
 * floor 0 the icon follows each entry's type; deeper floors show a folder image.
 */
package com.velvatra.apacer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatra.apacer.MainActivity;
import com.velvatra.apacer.R;
import com.velvatra.apacer.bean.FileBean;

import java.util.ArrayList;

public class MoveFileListAdapter extends BaseAdapter {
	MainActivity activity;
	ArrayList<FileBean> moveList;
	int flag = 0;

	public MoveFileListAdapter(MainActivity activity,
			ArrayList<FileBean> moveList) {
		this.activity = activity;
		this.moveList = moveList;
	}

	@Override
	public int getCount() {
		// The row count comes from the activity's moveList, the same list that getView indexes by
		// position.
		return activity.moveList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (activity.moveList != null && activity.moveList.size() > 0) {
			// A new row inflates the layout once and keeps its views in a holder tag; a recycled
			// row reuses that holder.
			if (convertView == null) {
				holder = new HolderView();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.excardlist_list_item_mid, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			holder.name.setText(activity.moveList.get(position).name);
			// Floor 0 lists disks and type categories: types 0 and 9 both show the SD card image,
			// 1 USB, 2 to 5 document, music, photo and video. Any other type sets no image, so a
			// recycled row keeps the image it showed before.
			if (activity.moveFloor == 0) {
				if (activity.moveList.get(position).type == 0) {
					holder.icon
							.setImageResource(R.drawable.device_sdcard_icon);
				} else if (activity.moveList.get(position).type == 9) {
					holder.icon
							.setImageResource(R.drawable.device_sdcard_icon);
				} else if (activity.moveList.get(position).type == 1) {
					holder.icon.setImageResource(R.drawable.device_usb_icon);
				} else if (activity.moveList.get(position).type == 2) {
					holder.icon
							.setImageResource(R.drawable.type_document_icon);
				} else if (activity.moveList.get(position).type == 3) {
					holder.icon.setImageResource(R.drawable.type_music_icon);
				} else if (activity.moveList.get(position).type == 4) {
					holder.icon.setImageResource(R.drawable.type_photo_icon);
				} else if (activity.moveList.get(position).type == 5) {
					holder.icon.setImageResource(R.drawable.type_video_icon);
				}
			} else {
				// At deeper floors every row gets the folder drawable as its background, with no
				// disk or type image left over from a recycled top-level row.
				holder.icon.setImageDrawable(null);
				holder.icon
						.setBackgroundResource(R.drawable.list_view_folder_medium);
			}
		} else {
			convertView = null;
		}
		return convertView;
	}

	public void reFresh(ArrayList<FileBean> moveList) {
		this.moveList = moveList;
		notifyDataSetChanged();
	}

	/**
	 * Only name and icon are filled by getView; the other fields stay null.
	 */
	class HolderView {
		CheckBox checkBox;
		TextView name, size, time, readType;
		ImageView icon;
	}

}
