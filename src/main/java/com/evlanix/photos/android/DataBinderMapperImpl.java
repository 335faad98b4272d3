/*
 * Builds data-binding objects for Android layout resources. A static table maps each known layout
 * resource id to a small index from 1 to 44. getDataBinder for a single view looks up that index,
 * checks the view's tag, and constructs the binding class tied to that layout and tag. Some
 * layouts have a separate class for each resource folder variant, such as landscape or sw720dp.
 * The table is filled once when the class loads, so it is ready before any lookup; layouts absent
 * from it yield null. collectDependencies supplies one further mapper from the androidx base
 * adapters library.
 */
package com.evlanix.photos.android;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ToolbarBinding;
import app.binding.UploadProgressBinding;
import app.binding.SingleLayoutBindingImpl;
import app.binding.AppBarToolbarBinding;
import app.binding.FolderItemViewBinding;
import app.binding.ChangePasswordBindingImpl;
import app.binding.CityCardBindingImpl;
import app.binding.PlanUpgradeBindingImpl;
import app.binding.DownloadProgressBindingImpl;
import app.binding.BackupBindingImpl;
import app.binding.AutoBackupInfoBinding;
import app.binding.ThemeDialogBinding;
import app.binding.SearchBinding;
import app.binding.GalleryFragmentBindingImpl;
import app.binding.GalleryPermissionBinding;
import app.binding.HelpBindingImpl;
import app.binding.LoginBinding;
import app.binding.MediaDetailBinding;
import app.binding.TermsAcceptBinding;
import app.binding.SettingsBinding;
import app.binding.MediaListBindingImpl;
import app.binding.WebViewBindingImpl;
import app.binding.BottomBarBindingImpl;
import app.binding.FaqItemBindingImpl;
import app.binding.PlayStoreBannerBinding;
import app.binding.PinKeypadBinding;
import app.binding.KeypadBinding;
import app.binding.PhotoItemBindingImpl;
import app.binding.PhotoItemAltBindingImpl;
import app.binding.AlbumHeaderBindingImpl;
import app.binding.UploadItemBinding;
import app.binding.MediaDetailBottomBarBinding;
import app.binding.PasscodeLockBinding;
import app.binding.PasscodePreferenceFragmentBindingImpl;
import app.binding.PermissionsBindingImpl;
import app.binding.FeedbackBindingImpl;
import app.binding.DownloadStatusBindingImpl;
import app.binding.SettingsToolbarBindingImpl;
import app.binding.ShareFragmentBindingImpl;
import app.binding.ShareFragmentBinding;
import app.binding.MediaSelectionItemBinding;
import app.binding.ImageItemBinding;
import app.binding.SharedItemBindingImpl;
import app.binding.ToolbarProgressBinding;
import app.binding.UpgradeBannerBindingImpl;
import app.binding.UpgradeBannerBinding;
import app.binding.UpgradeBannerViewBinding;
import app.binding.TrialPlanBinding;
import app.binding.TrialPlanLayoutBinding;

