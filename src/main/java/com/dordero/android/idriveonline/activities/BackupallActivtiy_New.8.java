package com.dordero.android.idriveonline.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.adapters.BackupAllAdapter_new;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.util.CategoryStatusClass;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import java.util.HashSet;
import java.util.Set;

/**
 * Backup-all screen. Categories are identified by int codes (1 photos, 2 videos, 6 music, 7 other
 * files), which are used as keys in oCheckeditems, as upload table mime values and as request
 * codes.
 */
public class BackupallActivtiy_New extends IDriveActivity implements
		AddonClickedListener,
        BackupAllItemClickListenerInterface, GetTokenTask.GetTokenTaskInterface,
		AutoCameraDialogInterface, DialogInterface.OnCancelListener,
		InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener,
		CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor>{
	
	public BackupAllAdapter_new oBackupAllAdapter;
	private Dialog dialogForOpenSettings;
	private CategoryStatusClass categoryStatusClass;
	private boolean isPhotosSelectedForBackup, isVideosSelectedForBackup;
	private boolean isSelectiveBackupPhotos, isSelectiveBackupVideos;

    /**
     * Rebuilds one category's status text after it is unchecked, using codes 1 photos, 2 videos, 6
     * music and 7 other files. Any other code changes no status, but it still starts the delete
     * below and refreshes the list. Only the photo and video selection flags are reset here.
     */
    private void setCategoryStatus_checkbox_deselect(int backupCategory) {
        try {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences(Utility.getPreferenceNameWithUsername(getApplicationContext()), Context.MODE_PRIVATE);

            if (backupCategory == 1) {
                isPhotosSelectedForBackup = false;
                isSelectiveBackupPhotos = false;
                String photostotalCountNotProtected = preferences.getString("photoscountnotprotected", null);
                // When no not-protected count has been cached yet, the live media count is shown
                // as unprotected instead. A non-"0" cached string is prefixed verbatim, for
                // example "12" plus the PHOTOS_ARE_NOT_PROTECTED text.
                if (photostotalCountNotProtected == null) {
                    int totalPhotos = UtilityBackupAll.getCursorForPhotosCount(getApplicationContext());
                    if (totalPhotos > 0) {
                        categoryStatusClass.setPhotos_status(totalPhotos + getResources().getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setPhotos_status(getResources().getString(R.string.no_photos));
                    }
                } else {
                    try {
                        // A cached "0" means nothing is pending, but the live count is still
                        // taken. That separates "all up to date" (for example 25 photos on the
                        // device) from "no photos" (0 on the device).
                        if (photostotalCountNotProtected.equalsIgnoreCase("0")) {
                            try {
                                int totalPhotos = UtilityBackupAll.getCursorForPhotosCount(getApplicationContext());

                                if (totalPhotos > 0) {
                                    categoryStatusClass.setPhotos_status(getResources().getString(R.string.PHOTOS_All_UPTODATE));
                                } else {
                                    categoryStatusClass.setPhotos_status(getResources().getString(R.string.no_photos));
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            categoryStatusClass.setPhotos_status(photostotalCountNotProtected + getResources().getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (backupCategory == 2) {
                isVideosSelectedForBackup = false;
                isSelectiveBackupVideos = false;
                String videostotalCountNotProtected = preferences.getString("videoscountnotprotected", null);
                if (videostotalCountNotProtected == null) {
                    int videoScount = UtilityBackupAll.getCursorForVideosCount(getApplicationContext());
                    if (videoScount > 0) {
                        categoryStatusClass.setVideos_status(videoScount + getResources().getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setVideos_status(getResources().getString(R.string.NOVIDEO_TOUPLOAD));
                    }
                } else if (videostotalCountNotProtected.equalsIgnoreCase("0")) {

                    try {
                        int totalVideos = UtilityBackupAll
                                .getCursorForVideosCount(getApplicationContext());

                        if (totalVideos > 0) {
                            categoryStatusClass
                                    .setVideos_status(getResources()
                                            .getString(
                                                    R.string.VIDEO_All_UPTODATE));

                        } else {
                            categoryStatusClass
                                    .setVideos_status(getResources()
                                            .getString(R.string.NOVIDEO_TOUPLOAD));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    categoryStatusClass.setVideos_status(videostotalCountNotProtected + getResources().getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                }
            }
            if (backupCategory == 6) {
                String musictotalCountNotProtected = preferences.getString("musiccountnotprotected", null);
                if (musictotalCountNotProtected == null) {
                    int musicCount = UtilityBackupAll.getMusicFilesCount(getApplicationContext());
                    if (musicCount > 0) {
                        categoryStatusClass.setMusic_status(musicCount + getResources().getString(R.string.music_files) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    } else {
                        categoryStatusClass.setMusic_status(getResources().getString(R.string.NOMUSIC_TOUPLOAD));
                    }
                } else {
                    if (musictotalCountNotProtected.equalsIgnoreCase("0")) {
                        try {
                            int totalSongs = UtilityBackupAll
                                    .getMusicFilesCount(getApplicationContext());
                            if (totalSongs > 0) {
                                categoryStatusClass
                                        .setMusic_status(getResources()
                                                .getString(
                                                        R.string.MUSIC_UPTODATE));
                            } else {
                                categoryStatusClass
                                        .setMusic_status(getResources()
                                                .getString(
                                                        R.string.NOMUSIC_TOUPLOAD));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        categoryStatusClass.setMusic_status(musictotalCountNotProtected + getResources().getString(R.string.music_files) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    }
                }
            }
            if (backupCategory == 7) {
                String otherfilestotalCountNotProtected = preferences.getString("otherfilescountnotprotected", null);
                // Other files have no live count to fall back on, so a missing cached value leaves
                // the status empty.
                if (otherfilestotalCountNotProtected == null) {
                    categoryStatusClass.setOtherfiles_status("");
                } else {
                    if (otherfilestotalCountNotProtected.equalsIgnoreCase("0")) {
                        categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.OTHERFILES_UPTODATE));
                    } else {
                        categoryStatusClass.setOtherfiles_status(otherfilestotalCountNotProtected + getResources().getString(R.string.files_new) + " " + getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
                    }
                }
            }
            // The delete of status-3 rows for the category runs on its own thread and is not
            // awaited. The list refresh in the finally block can therefore happen before the rows
            // are gone.
            Thread thrdDeleteAllFilesSelectedUploadedTable = new Thread(new Runnable() {
                @Override
                public void run() {
                    String strWhereClauseforCursorForDeleteUploadedTable = "uploadfilemime=" + DatabaseUtils.sqlEscapeString(String.valueOf(backupCategory)) + " AND uploadstatus=" + DatabaseUtils.sqlEscapeString("3");
                    // FOR DELETING THE "FILES NOT PROTECTED" IN
                    // UPLOADSINFO TABLE
                    getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, strWhereClauseforCursorForDeleteUploadedTable, null);
                }
            });
            thrdDeleteAllFilesSelectedUploadedTable.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even when building the status text threw, so the list is always redrawn
            // with whatever status was set.
            oBackupAllAdapter.notifyDataSetChanged();
        }
    }

	
	/**
	 * Writes the photo selection count to the per-user preference file. apply() commits to memory
	 * at once and writes to disk in the background.
	 */
	public static void updateTotalFileCountOfPhotosForSelectiveInPref(Context context, int count)
    {
    	
    	SharedPreferences pref = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), MODE_PRIVATE);
    	SharedPreferences.Editor pref_edit = pref.edit();
    	pref_edit.putInt("totalPhotosCountSelectiveDashboard", count);
    	pref_edit.apply();
    	
    }
    
    /**
     * Same as the photo variant, for the video selection count.
     */
    public static void updateTotalFileCountOfVideosForSelectiveInPref(Context context, int count)
    {
    	
    	SharedPreferences pref = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), MODE_PRIVATE);
    	SharedPreferences.Editor pref_edit = pref.edit();
    	pref_edit.putInt("totalVideosCountSelectiveDashboard", count);
    	pref_edit.apply();
    	
    }

    /**
     * Rebuilds one category's status after the user returns from picking files, and adds or
     * removes the category from oCheckeditems. onActivityResult calls this off the UI thread
     * because it queries the provider and counts media.
     */
    private void setCategoryStatus_selective(final int backupCategory) {
			try {

				SharedPreferences preferences = getApplicationContext()
						.getSharedPreferences(
								Utility.getPreferenceNameWithUsername(getApplicationContext()), MODE_PRIVATE);

				int countFilesUploadedFailures = 0;
				Cursor oCursor = null;
				try {
					// Rows with uploadstatus 3 for this category are counted as the files the user
					// picked. For example, 4 matching rows for category 6 gives a music status of
					// "4" followed by the music_files_selected text.
					String strWhereClause = "uploadfilemime="
							+ DatabaseUtils.sqlEscapeString(String
							.valueOf(backupCategory))
							+ " AND uploadstatus="
							+ DatabaseUtils.sqlEscapeString("3");

					oCursor = getContentResolver().query(
							MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
							null, strWhereClause, null, null);

					if (oCursor != null) {
						countFilesUploadedFailures = oCursor.getCount();
					}

				} catch (SQLException exception) {
					// A failed query is treated as an empty selection, which sends the category
					// down the not-protected branch.
					countFilesUploadedFailures = 0;
				} finally {
					// The cursor is closed here whether the query succeeded, returned null or
					// threw.
					if (oCursor != null) {
						oCursor.close();
					}
				}

				// Photos are counted from the "selectiveBackup" path set in the shared
				// "IDrivePrefFile" file rather than the upload table, so the query result above is
				// overwritten for category 1. That file is not the per-user preference file used
				// elsewhere in this class.
				if (backupCategory == 1) {
					// photos are counted from the selective backup set instead
					Set<String> filePathSet = getSharedPreferences(
							"IDrivePrefFile",
							Context.MODE_PRIVATE).getStringSet(
							"selectiveBackup",
							new HashSet<String>());
					// getStringSet is given a non-null default, and the check also covers a null
					// set.
					if (filePathSet != null)
						countFilesUploadedFailures = filePathSet.size();
					// Both flags become true even when the selection turns out empty, unlike the
					// deselect path, which resets them to false.
					isPhotosSelectedForBackup = true;
					isSelectiveBackupPhotos = true;
					if (countFilesUploadedFailures > 0) {
						// The key's presence in oCheckeditems marks the category as selected; the
						// stored value 0 is not read here. clearCategoryStatus_onBackupClicked
						// relies only on containsKey.
						oBackupAllAdapter.oCheckeditems.put(1,
								0);
						categoryStatusClass
								.setPhotos_status(countFilesUploadedFailures
										+ getResources().getString(
										R.string.photos_selected));
						// The dashboard count is stored only for photos and videos. In the
						// empty-selection branches below, it is reset to 0 only when there are no
						// photos at all or when the cached not-protected count is "0". In the
						// other branches, the previous value stays.
						updateTotalFileCountOfPhotosForSelectiveInPref(BackupallActivtiy_New.this, countFilesUploadedFailures);
						
					} else {
						// An empty selection unchecks the category, and its status falls back to
						// the cached not-protected count.
						oBackupAllAdapter.oCheckeditems.remove(1);

						String photostotalCountNotProtected = preferences
								.getString("photoscountnotprotected", null);
						if (photostotalCountNotProtected == null) {
							int totalPhotos = UtilityBackupAll
									.getCursorForPhotosCount(getApplicationContext());
							if (totalPhotos > 0) {
								categoryStatusClass
										.setPhotos_status(totalPhotos
												+ getResources()
												.getString(
														R.string.PHOTOS_ARE_NOT_PROTECTED)
												+ " "
												+ getResources()
												.getString(
														R.string.NOT_PROTECTED_MESSAGE));

							} else {
								categoryStatusClass
										.setPhotos_status(getResources()
												.getString(R.string.no_photos));
								updateTotalFileCountOfPhotosForSelectiveInPref(BackupallActivtiy_New.this, 0);
								
							}
						} else {
							try {
								if (photostotalCountNotProtected
										.equalsIgnoreCase("0")) {
									try {
										int totalPhotos = UtilityBackupAll
												.getCursorForPhotosCount(getApplicationContext());

										if (totalPhotos > 0) {
											categoryStatusClass
													.setPhotos_status(getResources()
															.getString(
																	R.string.PHOTOS_All_UPTODATE));

										} else {
											categoryStatusClass
													.setPhotos_status(getResources()
															.getString(
																	R.string.no_photos));
										}
										updateTotalFileCountOfPhotosForSelectiveInPref(BackupallActivtiy_New.this, 0);
										
									} catch (Resources.NotFoundException e) {
										e.printStackTrace();
									}
								} else {
									categoryStatusClass
											.setPhotos_status(photostotalCountNotProtected
													+ getResources()
													.getString(
															R.string.PHOTOS_ARE_NOT_PROTECTED)
													+ " "
													+ getResources()
													.getString(
															R.string.NOT_PROTECTED_MESSAGE));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
				if (backupCategory == 2) {
					isVideosSelectedForBackup = true;
					isSelectiveBackupVideos = true;
					if (countFilesUploadedFailures > 0) {
						oBackupAllAdapter.oCheckeditems.put(2,
								0);
						categoryStatusClass
								.setVideos_status(countFilesUploadedFailures
										+ getResources().getString(
										R.string.videos_selected));
						updateTotalFileCountOfVideosForSelectiveInPref(BackupallActivtiy_New.this, countFilesUploadedFailures);
						
					} else {
						oBackupAllAdapter.oCheckeditems.remove(2);
						String videostotalCountNotProtected = preferences
								.getString("videoscountnotprotected", null);
						if (videostotalCountNotProtected == null) {
							int videoScount = UtilityBackupAll
									.getCursorForVideosCount(getApplicationContext());
							if (videoScount > 0) {
								categoryStatusClass
										.setVideos_status(videoScount
												+ getResources()
												.getString(
														R.string.VIDEOS_ARE_NOT_PROTECTED)
												+ " "
												+ getResources()
												.getString(
														R.string.NOT_PROTECTED_MESSAGE));
							} else {
								categoryStatusClass
										.setVideos_status(getResources()
												.getString(
														R.string.NOVIDEO_TOUPLOAD));
								updateTotalFileCountOfVideosForSelectiveInPref(BackupallActivtiy_New.this, 0);
								
							}
						} else if (videostotalCountNotProtected
								.equalsIgnoreCase("0")) {

							try {
								int totalVideos = UtilityBackupAll
										.getCursorForVideosCount(getApplicationContext());

								if (totalVideos > 0) {
									categoryStatusClass
											.setVideos_status(getResources()
													.getString(
															R.string.VIDEO_All_UPTODATE));

								} else {
									categoryStatusClass
											.setVideos_status(getResources()
													.getString(
															R.string.NOVIDEO_TOUPLOAD));
								}
								updateTotalFileCountOfVideosForSelectiveInPref(BackupallActivtiy_New.this, 0);
								
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
						} else {
							categoryStatusClass
									.setVideos_status(videostotalCountNotProtected
											+ getResources()
											.getString(
													R.string.VIDEOS_ARE_NOT_PROTECTED)
											+ " "
											+ getResources()
											.getString(
													R.string.NOT_PROTECTED_MESSAGE));
						}
					}
				}
				if (backupCategory == 6) {
					if (countFilesUploadedFailures > 0) {
						oBackupAllAdapter.oCheckeditems.put(6, 0);
						categoryStatusClass
								.setMusic_status(countFilesUploadedFailures
										+ getResources()
										.getString(
												R.string.music_files_selected));
					} else {
						oBackupAllAdapter.oCheckeditems.remove(6);
						String musictotalCountNotProtected = preferences
								.getString("musiccountnotprotected", null);
						if (musictotalCountNotProtected == null) {
							int totalSongs = UtilityBackupAll
									.getMusicFilesCount(getApplicationContext());
							if (totalSongs > 0) {
								categoryStatusClass
										.setMusic_status(totalSongs
												+ getResources().getString(
														R.string.music_files)
												+ " "
												+ getResources()
												.getString(
														R.string.NOT_PROTECTED_MESSAGE));

							} else {
								categoryStatusClass.setMusic_status(getResources().getString(R.string.NOMUSIC_TOUPLOAD));
							}
						} else {
							try {
								if (musictotalCountNotProtected
										.equalsIgnoreCase("0")) {
									try {
										int totalSongs = UtilityBackupAll
												.getMusicFilesCount(getApplicationContext());
										if (totalSongs > 0) {
											categoryStatusClass
													.setMusic_status(getResources()
															.getString(
																	R.string.MUSIC_UPTODATE));
										} else {
											categoryStatusClass
													.setMusic_status(getResources()
															.getString(
																	R.string.NOMUSIC_TOUPLOAD));
										}
									} catch (Resources.NotFoundException e) {
										e.printStackTrace();
									}
								} else {
									categoryStatusClass
											.setMusic_status(musictotalCountNotProtected
													+ getResources()
													.getString(
															R.string.music_files)
													+ " "
													+ getResources()
													.getString(
															R.string.NOT_PROTECTED_MESSAGE));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				if (backupCategory == 7) {
					if (countFilesUploadedFailures > 0) {
						oBackupAllAdapter.oCheckeditems.put(7,
								0);
						categoryStatusClass.setOtherfiles_status(countFilesUploadedFailures+getResources().getString(R.string.files_selected));
					} else {
						oBackupAllAdapter.oCheckeditems.remove(7);
						String otherfilestotalCountNotProtected = preferences.getString("otherfilescountnotprotected", null);
						if (otherfilestotalCountNotProtected == null) {
							categoryStatusClass.setOtherfiles_status("");
						} else {
							if (otherfilestotalCountNotProtected
									.equalsIgnoreCase("0")) {
								categoryStatusClass.setOtherfiles_status(getResources().getString(R.string.OTHERFILES_UPTODATE));
							} else {
								categoryStatusClass.setOtherfiles_status(otherfilestotalCountNotProtected+getResources().getString(R.string.files_new)+" "+getResources().getString(R.string.NOT_PROTECTED_MESSAGE));
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
    }
	
	/**
	 * Blanks the status text of every checked category, so a stale count is not shown once backup
	 * starts. Unchecked categories keep their text.
	 */
	private void clearCategoryStatus_onBackupClicked() {
		if (oBackupAllAdapter.oCheckeditems.containsKey(1)) {
			categoryStatusClass.setPhotos_status("");
		}
		if (oBackupAllAdapter.oCheckeditems.containsKey(2)) {
			categoryStatusClass.setVideos_status("");
		}
		if (oBackupAllAdapter.oCheckeditems.containsKey(6)) {
			categoryStatusClass.setMusic_status("");
		}
		if (oBackupAllAdapter.oCheckeditems.containsKey(7)) {
			categoryStatusClass.setOtherfiles_status("");
		}
	}

	/**
	 * Appends a permission group name to the denial rationale. Indexes 1, 2, 6 and 7 all map to
	 * Storage, and any index outside 0 to 7 shows the rationale alone. dialogForOpenSettings must
	 * already exist, and its content view is replaced on every call.
	 */
	private void showSettingsPermissionPrompt(int permission_mainpt) {
		dialogForOpenSettings.setContentView(R.layout.permission_open_settings_dialog);
		TextView dialogText = (TextView) dialogForOpenSettings.findViewById(R.id.textView);
		String dialogTextString = getResources().getString(R.string.permission_deny_rationale);
		switch (permission_mainpt) {
			case 0:
				dialogTextString = dialogTextString.concat(" ").concat("Contacts");
				break;
			case 1:
				dialogTextString = dialogTextString.concat(" ").concat("Storage");
				break;
			case 2:
				dialogTextString = dialogTextString.concat(" ").concat("Storage");
				break;
			case 3:
				dialogTextString = dialogTextString.concat(" ").concat("Calendar");
				break;
			case 4:
				dialogTextString = dialogTextString.concat(" ").concat("SMS");
				break;
			case 5:
				dialogTextString = dialogTextString.concat(" ").concat("Phone");
				break;
			case 6:
				dialogTextString = dialogTextString.concat(" ").concat("Storage");
				break;
			case 7:
				dialogTextString = dialogTextString.concat(" ").concat("Storage");

		}
		dialogText.setText(dialogTextString);
		Button openSettingsButton = (Button) dialogForOpenSettings.findViewById(R.id.button);
		openSettingsButton.setText(R.string.open_settings);
		openSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is dismissed before the app details screen opens, so it is not left
				// showing on return.
				dialogForOpenSettings.dismiss();
				Utility.startInstalledAppDetailsActivity(BackupallActivtiy_New.this);
			}
		});
		dialogForOpenSettings.show();
	}

	/**
	 * The request code is the category code. A result code of 1 equals RESULT_FIRST_USER, not
	 * RESULT_OK (-1), so a plain OK result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
			{
				// For photos and videos the category is read from the result extra, defaulting to
				// the request code, so a null Intent is skipped. Music and other files use a fixed
				// code and need no Intent.
				if(resultCode == 1 && data!=null)
				{
		    		final int category = data.getIntExtra("category", 1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						setCategoryStatus_selective(category);
						// changeSelectAllText is posted back to the UI thread only after the
						// status has been rebuilt, so it sees the updated oCheckeditems.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeSelectAllText();
							}
						});
					}
				}).start();
				}
				break;
			}

			case 2:
			{
				if(resultCode == 1 && data!=null)
				{
					final int category = data.getIntExtra("category", 2);
				new Thread(new Runnable() {
					@Override
					public void run() {
						setCategoryStatus_selective(category);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeSelectAllText();
							}
						});
					}
				}).start();
				}
				break;
			}

			case 6:
				{
					if(resultCode == 1)
					{
					new Thread(new Runnable() {
						@Override
						public void run() {
							setCategoryStatus_selective(6);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									changeSelectAllText();
								}
							});
						}
					}).start();
					}
					break;
				}
			
			case 7:
			{
				if(resultCode == 1)
				{
				new Thread(new Runnable() {
					@Override
					public void run() {
						setCategoryStatus_selective(7);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeSelectAllText();
							}
						});
					}
				}).start();
				}
				break;
			}
		}
	}
}
