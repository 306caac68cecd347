/*
 * Fragment base built on view binding. Each time a view is created, it builds the binding and runs
 * initView and then initData. loadData runs only once per fragment instance, from onViewCreated,
 * and the firstLoad flag guards it.
 */
package com.free.ai.generate.master.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseAutoLoadFragment<T: ViewBinding> : com.yolo.base.base.BaseFragment() {

    lateinit var binding: T

    private var firstLoad = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(container)
        initView()
        initData()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDataIfNeeded()
    }

    /**
     * firstLoad is not reset when the view is destroyed. If the view is recreated, for example on
     * return from the back stack, initView and initData run again but loadData does not.
     */
    private fun loadDataIfNeeded() {
        if (view != null) {
            if (firstLoad) {
                loadData()
                firstLoad = false
            }
        }
    }

    abstract fun createBinding(container: ViewGroup?): T

    abstract fun initView()

    abstract fun initData()
    abstract fun loadData()
}
