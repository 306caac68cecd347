/*
 * Shows face media in a grid and reports taps to a MediaViewModel that belongs to the host
 * activity. initView attaches the adapter and spacing decoration. initData sets the click handler
 * and collects faceMediaFlow, sending each emitted list to the adapter.
 */
package com.free.ai.generate.master.module.media

import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.databinding.FragmentFacePhotoBinding
import delate.MediaAdapter
import com.free.ai.generate.master.module.media.viewmodel.MediaViewModel
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.view.GridSpacingItemDecoration
import kotlinx.coroutines.launch

class FacePhotoFragment() : BaseFragment<FragmentFacePhotoBinding>() {

    /**
     * activityViewModels scopes this to the activity, so the clicked item lands in the instance
     * that other activity-scoped users of MediaViewModel read.
     */
    private val mediaViewModel: MediaViewModel by activityViewModels()
    /**
     * Lazy creation gives initView and initData the same adapter instance.
     */
    private val adapter by lazy { MediaAdapter() }

    companion object {
        fun newInstance(): FacePhotoFragment {
            return FacePhotoFragment()
        }
    }

    override fun initView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                5.dp2px(),
                5.dp2px()
            )
        )

    }

    override fun initData() {
        adapter.onItemClick = { item ->
            mediaViewModel.updateClickMedia(item)
        }
        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED; it is cancelled on stop
            // and restarted on return, so lists are not submitted while the fragment is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mediaViewModel.faceMediaFlow.collect {
                    adapter.submitList(it)
                }
            }
        }
    }

    override fun createBinding(container: ViewGroup?): FragmentFacePhotoBinding {
        return FragmentFacePhotoBinding.inflate(layoutInflater, container, false)
    }

    override fun initListener() {
    }
}
