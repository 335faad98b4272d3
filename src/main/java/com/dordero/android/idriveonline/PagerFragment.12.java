package com.dordero.android.idriveonline;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.interfaces.ShowSDcardInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CheckVersionInterface;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.GetTokenInterface;
import com.dordero.android.idriveonline.util.GetTokenShareInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.OtherFileInfo;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		MultipleDeleteInterFace, CommonShareInterface, ExportDialogFragment.ExportInterface,
		TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
		TwitterWebviewFragment.TwitterCallBackInterface, DownloadInterface, ShareSettingInterface,
		CheckVersionInterface, GetTokenInterface, FileVersionListingFragment.FileVersionClickListener,
		RotateInterface, ShowSDcardInterface, DownloadProcessInterface,
		PhotoViewAttacher.OnPhotoTapListener, GetTokenShareInterface, View.OnLongClickListener {
	private Context mContext;
	Intent imageReturnedIntent;

	private int position = 0;

	private String deviceServerID;

	public FileInfo selectedFile = null;
	public OtherFileInfo selectedOtherFile = null;

	private String category = null;
	private boolean isFromSharedByMe;
	private String strSelectedDrivePath = "";
	private ProgressBar progressBar = null;
	private String exportPath = "";
	private String exportFileName = "";
	private String export_fromSync = "";
	public String strFileName = "";
	public String strFilePath = "";
	public String strIsfromsync = "0";
	public boolean isPagerView = false;
	public DownloadTask downloadTask = null;
	public OfflineUtility oOfflineUtility = new OfflineUtility();
	private boolean isfromSyncSearch;

	/**
	 * Resolves which file to open, fills in its version tag, then opens a local copy through
	 * FileProvider or starts a DownloadTask to fetch it. With no network, only offline items can
	 * still open, and only from a copy already on the device.
	 */
	public void callOpenFile(String action, String currentName, String currentPath, String tag,
                             String mtime) {

		if(Utility.isOnline(getActivity().getApplicationContext())) {

			try {

				// Position -1 or a video whose thumbnail is formed from its name uses the drive
				// path and strFileName instead of the selected file. If anything here throws,
				// exportPath and exportFileName keep the values from the previous call.
				if (position == -1
						|| Utility.willThumbFormForVideo(strFileName)) {
					exportPath = strSelectedDrivePath;
					exportFileName = strFileName;
				} else {
					if (selectedFile != null) {
						exportPath = selectedFile.filepath;
						exportFileName = selectedFile.filename;
					} else if (selectedOtherFile != null) {
						exportPath = selectedOtherFile.filepath;
						exportFileName = selectedOtherFile.filename;
					} else {
						exportPath = strSelectedDrivePath;
						exportFileName = strFileName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Offline items take is_fromSync from selectedFile, then selectedOtherFile. Other
			// categories fall back to strIsfromsync when selectedFile is null.
			if (category.startsWith("offline")) {
				if (selectedFile != null) {
					export_fromSync = selectedFile.is_fromSync;
				} else {
					export_fromSync = selectedOtherFile.is_fromSync;
				}
			} else {
				if (selectedFile != null) {
					export_fromSync = selectedFile.is_fromSync;
				} else {
					export_fromSync = strIsfromsync;
				}
			}

			// A null tag is treated like an empty one, so the version lookup below still runs.
			if (tag == null) {
				tag = "";
			}

			// An empty tag is filled from the table for the category. "search", "shortcut" and
			// "sync" must match exactly, ignoring case. "offline" and "sharelist" match by prefix.
			if (tag.equals("")) {
				if (category.equalsIgnoreCase("search")) {
					tag = Utility.getFileVersionFromSearchTable(
							getActivity(), exportFileName, exportPath);
				} else if (category.equalsIgnoreCase("shortcut")) {
					tag = Utility.getFileVersionFromShortcutTable(
							getActivity(), exportFileName, exportPath, strIsfromsync);
				} else if (category.startsWith("offline")) {
					tag = OfflineUtility.getFileVersion(getActivity(),
                            exportFileName, exportPath, strIsfromsync);
				} else if (category.startsWith("sharelist")) {
					tag = Utility.getFileVersionFromSharelistTable(
							getActivity(), exportFileName, exportPath);

				} else if (category.equalsIgnoreCase("sync")) {
					tag = Utility.getFileVersion(getActivity(),
							exportFileName, exportPath, true);
				} else {
					tag = Utility.getFileVersion(getActivity(),
							exportFileName, exportPath, false);
				}
			}

			// When this check passes, a local copy is preferred and a download runs only if none
			// exists. Otherwise offline items open only from disk, and every other category always
			// downloads.
			if (Utility.checkVersionForDownload(exportPath, mtime,
					exportFileName, getActivity().getApplicationContext())) {

				File f_appopen = null;

				if (category.startsWith("offline")) {
					f_appopen = oOfflineUtility.doesFileExist(getActivity()
									.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);
				} else {
					f_appopen = Utility.doesFileExist1(getActivity()
							.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);
				}

				if (f_appopen != null) {

					// In pager view the content URI is attached to imageReturnedIntent as
					// EXTRA_STREAM, so that intent must already be built before this point.
					if (isPagerView) {
						// The authority is the package name plus ".provider". It has to match the
						// FileProvider declared for the app, or getUriForFile throws.
						Uri theme = FileProvider.getUriForFile(mContext,
								mContext.getApplicationContext().getPackageName() + ".provider",
								f_appopen);

						imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, theme);
						startActivity(imageReturnedIntent);

					} else {

						Uri theme = FileProvider.getUriForFile(mContext,
								mContext.getApplicationContext().getPackageName() + ".provider",
								f_appopen);
						openFileIntent(exportPath, exportFileName,
								theme);

					}

				} else {

					progressBar.setVisibility(View.VISIBLE);

					// Offline downloads pass an empty mtime. Other categories pass the mtime given
					// to this method.
					if (category.startsWith("offline")) {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, "",
								deviceServerID);
					} else {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, mtime,
								deviceServerID);
					}
					// Joins the folder and file name with exactly one slash. For example, "/docs/"
					// and "/docs" both give "/docs/a.txt", and "/" gives "/a.txt".
					if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            // Task arguments are always file name, full path, then version tag, in
                            // that order.
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + exportFileName, tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + exportFileName, tag);
                        }
					} else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + "/" + exportFileName,
                                            tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + "/" + exportFileName,
                                    tag);
                        }
					}


				}
			} else {

                // The offline branch below hides the bar again right away, because it only opens
                // files already on disk and never downloads.
                if(progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

				if (category.startsWith("offline")) {
                    if(progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }

					File f = oOfflineUtility.doesFileExist(getActivity()
							.getApplicationContext(), exportPath,
							exportFileName, strIsfromsync);

					if (f != null) {

						if (isPagerView) {

                            Uri uri = FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    f);

                            imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            startActivity(imageReturnedIntent);

						} else {

                            Uri uri = FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider",
                                    f);

                            openFileIntent(exportPath, exportFileName, uri);

                        }

					} else {
						Utility.showToast(getActivity()
										.getApplicationContext(),
								getResources().getString(
										R.string.OFFLINE_DOWNLOAD_MSG));
					}
				} else {

					// Only a case-insensitive exact "sharelist" sets the fourth argument from
					// isFromSharedByMe (false when shared by me, true otherwise). Any other
					// category, including other "sharelist..." names, passes export_fromSync.
					if (category.equalsIgnoreCase("sharelist")) {
						if (isFromSharedByMe) {
							downloadTask = new DownloadTask(
									getActivity()
											.getApplicationContext(), this,
									false, false, mtime,
									deviceServerID);
						} else {
							downloadTask = new DownloadTask(
									getActivity()
											.getApplicationContext(), this,
									false, true, mtime,
									deviceServerID);
						}

					} else {
						downloadTask = new DownloadTask(getActivity()
								.getApplicationContext(), this, false,
								export_fromSync, mtime,
								deviceServerID);
					}
					if (exportPath.endsWith("/")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + exportFileName, tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + exportFileName, tag);
                        }
					} else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            downloadTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            exportFileName,
                                            exportPath + "/" + exportFileName,
                                            tag);
                        } else {
                            downloadTask.execute(
                                    exportFileName,
                                    exportPath + "/" + exportFileName,
                                    tag);
                        }
					}

				}
			}
		}  else {

            // Without network, offline items always use selectedOtherFile and skip the selection
            // rules above.
            if (category.startsWith("offline")) {
                exportPath = selectedOtherFile.filepath;
                exportFileName = selectedOtherFile.filename;

                File f_appopen;

                if (category.startsWith("offline")) {
                    f_appopen = oOfflineUtility.doesFileExist(getActivity()
                                    .getApplicationContext(), exportPath,
                            exportFileName, strIsfromsync);
                } else {
                    f_appopen = Utility.doesFileExist1(getActivity()
                            .getApplicationContext(), exportPath,
                            exportFileName, strIsfromsync);
                }

                if (f_appopen != null) {

                    if (isPagerView) {

                        Uri theme = FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                f_appopen);

                        imageReturnedIntent.putExtra(Intent.EXTRA_STREAM, theme);
                        startActivity(imageReturnedIntent);

                    } else {
                        Uri theme = FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                f_appopen);

                        openFileIntent(exportPath, exportFileName,
                                theme);
                    }

                } else {
                    //Show alert that file is not available in your device

                    Utility.showToast(getActivity().getApplicationContext(),
                            getResources().getString(R.string.FILE_NOT_AVAIL_MSG));

                }
            } else {
                // Any category other than offline only gets the no-internet message when there is
                // no network.
                Utility.showToast(getActivity().getApplicationContext(),
                        Utility.getNoInternetErrorMessage(mContext));
            }
        }
	}

	/**
	 * Opens the version list dialog for the current file. The share-list variant is used for
	 * categories starting with "sharelist".
	 */
	public void callShowVersionDialog(String action, String currentName, String currentPath, String mtime) {

        final Bundle barg = new Bundle();
        barg.putString("filename", strFileName);
        barg.putString("filepath", strFilePath);
        barg.putString("drivepath", strSelectedDrivePath);
        barg.putString("deviceserverID", deviceServerID);

        // is_fromSync is sent only for categories starting with "offline", "shortcut" or "sync"
        // (case-sensitive), or for "search" when isfromSyncSearch is set. Every other category
        // leaves the key out.
        if (category.startsWith("offline")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.startsWith("shortcut")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.startsWith("sync")) {
            barg.putString("is_fromSync", strIsfromsync);
        }

        if (category.equalsIgnoreCase("search")) {
            if (isfromSyncSearch) {
                barg.putString("is_fromSync", strIsfromsync);
            }
        }

        // The file's mtime goes in under "lmd".
        barg.putString("lmd", mtime);

        // The detach of any earlier "dialog" fragment and the add done by show() share this one
        // transaction. Because of that, at most one version dialog is attached under that tag.
        final FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        Fragment prevW = getFragmentManager().findFragmentByTag(
                "dialog");
        if (prevW != null) {
            fragmentTransaction.detach(prevW);
        }

        if (category.startsWith("sharelist")) {
            // show() is posted to the Looper of the thread that calls this method, so that thread
            // must have one. Both the detach and the add are committed when the post runs, not
            // here.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    FileVersionListingShareFragment fversion = FileVersionListingShareFragment
                            .getInstance(barg);
                    fversion.show(fragmentTransaction, "dialog");
                }
            });

        } else {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    FileVersionListingFragment fversion = FileVersionListingFragment
                            .getInstance(barg);
                    fversion.show(fragmentTransaction, "dialog");
                }
            });
        }

	}

	/**
	 * No-ops required by the listener interfaces this class implements.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	void zoomOutCurrentView() {

	}

	@Override
	public void onDownloadProcessStarted() {
	}

	@Override
	public void onTaskVersionCheckCompleted() {

	}

	@Override
	public void showProgressForVersionCheck() {

	}
	@Override
	public void onOutsidePhotoTap() {

	}

}