/**
 * Every method is final and reads only the static table, so an instance holds no state of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the case labels of the switch in getDataBinder.
   * SparseIntArray.get returns 0 for an absent key, so 0 is never used as a value and indices
   * start at 1. The initial capacity of 44 equals the number of entries put in the static block.
   * The field is public and not final in content, and every lookup here reads it directly.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(44);

  static {
    // Each index must match one case in the switch. A layout added here without a case passes the
    // tag check, falls out of the switch and returns null. A case with no entry here can never be
    // reached.
    layoutIds.put(R.layout.activity_auth, 1);
    layoutIds.put(R.layout.activity_filter, 2);
    layoutIds.put(R.layout.activity_gallery, 3);
    layoutIds.put(R.layout.activity_media_details, 4);
    layoutIds.put(R.layout.activity_settings, 5);
    layoutIds.put(R.layout.album_selection_sub_folder_item_layout, 6);
    layoutIds.put(R.layout.change_password, 7);
    layoutIds.put(R.layout.city_item, 8);
    layoutIds.put(R.layout.custom_upgrade_plan, 9);
    layoutIds.put(R.layout.download_init_progress, 10);
    layoutIds.put(R.layout.enable_auto_backup_dialog, 11);
    layoutIds.put(R.layout.fragment_album_selection, 12);
    layoutIds.put(R.layout.fragment_choose_theme, 13);
    layoutIds.put(R.layout.fragment_filter_list, 14);
    layoutIds.put(R.layout.fragment_gallery, 15);
    layoutIds.put(R.layout.fragment_gallery_filter, 16);
    layoutIds.put(R.layout.fragment_help, 17);
    layoutIds.put(R.layout.fragment_login, 18);
    layoutIds.put(R.layout.fragment_media_detail_pager, 19);
    layoutIds.put(R.layout.fragment_privacy_policy, 20);
    layoutIds.put(R.layout.fragment_settings, 21);
    layoutIds.put(R.layout.fragment_shared_files, 22);
    layoutIds.put(R.layout.fragment_web_view, 23);
    layoutIds.put(R.layout.gallery_action_bottom_sheet, 24);
    layoutIds.put(R.layout.help_item, 25);
    layoutIds.put(R.layout.idrive_redirect_dialog, 26);
    layoutIds.put(R.layout.lock_keyboard, 27);
    layoutIds.put(R.layout.lock_passcode_keyboard, 28);
    layoutIds.put(R.layout.media_detail_item, 29);
    layoutIds.put(R.layout.media_header_item, 30);
    layoutIds.put(R.layout.media_item, 31);
    layoutIds.put(R.layout.pager_bottom_sheet, 32);
    layoutIds.put(R.layout.passcode_lock_layout, 33);
    layoutIds.put(R.layout.passcode_preference_fragment, 34);
    layoutIds.put(R.layout.permission_layout, 35);
    layoutIds.put(R.layout.report_problem, 36);
    layoutIds.put(R.layout.restore_bottom_progress, 37);
    layoutIds.put(R.layout.setting_toolbar, 38);
    layoutIds.put(R.layout.share_viewpager_fragment, 39);
    layoutIds.put(R.layout.share_viewpager_item, 40);
    layoutIds.put(R.layout.sharedbyme_listitem, 41);
    layoutIds.put(R.layout.toolbar, 42);
    layoutIds.put(R.layout.upgrade_banner, 43);
    // The last index, 44, equals the initial capacity; entries added beyond it make the array
    // grow.
    layoutIds.put(R.layout.upgrade_now, 44);
  }

  /**
   * Returns the other mappers this one depends on; here that is only the base adapters mapper from
   * the androidx library.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Sized for the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on each call, so separate calls get separate lists and
    // objects.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns the binding for one root view inflated from layoutId. The result is null when layoutId
   * is not in the table, and a RuntimeException is thrown when it is in the table but the view has
   * no tag. It is the matching binding when the tag equals one of the strings for that index, and
   * an IllegalArgumentException otherwise.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.city_item gives 8, while an id never put in the table gives 0.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Unknown layouts return null before the tag is read, so views from layouts outside the table
    // need no tag for this method.
    if(localizedLayoutId > 0) {
      // The tag is what tells which folder variant of a layout the view came from, since one
      // layout id can stand for several resource files.
      final Object tag = view.getTag();
      // A missing tag is reported as a plain RuntimeException, which keeps it apart from the
      // IllegalArgumentException thrown for a tag that is present but unexpected.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals, so a tag that is not a String with exactly that
      // text never matches. The exception message then shows the tag through its toString.
      switch(localizedLayoutId) {
        case  1: {
          // Single-variant case: only the tag from the default layout folder is accepted, and a
          // tag from any other folder for activity_auth throws.
          if ("layout/activity_auth_0".equals(tag)) {
            return new ToolbarBinding(component, view);
          }
          // Reached when a tag is present but differs, for example when a view inflated from
          // another layout is passed with this layout's id.
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        // The tag is checked against "layout/activity_filter_0", and this case builds
        // app.binding.FilterToolbarBinding. Changing that class also changes what activity_filter views
        // are bound to.
        case  2: {
          if ("layout/activity_filter_0".equals(tag)) {
            return new app.binding.FilterToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_gallery_0".equals(tag)) {
            return new UploadProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_media_details_0".equals(tag)) {
            return new SingleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media_details is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new AppBarToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/album_selection_sub_folder_item_layout_0".equals(tag)) {
            return new FolderItemViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for album_selection_sub_folder_item_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/change_password_0".equals(tag)) {
            return new ChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for change_password is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/city_item_0".equals(tag)) {
            return new CityCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for city_item is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/custom_upgrade_plan_0".equals(tag)) {
            return new PlanUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_upgrade_plan is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/download_init_progress_0".equals(tag)) {
            return new DownloadProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for download_init_progress is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/enable_auto_backup_dialog_0".equals(tag)) {
            return new BackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for enable_auto_backup_dialog is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_album_selection_0".equals(tag)) {
            return new AutoBackupInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_selection is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_choose_theme_0".equals(tag)) {
            return new ThemeDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_theme is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_filter_list_0".equals(tag)) {
            return new SearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filter_list is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_gallery_0".equals(tag)) {
            return new GalleryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_gallery_filter_0".equals(tag)) {
            return new GalleryPermissionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery_filter is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new HelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_media_detail_pager_0".equals(tag)) {
            return new MediaDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_media_detail_pager is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_privacy_policy_0".equals(tag)) {
            return new TermsAcceptBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacy_policy is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/fragment_shared_files_0".equals(tag)) {
            return new MediaListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shared_files is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_web_view_0".equals(tag)) {
            return new WebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/gallery_action_bottom_sheet_0".equals(tag)) {
            return new BottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_action_bottom_sheet is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/help_item_0".equals(tag)) {
            return new FaqItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for help_item is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/idrive_redirect_dialog_0".equals(tag)) {
            return new PlayStoreBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for idrive_redirect_dialog is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/lock_keyboard_0".equals(tag)) {
            return new PinKeypadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for lock_keyboard is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/lock_passcode_keyboard_0".equals(tag)) {
            return new KeypadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for lock_passcode_keyboard is invalid. Received: " + tag);
        }
        // Two variants share index 29. A view whose tag is "layout-land/media_detail_item_0" gets
        // PhotoItemAltBindingImpl, while "layout/media_detail_item_0" gets PhotoItemBindingImpl. A
        // tag such as "layout-port/media_detail_item_0" matches neither and throws below.
        case  29: {
          if ("layout-land/media_detail_item_0".equals(tag)) {
            return new PhotoItemAltBindingImpl(component, view);
          }
          if ("layout/media_detail_item_0".equals(tag)) {
            return new PhotoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_detail_item is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/media_header_item_0".equals(tag)) {
            return new AlbumHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_header_item is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/media_item_0".equals(tag)) {
            return new UploadItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for media_item is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/pager_bottom_sheet_0".equals(tag)) {
            return new MediaDetailBottomBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pager_bottom_sheet is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/passcode_lock_layout_0".equals(tag)) {
            return new PasscodeLockBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for passcode_lock_layout is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/passcode_preference_fragment_0".equals(tag)) {
            return new PasscodePreferenceFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for passcode_preference_fragment is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/permission_layout_0".equals(tag)) {
            return new PermissionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_layout is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/report_problem_0".equals(tag)) {
            return new FeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_problem is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/restore_bottom_progress_0".equals(tag)) {
            return new DownloadStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for restore_bottom_progress is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/setting_toolbar_0".equals(tag)) {
            return new SettingsToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_toolbar is invalid. Received: " + tag);
        }
        // The landscape tag builds ShareFragmentBinding and the default tag builds
        // ShareFragmentBindingImpl, unlike case 29, where the default tag builds the Impl class.
        // Callers should not infer the orientation from the class name.
        case  39: {
          if ("layout-land/share_viewpager_fragment_0".equals(tag)) {
            return new ShareFragmentBinding(component, view);
          }
          if ("layout/share_viewpager_fragment_0".equals(tag)) {
            return new ShareFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_viewpager_fragment is invalid. Received: " + tag);
        }
        // The default tag is tested before the landscape one. Since matching is exact and the two
        // strings differ, the order of the checks does not change the outcome.
        case  40: {
          if ("layout/share_viewpager_item_0".equals(tag)) {
            return new MediaSelectionItemBinding(component, view);
          }
          if ("layout-land/share_viewpager_item_0".equals(tag)) {
            return new ImageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_viewpager_item is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/sharedbyme_listitem_0".equals(tag)) {
            return new SharedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sharedbyme_listitem is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        // Three variants share index 43: landscape, sw720dp and the default folder, each leading
        // to its own class. A tag from any other folder for upgrade_banner throws below.
        case  43: {
          if ("layout-land/upgrade_banner_0".equals(tag)) {
            return new UpgradeBannerBinding(component, view);
          }
          if ("layout-sw720dp/upgrade_banner_0".equals(tag)) {
            return new UpgradeBannerViewBinding(component, view);
          }
          if ("layout/upgrade_banner_0".equals(tag)) {
            return new UpgradeBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for upgrade_banner is invalid. Received: " + tag);
        }
        // Two variants as in case 29. The landscape tag builds TrialPlanLayoutBinding and the
        // default tag builds TrialPlanBinding.
        case  44: {
          if ("layout-land/upgrade_now_0".equals(tag)) {
            return new TrialPlanLayoutBinding(component, view);
          }
          if ("layout/upgrade_now_0".equals(tag)) {
            return new TrialPlanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for upgrade_now is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the table, or when its index has no case in the
    // switch.
    return null;
  }

  /**
   * Used for a layout whose inflation yields several root views. It returns null for an empty
   * array, and for a known layout it checks only the first view's tag. No branch builds a binding,
   * so every call either throws for a missing tag or returns null.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes first so that views[0] below never indexes past the end. A null array
    // would already throw NullPointerException when its length is read.
    if(views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view method; ids not in the table skip the tag check
    // entirely.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
