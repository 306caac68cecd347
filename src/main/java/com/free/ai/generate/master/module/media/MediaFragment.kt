/*
 * Shows the media of one folder in a grid and passes item and camera taps to a view model shared
 * with the host activity. The folder name comes from the arguments that newInstance sets. initData
 * wires the tap callbacks, then collects the folder list while the fragment is at least CREATED
 * and resubmits the chosen folder's images on each emission.
 */
package com.free.ai.generate.master.module.media

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.module.media.viewmodel.MediaViewModel
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.view.GridSpacingItemDecoration
import delate.MediaAdapter
import kotlinx.coroutines.launch
import skullcap.MediaBinding

class MediaFragment : BaseFragment<MediaBinding>() {

    /**
     * Scoped to the activity, so all MediaFragments in it share one folder list and the same click
     * handling.
     */
    private val viewModel: MediaViewModel by activityViewModels()
    private val adapter: MediaAdapter by lazy { MediaAdapter(true) }

    private val folder: String by lazy { arguments?.getString("folder") ?: "" }


    override fun initView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(4, 5.dp2px(), 5.dp2px()))
    }

    override fun releaseResources() {
    }

    override fun initData() {
        adapter.onItemClick = {
            viewModel.updateClickMedia(it)
        }
        adapter.onCameraClick = {
            viewModel.openCameraEvent()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.folderFlow.collect {
                    // Show the requested folder, falling back to the first one
                    val selected = it.find { it.name == folder }
                    if (selected != null) {
                        adapter.submitList(selected.images)
                    } else if (it.isNotEmpty()) {
                        adapter.submitList(it.first().images)
                    }
                }
            }
        }
    }

    override fun createBinding(container: ViewGroup?): MediaBinding {
        return MediaBinding.inflate(layoutInflater, container, false)
    }

    companion object {
        fun newInstance(folder: String): MediaFragment {
            return MediaFragment().apply {
                // Storing the name in arguments lets it survive fragment recreation, which
                // constructor parameters would not.
                arguments = Bundle().also { it.putString("folder", folder) }
            }
        }
    }
}
