package com.free.ai.generate.master.module.templates

import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.databinding.FragmentTemplatesBinding
import com.free.ai.generate.master.module.templates.adapter.TemplateAdapter
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.module.templates.viewmodel.TemplateCategoryViewModel
import com.free.ai.generate.master.module.templates.viewmodel.TemplatesViewModel
import com.free.ai.generate.master.view.dialog.NetworkErrorDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import vahine.setVisibleOrGone

/**
 * The templates tab: a "for you" tab, then one tab per template category, each showing its
 * templates page by page. When the categories fail to load, the network error dialog offers a
 * retry.
 */
class TemplatesFragment : BaseFragment<FragmentTemplatesBinding>() {

    companion object {
        private const val NETWORK_ERROR_TAG = "networkError"

        fun newInstance() = TemplatesFragment()
    }

    private val templatesViewModel: TemplatesViewModel by viewModels()
    private val categoryViewModel: TemplateCategoryViewModel by viewModels()

    private val forYouAdapter = TemplateAdapter()
    private val categoryAdapter = TemplateAdapter()

    // The categories state last shown, so a state delivered again on restart is not shown twice
    private var shownCategories: Resource<List<TemplateCategoryResponse>>? = null

    override fun createBinding(container: ViewGroup?): FragmentTemplatesBinding =
        FragmentTemplatesBinding.inflate(layoutInflater, container, false)

    override fun initView() {
        shownCategories = null
        binding.forYouList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.forYouList.adapter = forYouAdapter
        binding.categoryList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.categoryList.adapter = categoryAdapter
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // true comes from the dialog's retry button, false from its close button.
        childFragmentManager.setFragmentResultListener("networkErrorRequestKey", this) { _, result ->
            if (result.getBoolean("networkErrorResultKey")) {
                loadData()
            }
        }
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                templatesViewModel.templateCategories.collect { showCategories(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            templatesViewModel.forYouCategoryTemplates.collectLatest { forYouAdapter.submitData(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            categoryViewModel.categoryTemplates.collectLatest { categoryAdapter.submitData(it) }
        }
    }

    override fun loadData() {
        templatesViewModel.fetchTemplateCategories()
        templatesViewModel.fetchForYouTemplates()
    }

    private fun showCategories(resource: Resource<List<TemplateCategoryResponse>>) {
        if (resource === shownCategories) return
        shownCategories = resource
        when (resource.status) {
            Status.SUCCESS -> {
                val categories = resource.data.orEmpty()
                templatesViewModel.categoryIds.clear()
                templatesViewModel.categoryIds.addAll(categories.map { it.tagId })
                binding.tabLayout.removeAllTabs()
                // The first tab added is selected, which shows the "for you" templates.
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.templates_for_you))
                categories.forEach {
                    binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.tagName))
                }
            }

            Status.ERROR -> {
                // A dialog still here is the one whose retry is closing it: a new one replaces it.
                (childFragmentManager.findFragmentByTag(NETWORK_ERROR_TAG) as? NetworkErrorDialog)?.dismissAllowingStateLoss()
                NetworkErrorDialog.newInstance().showDialog(childFragmentManager, NETWORK_ERROR_TAG)
            }

            Status.LOADING -> {}
        }
    }

    /**
     * Tab 0 shows the "for you" templates; tab n shows the templates of the n-th category.
     */
    private fun showTab(position: Int) {
        binding.forYouList.setVisibleOrGone(position == 0)
        binding.categoryList.setVisibleOrGone(position != 0)
        if (position > 0) {
            categoryViewModel.fetchTemplateCategoryList(templatesViewModel.categoryIds[position - 1].toString())
        }
    }
}
