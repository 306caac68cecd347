/*
 * Fragment base built on view binding. onCreateView builds the binding and runs initView and then
 * initData each time a view is created. onViewCreated then runs initListener, and onDestroyView
 * calls releaseResources before super. loadData runs on the first onResume that has a view, once
 * per instance.
 */
package com.free.ai.generate.master.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<T : ViewBinding>: com.yolo.base.base.BaseFragment() {
    lateinit var binding: T

    private var firstLoad = true

    /**
     * loadData runs before firstLoad is cleared, so isFirstLoad() still returns true inside the
     * first loadData call and false after it.
     */
    fun isFirstLoad(): Boolean = firstLoad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(container)
        initView()
        initData()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    override fun onDestroyView() {
        releaseResources()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        loadDataIfNeeded()
    }

    abstract fun createBinding(container: ViewGroup?): T

    abstract fun initData()

    abstract fun initView()

    /** Runs once for each created view, after initView and initData. */
    open fun initListener() {}

    /** Runs when the view is destroyed, while the binding is still there. */
    open fun releaseResources() {}

    private fun loadDataIfNeeded() {
        if (view != null) {
            // firstLoad is not reset in onDestroyView, so a recreated view and later resumes do
            // not call loadData again.
            if (firstLoad) {
                loadData()
                firstLoad = false
            }
        }
    }

    /**
     * Does nothing by default. Subclasses override it for work that should happen once, on the
     * first resume.
     */
    open fun loadData() {}
}
