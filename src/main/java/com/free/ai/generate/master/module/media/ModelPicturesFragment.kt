/*
 * Shows media items from the activity-scoped MediaViewModel in a four-column grid and passes taps
 * back to it. initView attaches the adapter and spacing, and initData wires clicks and starts
 * collecting the list.
 */
package com.free.ai.generate.master.module.media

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
import skullcap.ModelPicturesBinding

class ModelPicturesFragment : BaseFragment<ModelPicturesBinding>() {

    companion object {
        fun newInstance() = ModelPicturesFragment()
    }

    /**
     * Scoped to the host activity, so every fragment there using activityViewModels gets this same
     * instance.
     */
    private val viewModel: MediaViewModel by activityViewModels()

    private val adapter by lazy {
        MediaAdapter()
    }

    override fun initView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 4,
                spacingStart = 5.dp2px(),
                spacingTop = 5.dp2px()
            )
        )
    }

    override fun initData() {
        // Each tapped item goes straight to the view model; the fragment keeps no selection of its
        // own.
        adapter.onItemClick = {
            viewModel.updateClickMedia(it)
        }
        lifecycleScope.launch {
            // Collection stops whenever the fragment drops below STARTED and restarts from the
            // flow on each return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.mediaListFlow.collect {
                    adapter.submitList(it)
                }
            }
        }
    }

    override fun createBinding(container: ViewGroup?): ModelPicturesBinding =
        ModelPicturesBinding.inflate(layoutInflater, container, false)

    /**
     * Left empty because click handling is set up in initData.
     */
    override fun initListener() {}
}
