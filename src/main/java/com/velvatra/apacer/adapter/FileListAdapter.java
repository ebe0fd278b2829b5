/*
 * Turns the host MainActivity's excardList into rows for an adapter view, and reads every piece of
 * state straight from the activity instead of keeping its own copy. At the root level (static
 * MainActivity.floor is 0 and no search is active), each row is a storage device or a media
 * category with a fixed mid-size icon. Deeper in, rows are files or folders drawn in one of nine
 * layouts chosen by Constants.setting_display_view. getView first builds or reuses a HolderView
 * for that layout, then binds the name, the size or item count, the detail text, the icon and the
 * touch listeners. Taps, long presses and check changes go back to the activity, either as direct
 * calls or as message 1007 on its handler, so the activity owns selection and navigation.
 */
package com.velvatra.apacer.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatra.apacer.MainActivity;
import com.velvatra.apacer.R;
import com.velvatra.apacer.bean.FileBean;
import com.velvatra.apacer.utils.Constants;
import com.velvatra.apacer.utils.SdCardUtils;

import java.io.File;

/**
 * Row count, row data and every mode flag live on the activity, so a row only reflects a change to
 * excardList, floor, seachFlag, flag or the display setting once getView runs for it again.
 */
public class FileListAdapter extends BaseAdapter {

    /**
     * Host activity, held as a strong reference. On each call the adapter reads excardList, floor,
     * seachFlag, flag, handler, finalBitmap and mDisplayMetrics from it.
     */
    MainActivity activity;

