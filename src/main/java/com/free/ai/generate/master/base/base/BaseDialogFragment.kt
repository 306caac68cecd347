/*
 * DialogFragment base built on view binding. The dialog is an AppFullDialog that uses the
 * fragment's theme. The binding is inflated in onCreateView and initView runs in onViewCreated.
 * initData waits until onResume, runs on the first resume, and on later resumes depends on
 * isReloadable. showDialog adds the fragment through its own transaction rather than through
 * show().
 */
package com.free.ai.generate.master.base.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

import facebar.AppFullDialog
abstract class BaseDialogFragment<T : ViewBinding> : DialogFragment() {

    lateinit var binding: T

    private var firstShow = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppFullDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding()
        return binding.root
    }

    abstract fun createBinding(): T

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 默认Dialog复用，显示数据方法只回调一次
     */
    protected fun isReloadable(): Boolean {
        // Because this returns true, the else-if in loadIfNeeded skips initData after the first
        // resume. A false result would rerun initData on every later resume.
        return true
    }

    override fun onResume() {
        super.onResume()
        loadIfNeeded()
    }

    private fun loadIfNeeded() {
        if (view != null) {
            if (firstShow) {
                // firstShow is cleared only after initData returns, so it is still true while the
                // first initData runs.
                initData()
                firstShow = false
            } else if (!isReloadable()) {
                initData()
            }
        }
    }

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
    }

    fun showDialog(fragmentManager: FragmentManager, tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(this, tag)
        // commitAllowingStateLoss does not throw if the host state is already saved, but the add
        // can then be lost when the state is restored.
        transaction.commitAllowingStateLoss()
    }
}
