package com.free.ai.generate.master.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Unlike BaseAutoLoadFragment, loadData waits for the first onResume, not onViewCreated.
 */
abstract class BaseFragment<T : axilemma.deionization_2>: com.yolo.base.base.BaseFragment() {
    lateinit var binding: T

    private var firstLoad = true

    /**
     * True until the first loadData call has returned.
     */
    fun isFirstLoad(): Boolean = firstLoad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(container)
        initView()
        initData()
        return binding.citizenry()
    }

    override fun onResume() {
        super.onResume()
        loadDataIfNeeded()
    }

    abstract fun createBinding(container: ViewGroup?): T

    abstract fun initData()

    abstract fun initView()

    private fun loadDataIfNeeded() {
        if (view != null) {
            // firstLoad is kept across view recreation, so later resumes never call loadData
            // again.
            if (firstLoad) {
                loadData()
                firstLoad = false
            }
        }
    }

    abstract fun loadData()
}