    public FileListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count comes straight from excardList, so the list must be non-null whenever the
        // widget asks. getView's later null check does not guard this call.
        return activity.excardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position in activity.excardList inside getView and the click
        // handlers, so no item object is exposed here and callers get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; nothing in this adapter relies on ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder for the row's child views and the pixel size used for thumbnails, created once
        // per inflated view and kept in its tag.
        HolderView holder;
        // Root mode inflates a fresh mid-size list row on every call and ignores convertView, so
        // icon, text and listeners always start from the layout's defaults. Example: at
        // scaledDensity 2.0 the icon size is 36 * 2.0 = 72 px.
        if (MainActivity.floor == 0 && !activity.seachFlag) {
            holder = new HolderView();
            //设置sd卡和usb设备的icon的宽高，转为dp
            holder.width = (int) (36 * activity.mDisplayMetrics.scaledDensity);
            holder.height = (int) (36 * activity.mDisplayMetrics.scaledDensity);
            convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_list_item_mid, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(holder);
        } else {

            // Outside root mode, a recycled view is reused together with its stored holder. This
            // assumes the view was inflated for the layout that the current display setting
            // selects.
            if (convertView == null) {
                holder = new HolderView();
                // Display codes map to layouts. 0, 1 and 2 are grid large, medium and small (84,
                // 54, 40 units). 3, 4 and 5 are list large, medium and small (54, 36, 27). 6, 7
                // and 8 are detail large, medium and small (54, 36, 40). Each unit count is
                // multiplied by scaledDensity and truncated, so 27 at 1.5 gives 40.5, stored as 40
                // px.
                if (Constants.setting_display_view == 5) {
                    //设置列表小图标的宽高转为dp
                    holder.width = (int) (27 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (27 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_list_item_small, parent, false);

                } else if (Constants.setting_display_view == 3) {
                    //设置列表大图标的宽高转为dp
                    holder.width = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_list_item_big, parent, false);

                } else if (Constants.setting_display_view == 4) {
                    //设置列表中图标的宽高转为dp
                    holder.width = (int) (36 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (36 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_list_item_mid, parent, false);

                } else if (Constants.setting_display_view == 2) {
                    //设置文件夹小图标的宽高转为dp
                    holder.width = (int) (40 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (40 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_grid_item_small, parent, false);

                } else if (Constants.setting_display_view == 0) {
                    //设置文件夹大图标的宽高转为dp
                    holder.width = (int) (84 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (84 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_grid_item_big, parent, false);

                } else if (Constants.setting_display_view == 1) {
                    //设置文件夹中图标的宽高转为dp
                    holder.width = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_grid_item_mid, parent, false);

                } else if (Constants.setting_display_view == 8) {
                    //设置详情小图标的宽高转为dp
                    holder.width = (int) (40 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (40 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_detail_list_item_small, parent, false);
                    // Only the three detail layouts look up size, readType and time. In every
                    // other layout these stay null, and the binding code below checks for null
                    // before writing to them.
                    holder.size = (TextView) convertView.findViewById(R.id.size);
                    holder.readType = (TextView) convertView.findViewById(R.id.readType);
                    holder.time = (TextView) convertView.findViewById(R.id.time);

                } else if (Constants.setting_display_view == 6) {
                    //设置详情大图标的宽高转为dp
                    holder.width = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (54 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_detail_list_item_big, parent, false);
                    holder.size = (TextView) convertView.findViewById(R.id.size);
                    holder.readType = (TextView) convertView.findViewById(R.id.readType);
                    holder.time = (TextView) convertView.findViewById(R.id.time);

                } else if (Constants.setting_display_view == 7) {
                    //设置详情中图标的宽高转为dp
                    holder.width = (int) (36 * activity.mDisplayMetrics.scaledDensity);
                    holder.height = (int) (36 * activity.mDisplayMetrics.scaledDensity);
                    convertView = activity.getLayoutInflater().inflate(R.layout.excardlist_detail_list_item_mid, parent, false);
                    holder.size = (TextView) convertView.findViewById(R.id.size);
                    holder.readType = (TextView) convertView.findViewById(R.id.readType);
                    holder.time = (TextView) convertView.findViewById(R.id.time);

                }
                // These four lookups run after the branch because every layout is expected to
                // carry the name, icon, checkBox and layout ids.
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

                // Storing the holder in the tag lets the else branch below recover the child views
                // without new findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
        }
        // When excardList is null or empty, or the position is past its end, the view is returned
        // without binding and keeps whatever text, icon and listeners it already had.
        if (activity.excardList != null && activity.excardList.size() != 0) {
            if (position < activity.excardList.size()) {
                // The bean is captured as final, so the listeners created below act on this
                // position's own entry even after the view is recycled for another row.
                final FileBean fileBean = activity.excardList.get(position);
                // Bound in both modes, so a recycled row long-presses its own position.
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        activity.longClick(position);
                        // The long press is consumed, so no click follows when the finger lifts.
                        return true;
                    }
                });
                // Multi-select mode (flag 1) shows the box and turns a row tap into a check
                // toggle. In any other flag value, the row opens through the activity instead.
                if (activity.flag == 1) {//多选状态显示CheckBox
                    if (holder.checkBox != null) {
                        // The new listener is attached before the setChecked call further down.
                        // The box then receives this bean's own value, so this listener sees no
                        // change and posts nothing. A listener left over from the previous row, if
                        // still attached, would have written that value into the other bean.
                        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only a real change posts 1007 and updates the bean, so a
                                // programmatic setChecked with the value the bean already holds
                                // stays silent.
                                if (fileBean.ischeck != isChecked) {
                                    activity.handler.sendEmptyMessage(1007);
                                    fileBean.ischeck = isChecked;
                                }
                            }
                        });
                        holder.checkBox.setVisibility(View.VISIBLE);
                        // A row tap flips ischeck on the bean but does not touch the CheckBox
                        // itself. What the box shows after the tap is left to the activity's
                        // handling of message 1007.
                        holder.layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The size is checked again at tap time because the list can
                                // shrink between binding and the tap. Message 1007 is still posted
                                // when the position has fallen off the end.
                                if (position < activity.excardList.size()) {
                                    if (fileBean.ischeck) {
                                        fileBean.ischeck = false;
                                    } else {
                                        fileBean.ischeck = true;
                                    }

                                }
                                activity.handler.sendEmptyMessage(1007);

                            }
                        });
                        // Runs last, after the listener swap, so the box reflects the bean without
                        // triggering a message.
                        holder.checkBox.setChecked(fileBean.ischeck);
                    }

                } else {//非多选状态隐藏CheckBox
                    holder.checkBox.setVisibility(View.GONE);
                    // Clearing the listener keeps a hidden, recycled box from writing into some
                    // bean's ischeck if its checked state is changed later.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Plain mode passes only the position. The activity resolves it
                            // against excardList when the tap happens, not when the row was bound.
                            activity.listItemOnclickListener(position);
                        }
                    });
                    holder.checkBox.setVisibility(View.GONE);
                }
                holder.name.setText(fileBean.name);
                // Root rows pick an icon by fileBean.type. Types 0 and 9 get the SD card icon, 1
                // the USB icon, and 2 to 5 the document, music, photo and video category icons.
                // Any other type keeps the icon from the freshly inflated layout.
                if (MainActivity.floor == 0 && !activity.seachFlag) {
                    if (fileBean.type == 0) {
                        holder.icon.setImageResource(R.drawable.device_sdcard_icon);
                    } else if (fileBean.type == 9) {//存储向导sd卡和Usb设备icon
                        holder.icon.setImageResource(R.drawable.device_sdcard_icon);
                    } else if (fileBean.type == 1) {
                        holder.icon.setImageResource(R.drawable.device_usb_icon);
                    } else if (fileBean.type == 2) {
                        holder.icon.setImageResource(R.drawable.type_document_icon);
                    } else if (fileBean.type == 3) {
                        holder.icon.setImageResource(R.drawable.type_music_icon);
                    } else if (fileBean.type == 4) {
                        holder.icon.setImageResource(R.drawable.type_photo_icon);
                    } else if (fileBean.type == 5) {
                        holder.icon.setImageResource(R.drawable.type_video_icon);
                    }
                } else {
                    // A type 7 row with a size view shows the stored fileBean.size followed by "
                    // KB". Every other row, including a type 7 row whose layout has no size view,
                    // falls through to the item-count branch.
                    if (fileBean.type == 7 && holder.size != null) {
                        holder.size.setText(fileBean.size + " KB");
                    } else {
                        String item = null;
                        // The count suffix follows Constants.languageType: 0 gives " item", 1
                        // gives " 项", 2 gives " 項", and any other value falls back to " item".
                        switch (Constants.languageType) {
                            case 0:
                                item = " item";
                                break;
                            case 1:
                                item = " 项";
                                break;
                            case 2:
                                item = " 項";
                                break;
                            default:
                                item = " item";
                                break;
                        }
                        // A null or empty path shows a count of zero, such as "0 item", without
                        // touching the file system.
                        if (fileBean.path == null || "".equals(fileBean.path)) {
                            if (holder.size != null) {
                                holder.size.setText("0" + item);
                            }
                        } else {
                            if (fileBean.path != null && !"".equals(fileBean.path)) {
                                // The directory is listed each time the row is bound. listFiles
                                // returns null when the path is not a directory or cannot be read,
                                // and in that case the size text keeps its previous content.
                                File temp = new File(fileBean.path);
                                File[] tempFile = temp.listFiles();
                                if (tempFile != null) {
                                    int counts = 0;
                                    if (holder.size != null) {
                                        // 只统计非隐藏文件
                                        for (int i = 0; i < tempFile.length; i++) {
                                            // Entries are skipped if the system reports them
                                            // hidden or their name starts with a dot. Example:
                                            // "a.txt", ".nomedia" and "Music" give a count of 2,
                                            // shown as "2 item" or "2 项".
                                            if (tempFile[i].isHidden()
                                                    || tempFile[i].getName().startsWith(".")) {
                                            } else {
                                                counts++;
                                            }
                                        }
                                        holder.size.setText(counts + item);
                                    }

                                }
                            }
                        }
                    }

                    // readType and time views exist only in the detail layouts, so these two
                    // writes happen only there.
                    if (holder.readType != null) {
                        holder.readType.setText(fileBean.readType);
                    }
                    if (holder.time != null) {
                        holder.time.setText(fileBean.time);
                    }

                    // Type 7 entries are files. Their icon is chosen by extension first, and by
                    // fileBean.fileType when no extension matches.
                    if (fileBean.type == 7) {

                        // The extension is the text after the last dot, lowercased, so
                        // "/sdcard/Docs/Report.DOCX" gives "docx". With no dot, lastIndexOf
                        // returns -1, so the whole path is lowercased; it matches no name below
                        // and the choice falls to fileType. A dot in a folder name counts too:
                        // "/sdcard/my.dir/readme" gives "dir/readme".
                        String extension = fileBean.path.substring(fileBean.path.lastIndexOf(".") + 1).toLowerCase();
                        int fileType = fileBean.fileType;

                        if (extension == null && "".equals(extension)) {
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_others_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_others_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_others_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_others_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_others_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_others_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_others_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_others_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_others_medium);
                            }

                        } else if (extension.equals("txt")) {
                            // Every icon chain follows the same pattern. Codes 5, 4 and 3 pick the
                            // list_view small, medium and large art. Codes 2, 1 and 0 pick
                            // folder_view small, medium and large. Codes 8, 7 and 6 pick
                            // detail_view small, medium and large. Any other code leaves the icon
                            // unchanged.
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_document_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_document_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_document_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_document_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_document_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_document_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_document_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_document_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_document_medium);
                            }

                        } else if (extension.equals("doc") || extension.equals("docx") || extension.equals("wps")) {
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_word_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_word_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_word_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_word_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_word_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_word_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_word_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_word_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_word_medium);
                            }

                        } else if (extension.equals("ppt") || extension.equals("pptx")) {
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_powerpoint_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_powerpoint_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_powerpoint_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_powerpoint_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_powerpoint_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_powerpoint_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_powerpoint_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_powerpoint_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_powerpoint_medium);
                            }

                        } else if (extension.equals("xls") || extension.equals("xlsx") || extension.equals("wps")) {
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_excel_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_excel_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_excel_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_excel_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_excel_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_excel_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_excel_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_excel_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_excel_medium);
                            }

                        } else if (extension.equals("pdf")) {
                            if (Constants.setting_display_view == 5) {
                                holder.icon.setImageResource(R.drawable.list_view_pdf_small);
                            } else if (Constants.setting_display_view == 3) {
                                holder.icon.setImageResource(R.drawable.list_view_pdf_large);

                            } else if (Constants.setting_display_view == 4) {
                                holder.icon.setImageResource(R.drawable.list_view_pdf_medium);
                            } else if (Constants.setting_display_view == 2) {
                                holder.icon.setImageResource(R.drawable.folder_view_pdf_small);
                            } else if (Constants.setting_display_view == 0) {
                                holder.icon.setImageResource(R.drawable.folder_view_pdf_large);

                            } else if (Constants.setting_display_view == 1) {
                                holder.icon.setImageResource(R.drawable.folder_view_pdf_medium);
                            } else if (Constants.setting_display_view == 8) {
                                holder.icon.setImageResource(R.drawable.detail_view_pdf_small);
                            } else if (Constants.setting_display_view == 6) {
                                holder.icon.setImageResource(R.drawable.detail_view_pdf_large);

                            } else if (Constants.setting_display_view == 7) {
                                holder.icon.setImageResource(R.drawable.detail_view_pdf_medium);
                            }

                        } else {

                            // fileType 3 rows load an image thumbnail through the activity's
                            // shared finalBitmap. The load-fail image is set to the photo icon
                            // immediately before each display call, and the file at fileBean.path
                            // is then requested into holder.icon at the holder's pixel width and
                            // height.
                            if (fileType == 3) {
                                activity.finalBitmap.configLoadfailImage(R.drawable.type_photo_icon);

                                activity.finalBitmap.display(holder.icon, fileBean.path, holder.width, holder.height);

                                if (Constants.setting_display_view == 5) {
                                } else if (Constants.setting_display_view == 3) {

                                } else if (Constants.setting_display_view == 4) {
                                } else if (Constants.setting_display_view == 2) {

                                } else if (Constants.setting_display_view == 0) {
                                } else if (Constants.setting_display_view == 1) {

                                } else if (Constants.setting_display_view == 8) {
                                } else if (Constants.setting_display_view == 6) {

                                } else if (Constants.setting_display_view == 7) {
                                }


                            } else if (fileType == 4) {
                                // fileType 4 rows get a video thumbnail decoded inside getView
                                // itself, sized to the holder's width and height.
                                Bitmap bitmap = SdCardUtils.getVideoThumbnail(fileBean.path, holder.width, holder.height);

                                if (bitmap != null) {
                                    // A thumbnail replaces the icon outright. The layout-specific
                                    // video icon is used only when no bitmap comes back.
                                    holder.icon.setImageBitmap(bitmap);

                                } else {
                                    // This starting value remains only when setting_display_view
                                    // is none of 0 to 8. Every listed code replaces it with the
                                    // matching video icon.
                                    int iconId = R.drawable.list_view_image_small;
                                    if (Constants.setting_display_view == 5) {
                                        iconId = R.drawable.list_view_video_small;
                                    } else if (Constants.setting_display_view == 3) {
                                        iconId = R.drawable.list_view_video_large;

                                    } else if (Constants.setting_display_view == 4) {
                                        iconId = R.drawable.list_view_video_medium;
                                    } else if (Constants.setting_display_view == 2) {
                                        iconId = R.drawable.folder_view_video_small;
                                    } else if (Constants.setting_display_view == 0) {
                                        iconId = R.drawable.folder_view_video_large;

                                    } else if (Constants.setting_display_view == 1) {
                                        iconId = R.drawable.folder_view_video_medium;
                                    } else if (Constants.setting_display_view == 8) {
                                        iconId = R.drawable.detail_view_video_small;
                                    } else if (Constants.setting_display_view == 6) {
                                        iconId = R.drawable.detail_view_video_large;
                                    } else if (Constants.setting_display_view == 7) {
                                        iconId = R.drawable.detail_view_video_medium;
                                    }
                                    holder.icon.setImageResource(iconId);
                                }
                            } else if (fileType == 2) {
                                // fileType 2 rows get a music icon; no artwork is loaded for them.
                                if (Constants.setting_display_view == 5) {
                                    holder.icon.setImageResource(R.drawable.list_view_music_small);
                                } else if (Constants.setting_display_view == 3) {
                                    holder.icon.setImageResource(R.drawable.list_view_music_large);

                                } else if (Constants.setting_display_view == 4) {
                                    holder.icon.setImageResource(R.drawable.list_view_music_medium);
                                } else if (Constants.setting_display_view == 2) {
                                    holder.icon.setImageResource(R.drawable.folder_view_music_small);
                                } else if (Constants.setting_display_view == 0) {
                                    holder.icon.setImageResource(R.drawable.folder_view_music_large);

                                } else if (Constants.setting_display_view == 1) {
                                    holder.icon.setImageResource(R.drawable.folder_view_music_medium);
                                } else if (Constants.setting_display_view == 8) {
                                    holder.icon.setImageResource(R.drawable.detail_view_music_small);
                                } else if (Constants.setting_display_view == 6) {
                                    holder.icon.setImageResource(R.drawable.detail_view_music_large);

                                } else if (Constants.setting_display_view == 7) {
                                    holder.icon.setImageResource(R.drawable.detail_view_music_medium);
                                }


                            } else {

                                // Any remaining fileType, including values not handled above, gets
                                // the generic others icon for the current layout.
                                if (Constants.setting_display_view == 5) {
                                    holder.icon.setImageResource(R.drawable.list_view_others_small);
                                } else if (Constants.setting_display_view == 3) {
                                    holder.icon.setImageResource(R.drawable.list_view_others_large);

                                } else if (Constants.setting_display_view == 4) {
                                    holder.icon.setImageResource(R.drawable.list_view_others_medium);
                                } else if (Constants.setting_display_view == 2) {
                                    holder.icon.setImageResource(R.drawable.folder_view_others_small);
                                } else if (Constants.setting_display_view == 0) {
                                    holder.icon.setImageResource(R.drawable.folder_view_others_large);

                                } else if (Constants.setting_display_view == 1) {
                                    holder.icon.setImageResource(R.drawable.folder_view_others_medium);
                                } else if (Constants.setting_display_view == 8) {
                                    holder.icon.setImageResource(R.drawable.detail_view_others_small);
                                } else if (Constants.setting_display_view == 6) {
                                    holder.icon.setImageResource(R.drawable.detail_view_others_large);

                                } else if (Constants.setting_display_view == 7) {
                                    holder.icon.setImageResource(R.drawable.detail_view_others_medium);
                                }
                            }

                        }
                    } else if (fileBean.type == 8) {

                        // Type 8 entries are folders and use the folder icon set. Their item count
                        // was already written by the counting branch above.
                        if (Constants.setting_display_view == 5) {
                            holder.icon.setImageResource(R.drawable.list_view_folder_small);
                        } else if (Constants.setting_display_view == 3) {
                            holder.icon.setImageResource(R.drawable.list_view_folder_large);

                        } else if (Constants.setting_display_view == 4) {
                            holder.icon.setImageResource(R.drawable.list_view_folder_medium);
                        } else if (Constants.setting_display_view == 2) {
                            holder.icon.setImageResource(R.drawable.folder_view_folder_small);
                        } else if (Constants.setting_display_view == 0) {
                            holder.icon.setImageResource(R.drawable.folder_view_folder_large);

                        } else if (Constants.setting_display_view == 1) {
                            holder.icon.setImageResource(R.drawable.folder_view_folder_medium);
                        } else if (Constants.setting_display_view == 8) {
                            holder.icon.setImageResource(R.drawable.detail_view_folder_small);
                        } else if (Constants.setting_display_view == 6) {
                            holder.icon.setImageResource(R.drawable.detail_view_folder_large);

                        } else if (Constants.setting_display_view == 7) {
                            holder.icon.setImageResource(R.drawable.detail_view_folder_medium);
                        }
                    }
                }
            }
        }
        // The same view goes back whether it was freshly inflated, recycled, or left unbound
        // because the position was out of range.
        return convertView;
    }

    /**
     * An inner, non-static class, so its field initializers can reach the adapter's activity for
     * display metrics. It can only be created through an adapter instance.
     */
    class HolderView {

        /**
         * size, readType and time are filled only for detail layouts and stay null otherwise.
         * name, icon, checkBox and layout are looked up for every layout.
         */
        TextView name, size, readType, time;
        ImageView icon;
        RelativeLayout layout;
        CheckBox checkBox;
        //图片宽高
        int width = (int) (27 * activity.mDisplayMetrics.scaledDensity);
        int height = (int) (27 * activity.mDisplayMetrics.scaledDensity);
    }

}
