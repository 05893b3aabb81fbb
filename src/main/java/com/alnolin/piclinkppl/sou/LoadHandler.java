/*
 * On message 10 it lists the PicLink/sou folder and adds each file's path to the activity's
 * favorites. It then attaches the adapter to the list, or shows a toast if nothing was found.
 * Either way it sets the long-press listener.
 */
package com.alnolin.piclinkppl.sou;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class LoadHandler extends Handler {

	final SoucangActivity activity;

	LoadHandler(SoucangActivity soucangActivity) {
		activity = soucangActivity;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 10:
			int[] arrays = new int[2];
			File inner = new File(Environment.getExternalStorageDirectory()
					+ "/PicLink/sou");
			File outter = new File(activity.getCacheDir() + "/PicLink/sou");

			if (inner.exists() || outter.exists()) {
				File[] files = null;
				// The external folder is used whenever it exists; the cache folder is listed only
				// when the external one is absent.
				if (inner.exists()) {
					files = inner.listFiles();
				} else {
					files = outter.listFiles();
				}
				if (files != null) {
					int count = files.length;
					if (count != 0) {
						if (count == 1) {
							activity.favorites.add(files[0].getAbsolutePath());
						} else {
							// file names are "piclink" followed by a timestamp
							arrays[0] = Integer.parseInt(files[0].getName().substring(7));
							arrays[1] = Integer.parseInt(files[1].getName().substring(7));
							// Only the first two listed names decide the order. For example, names
							// ending 1700 and 1600 keep listing order, while 1600 and 1700 add the
							// paths in reverse.
							if (arrays[0] > arrays[1]) {
								for(int k = 0; k < count; k++) {
									activity.favorites.add(files[k].getAbsolutePath());
								}
							} else {
								for(int k = count-1; k >= 0; k--) {
									activity.favorites.add(files[k].getAbsolutePath());
								}
							}
						}

					}
				}
			}
			if (!activity.favorites.isEmpty()) {
				activity.listView.setAdapter(activity.adapter);
			} else {
				Toast.makeText(activity.getApplicationContext(), "您还没有收藏数据",
						Toast.LENGTH_LONG).show();
			}
			activity.listView
					.setOnItemLongClickListener(new ItemLongClickListener(this));
			break;

		}
	}

}
