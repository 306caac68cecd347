/*
 * Takes the works held by the parent fragment's MineViewModel, keeps only images or only videos,
 * and shows them in a three-column grid, with the empty view when none match. Deleting takes two
 * steps. A long press stores the work in pendingDelete and opens the delete dialog. The dialog's
 * fragment result on childFragmentManager then removes that work through the view model, whose new
 * list reaches every page that collects it.
 */
package com.free.ai.generate.master.module.mine

import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.data.model.ExportedPicture
import com.free.ai.generate.master.databinding.FragmentMineWorksBinding
import com.free.ai.generate.master.module.mine.viewmodel.MineViewModel
import com.free.ai.generate.master.view.dialog.MyWorkDeleteDialog
import com.free.ai.generate.master.view.dialog.PhotoDialog
import kotlinx.coroutines.launch
import vahine.setVisibleOrGone

/**
 * One page of the mine tab: the saved works of one kind, images or videos. A tap shows the work,
 * a long press offers to delete it.
 */
class MineWorksFragment : BaseFragment<FragmentMineWorksBinding>() {

    companion object {
        private const val ARG_IS_VIDEO = "isVideo"

        fun newInstance(isVideo: Boolean) = MineWorksFragment().apply {
            arguments = bundleOf(ARG_IS_VIDEO to isVideo)
        }
    }

    /**
     * Lazy, so arguments are read after newInstance set them; a missing argument counts as images.
     */
    private val isVideo by lazy { arguments?.getBoolean(ARG_IS_VIDEO) ?: false }

    /**
     * Owned by the parent fragment, so both pages share one list; requireParentFragment throws if
     * this page sits outside a fragment.
     */
    private val mineViewModel: MineViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val adapter = MineWorksAdapter()

    // The work waiting for the delete dialog's answer
    private var pendingDelete: ExportedPicture? = null

    override fun createBinding(container: ViewGroup?): FragmentMineWorksBinding =
        FragmentMineWorksBinding.inflate(layoutInflater, container, false)

    override fun initView() {
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = adapter
        adapter.onItemClick = { work ->
            PhotoDialog.newInstance(work.path).showDialog(childFragmentManager, null)
        }
        adapter.onItemLongClick = { work ->
            pendingDelete = work
            MyWorkDeleteDialog.newInstance().showDialog(childFragmentManager, null)
        }
        // The dialog sends only a confirmation; cancelling sends nothing.
        childFragmentManager.setFragmentResultListener("deleteRequest", this) { _, result ->
            val work = pendingDelete
            // Both the confirmation and a stored work are needed. After the fragment is recreated,
            // pendingDelete starts as null, so such a result deletes nothing.
            if (result.getBoolean("isDelete") && work != null) {
                mineViewModel.delete(work)
            }
            // Cleared after every answer, so a later result cannot delete the previous work.
            pendingDelete = null
        }
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while started and starts again on return; works is a StateFlow, so the
            // latest list is delivered again each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mineViewModel.works.collect { works ->
                    val shown = works.filter { it.isVideo == isVideo }
                    // submitList diffs against the shown list, so only the changed cells are
                    // rebound.
                    adapter.submitList(shown)
                    binding.empty.setVisibleOrGone(shown.isEmpty())
                }
            }
        }
    }

    /**
     * Nothing is fetched here; the list comes only from the shared view model.
     */
    override fun loadData() {
    }
}
