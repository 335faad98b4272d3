/*
 * Fills the share view model from the user repository, marks the item at the navigation position
 * as selected, and lists all items in a horizontal RecyclerView. That list's adapter reads and
 * edits the same selection list, and the count label is refreshed after each change. The share
 * button hands a copy of the selection to shareSelectedFiles. Each link later posted to
 * shareLinkEvent goes to shareLink and is then cleared.
 */
package com.evlanix.photos.android.share.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ShareFragmentBaseBinding
import app.common.shareLink
import app.common.shareSelectedFiles
import app.extensions.showSnackbar
import app.media.MediaInfo
import app.share.ShareFragmentBase
import app.share.ShareViewPagerArgs
import app.share.pager.ShareViewPagerAdapter
import com.evlanix.photos.android.R
import com.evlanix.photos.android.base.viewmodel.BaseViewModel
import com.evlanix.photos.android.share.viewmodel.ShareViewModel

/**
 * The share screen the media detail opens: the detail's items in a row, the shown one selected;
 * tapping items adds or removes them, and the share action makes one link for the selection and
 * hands it to another app.
 */
class ShareViewPagerFragment : ShareFragmentBase() {

    lateinit var binding: ShareFragmentBaseBinding
    val shareViewModel: ShareViewModel by viewModels()
    val navArgs: ShareViewPagerArgs by navArgs()

    override fun getViewModel(): BaseViewModel = shareViewModel

    /**
     * The cast does not copy, so adds and removes land in the view model's own list, which
     * outlives this view and keeps the selection when the view is rebuilt.
     */
    @Suppress("UNCHECKED_CAST")
    private val selection: MutableList<MediaInfo>
        get() = shareViewModel.selectedItems as MutableList<MediaInfo>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.share_viewpager_fragment, container, false)
        binding.setShareViewModel(shareViewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        // The detail screen left its items in the user repository before navigating here.
        val items = shareViewModel.userRepo.getDeviceList()
        shareViewModel.items = items
        shareViewModel.selectedIndex = navArgs.mediaPosition
        // getOrNull makes an out-of-range position select nothing instead of throwing. The
        // contains check keeps a rebuilt view from adding the shown item a second time.
        val shown = items.getOrNull(navArgs.mediaPosition)
        if (shown != null && !selection.contains(shown)) {
            selection.add(shown)
        }

        // The adapter reads the selection through a lambda, so it always sees the current list;
        // the second lambda refreshes the count after each tap.
        val adapter = ShareViewPagerAdapter({ selection }) { showSelectionCount() }
        binding.pagerList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.pagerList.adapter = adapter
        adapter.submitList(items)
        binding.pagerList.scrollToPosition(navArgs.mediaPosition)

        binding.fragmentCloseButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.sharePopup.setOnClickListener {
            // A non-null result from shareSelectedFiles is shown in a snackbar.
            shareSelectedFiles(requireContext(), ArrayList(selection), this)?.let { showSnackbar(it) }
        }
        // LiveData hands its last value to each new observer, so the link is reset to null after
        // sharing; otherwise a rebuilt view would share the same link again.
        shareViewModel.shareLinkEvent.observe(viewLifecycleOwner) { link ->
            if (link != null) {
                shareLink(requireContext(), link)
                shareViewModel.shareLinkEvent.value = null
            }
        }
        showSelectionCount()
        return binding.root
    }

    private fun showSelectionCount() {
        binding.selectedItemCount.text = selection.size.toString()
    }
}
