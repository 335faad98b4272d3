/*
 * Shows the device's albums so the user can choose which ones are backed up, and saves that
 * choice. The screen is reached either right after sign-in, when the pending folder is "login", or
 * from elsewhere. That flag decides whether the toolbar title and container are shown, whether a
 * permission dialog opens, and where the screen exits to. Selection lives in
 * AlbumSelectionViewModel, which is shared with the adapter and the menu. Folder toggles go
 * through FolderSelectionHandler, and changes in the model's LiveData refresh the list, the done
 * button and the options menu.
 */
package com.evlanix.photos.android.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.adapters.AlbumSubFolderAdapter;
import app.settings.AlbumSelectionFragmentArgs;
import app.settings.BaseAlbumSelectionFragment;
import app.common.AppConstants;
import app.common.CommonData;
import app.binding.ExpandableListBinding;
import app.extensions.FragmentExtKt;
import app.click.ActionClickListener;
import model.FolderInfo;
import app.settings.tasks.LoadAlbumsCoroutine;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel;
import com.evlanix.photos.android.user.data.model.LoginResponse;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;

import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AlbumSelectionFragment extends BaseAlbumSelectionFragment {

  public static final int NO_REQUEST = 0;
  /**
   * Assigned in onCreateView; getBinding throws if it is read before then.
   */
  public ExpandableListBinding binding;
  public AlbumSubFolderAdapter autoBackupItemsAdapter;
  /**
   * Scoped to this fragment: the owner lazy resolves to the fragment itself, so the model survives
   * configuration changes but not the fragment's removal.
   */
  public final ViewModelLazy<AlbumSelectionViewModel> viewModel;
  public final NavArgsLazy<AlbumSelectionFragmentArgs> navArgs;
  /**
   * Scoped to the activity, so toolbar changes made here reach the AuthViewModel that the activity
   * and other fragments use.
   */
  public final ViewModelLazy<AuthViewModel> authViewModel;

  public AlbumSelectionFragment() {
    OwnerFragmentGetter ownerProducer = new OwnerFragmentGetter(this);
    // NONE skips locking; the owner is computed once, on the first access from the main thread.
    Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerStoreGetter(ownerProducer));
    viewModel = (ViewModelLazy<AlbumSelectionViewModel>) FragmentViewModelLazyKt.createViewModelLazy(this,
        Reflection.getOrCreateKotlinClass(AlbumSelectionViewModel.class), new OwnerViewModelStoreGetter(owner),
        new OwnerStateGetter(owner), new OwnerFactoryGetter(this, owner));
    // Bundle arguments are read only on the first getValue; if the fragment has no arguments,
    // FragmentArgumentsGetter throws.
    navArgs = new NavArgsLazy<AlbumSelectionFragmentArgs>(
        Reflection.getOrCreateKotlinClass(AlbumSelectionFragmentArgs.class), new FragmentArgumentsGetter(this));
    authViewModel = (ViewModelLazy<AuthViewModel>) FragmentViewModelLazyKt.createViewModelLazy(this,
        Reflection.getOrCreateKotlinClass(AuthViewModel.class), new ActivityViewModelStoreGetter(this),
        new ActivityViewModelStateGetter(this), new ActivityViewModelFactoryGetter(this));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    // attachToRoot is false because the fragment manager adds the returned root view itself.
    binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_album_selection, group, false);
    // Without a lifecycle owner, LiveData bound in the layout would never update the views.
    getBinding().setLifecycleOwner(getViewLifecycleOwner());
    // Must run before any observer or the branch below reads the pending folder, since the value
    // "login" selects the post-sign-in flow.
    getViewModel().setPendingFolder(navArgs.getValue().getOpenedFrom());
    // The adapter holds the view model's own folder list, so menu actions that change FolderInfo
    // objects only need notifyDataSetChanged to show up.
    autoBackupItemsAdapter = new AlbumSubFolderAdapter(getViewModel().getFolders(),
        new FolderSelectionHandler(getViewModel()), new PathToastHandler(this));
    getBinding().itemList.setAdapter(getAutoBackupItemsAdapter());
    // Only a true value redraws the list; a false value is ignored.
    getViewModel().getLoading().observe(getViewLifecycleOwner(), (Boolean it) -> {
      if (it) {
        getAutoBackupItemsAdapter().notifyDataSetChanged();
      }
    });
    getViewModel().getSaving().observe(getViewLifecycleOwner(), (Boolean it) -> {
      getBinding().setExpanded(it);
      // Invalidating the menu makes onPrepareMenu run again with the new state.
      requireActivity().invalidateOptionsMenu();
    });
    CommonData commonData = CommonData.INSTANCE;
    // User info is refreshed only when there is no data source yet and a username is known; a null
    // login response counts as no username.
    if (commonData.getDataSource() == null) {
      LoginResponse response = commonData.getLoginResponse();
      if ((response != null ? response.getUsername() : null) != null) {
        getViewModel().refreshUserInfo();
      }
    }
    getViewModel().getNoneSelected().observe(getViewLifecycleOwner(), (Boolean it) -> {
      // With nothing selected the done button is disabled and greyed out, then turns white again
      // once any album is selected.
      getBinding().toggleButton.setEnabled(!it);
      if (it) {
        getBinding().toggleButton.setTextColor(requireActivity().getColor(R.color.disabled_button_color));
      } else {
        getBinding().toggleButton.setTextColor(requireActivity().getColor(R.color.white));
      }
      requireActivity().invalidateOptionsMenu();
    });
    getViewModel().getAllSelected().observe(getViewLifecycleOwner(), (Boolean it) -> {
      // Lets onPrepareMenu switch between the select-all and deselect-all items.
      requireActivity().invalidateOptionsMenu();
    });
    getViewModel().getUploading().observe(getViewLifecycleOwner(), (Boolean it) -> {
      if (it) {
        // After sign-in the screen closes only if media permissions are granted; without them
        // onResume sends the user to the permission dialog.
        if (Intrinsics.areEqual(getViewModel().getPendingFolder(), "login")) {
          if (FragmentExtKt.hasPermissions(AlbumSelectionFragment.this, AppConstants.mediaPermissions)) {
            closeScreen();
          }
        } else {
          NavHostFragment.findNavController(AlbumSelectionFragment.this).navigateUp();
        }
      }
    });
    getBinding().toggleButton.setText(getString(R.string.done));
    View doneButton = getBinding().toggleButton;
    doneButton.setOnClickListener(new ActionClickListener(() -> {
      // Saves the excluded folders; this listener does not close the screen itself.
      getViewModel().updateExcludedFolders();
      return Unit.INSTANCE;
    }));
    if (Intrinsics.areEqual(getViewModel().getPendingFolder(), "login")) {
      getBinding().itemsContainer.setVisibility(View.VISIBLE);
      AuthViewModel authModel = authViewModel.getValue();
      String title = getString(R.string.backup_item);
      // Pushes a new toolbar title into the shared AuthViewModel so the activity's toolbar shows
      // the backup heading.
      authModel.toolBarUIResources.setValue(authModel.createToolBarUIResources(title));
    } else {
      getBinding().itemsContainer.setVisibility(View.GONE);
    }
    MenuProvider menuProvider = new MenuProvider() {
      @Override
      public final boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        boolean handled = false;
        // Any other item returns false so other menu providers can handle it.
        if (itemId != R.id.album_selection_deselect) {
          if (itemId != R.id.album_selection_select) {
            return handled;
          }
          // Select every album and clear the tracked folders
          AlbumSelectionViewModel model = getViewModel();
          Iterator<FolderInfo> iterator = model.getFolders().iterator();
          while (iterator.hasNext()) {
            iterator.next().setSelected(true);
          }
          // The included list holds the folders that are not selected, so selecting all empties it
          // and deselecting all fills it with every folder.
          model.getFolderSelection().getIncluded().clear();
          model.refreshSelectionState();
          getAutoBackupItemsAdapter().notifyDataSetChanged();
        } else {
          // Deselect every album and track all of them
          AlbumSelectionViewModel model = getViewModel();
          Iterator<FolderInfo> iterator = model.getFolders().iterator();
          while (iterator.hasNext()) {
            iterator.next().setSelected(false);
          }
          // addAll does not skip folders that are already in the list.
          model.getFolderSelection().getIncluded().addAll(model.getFolders());
          model.refreshSelectionState();
          getAutoBackupItemsAdapter().notifyDataSetChanged();
        }
        return true;
      }

      @Override
      public final void onPrepareMenu(Menu menu) {
        // An empty folder list disables both items, though they can still be shown.
        if (getViewModel().getFolders().size() == 0) {
          menu.findItem(R.id.album_selection_select).setEnabled(false);
          menu.findItem(R.id.album_selection_deselect).setEnabled(false);
        }
        // A null value, for example before the first load, counts as not all selected, so
        // select-all is shown.
        if (Intrinsics.areEqual(getViewModel().getAllSelected().getValue(), Boolean.TRUE)) {
          menu.findItem(R.id.album_selection_select).setVisible(false);
          menu.findItem(R.id.album_selection_deselect).setVisible(true);
        } else {
          menu.findItem(R.id.album_selection_select).setVisible(true);
          menu.findItem(R.id.album_selection_deselect).setVisible(false);
        }
      }

      @Override
      public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.select_backup_menu, menu);
      }
    };
    // Tied to the view lifecycle, so the provider is removed when the view is destroyed and is not
    // added twice on recreation.
    requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());
    requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
        new OnBackPressedCallback(true) {
          @Override
          public final void handleOnBackPressed() {
            AlbumSelectionViewModel model = getViewModel();
            // Back press saves the selection first, then leaves by the same route as closeScreen,
            // so the choice is never lost by going back.
            model.updateExcludedFolders();
            closeScreen();
          }
        });
    return getBinding().getRoot();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Checked on every resume, so returning from settings without granting media permissions
    // reopens the dialog in the sign-in flow.
    if (!FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)
        && Intrinsics.areEqual(getViewModel().getPendingFolder(), "login")) {
      Bundle bundle = new Bundle();
      NavController navController = NavHostFragment.findNavController(this);
      NavDestination currentDestination = navController.getCurrentDestination();
      // NavController.navigate throws IllegalArgumentException when the current destination lacks
      // the action; checking first also skips navigation once the dialog is already the current
      // destination.
      if (currentDestination != null
          && currentDestination.getAction(R.id.action_albumSelectionFragment_to_permissionDeniedDialog) != null) {
        navController.navigate(R.id.action_albumSelectionFragment_to_permissionDeniedDialog, bundle, null);
      }
    }
    AlbumSelectionViewModel model = getViewModel();
    // Albums are reloaded on every resume on the IO dispatcher, in a new scope that is not
    // cancelled with the fragment.
    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
        CoroutineStart.DEFAULT, new LoadAlbumsCoroutine(model, null));
  }

  /**
   * Leaves album selection: after sign-in the gallery opens, from settings the screen goes back.
   */
  public final void closeScreen() {
    if (Intrinsics.areEqual(getViewModel().getPendingFolder(), "login")) {
      openGallery();
    } else {
      NavHostFragment.findNavController(this).navigateUp();
    }
  }

  /**
   * Creates the view model on the first call, so it needs the fragment to be attached.
   */
  public final AlbumSelectionViewModel getViewModel() {
    return viewModel.getValue();
  }

  /**
   * Throws UninitializedPropertyAccessException if it is called before onCreateView creates the
   * adapter.
   */
  public final AlbumSubFolderAdapter getAutoBackupItemsAdapter() {
    AlbumSubFolderAdapter adapter = autoBackupItemsAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("autoBackupItemsAdapter");
      throw null;
    }
    return adapter;
  }

  public final ExpandableListBinding getBinding() {
    ExpandableListBinding fragmentBinding = binding;
    if (fragmentBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
    return fragmentBinding;
  }
}
