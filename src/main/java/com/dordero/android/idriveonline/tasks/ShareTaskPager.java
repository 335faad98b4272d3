package com.dordero.android.idriveonline.tasks;

import android.content.Context;

import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareTask;

import java.util.ArrayList;

/**
 * The viewer's share link of the one file it shows: its path, version and device go in place of
 * the list's selection, then the link is made as ShareTask makes it.
 */
public class ShareTaskPager extends ShareTask {

	public ShareTaskPager(Context con, CommonShareInterface commonShareInterface, String path,
			String version, String deviceServerId, String isSyncFile, String hasThumb) {
		super(con, commonShareInterface, false);
		String name = path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
		ArrayList<ShareInfo> files = new ArrayList<ShareInfo>();
		files.add(new ShareInfo(path, "file", name, hasThumb, version, isSyncFile, deviceServerId));
		ArrayListContainer.setFilesForShare(files);
	}
}
