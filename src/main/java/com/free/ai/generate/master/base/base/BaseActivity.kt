/*
 * Base activity built on view binding. onCreate makes the window draw edge to edge under a
 * transparent status bar with dark icons. It then inflates the binding through createBinding, sets
 * it as content, and calls initView and then initData.
 */
package com.free.ai.generate.master.base.base

import android.graphics.Color
import android.os.Bundle

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<T : ViewBinding> : com.yolo.base.base.BaseActivity() {
    lateinit var binding: T

    open fun beforeInflate() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the window setup and before binding is assigned, so reading binding here
        // throws UninitializedPropertyAccessException.
        beforeInflate()
        window?.apply {
            ViewCompat.getWindowInsetsController(decorView)?.setAppearanceLightStatusBars(true)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        binding = createBinding()
        setContentView(binding.root)
        initView()
        initData()
    }

    /**
     * Created on first use, so a call to hideLoading before any showLoading still builds the
     * popup.
     */
    private val loadingPopup: LoadingPopup by lazy {
        LoadingPopup(this)
    }

    abstract fun createBinding(): T

    abstract fun initView()

    abstract fun initData()

    open fun hideLoading() {
        loadingPopup.dismiss()
    }

    fun showLoading(show: Boolean) {
        loadingPopup.show(show)
    }
}
