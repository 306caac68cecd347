/*
 * Gives subclasses a shared screen with a transparent status bar, an app bar with a back button
 * and title, and a placeholder for their own content. onCreate sets the base layout through
 * super.setContentView and looks up these views. After that, a subclass's setContentView calls
 * fill the placeholder instead of replacing the whole screen.
 */
package com.free.ai.generate.master.base.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat

import com.blankj.utilcode.util.BarUtils
import com.free.ai.generate.master.base.widget.YoloTextView
import com.yolo.base.base.BaseActivity

import mastfed.R

import vahine.addPressEffect

open class ToolbarActivity : BaseActivity() {
    private var contentWrapper: ViewGroup? = null
    private lateinit var appBar: ConstraintLayout
    private lateinit var backButton: ImageView
    private lateinit var titleView: YoloTextView

    private fun setupToolbar() {
        // Content draws under the status bar, so the app bar is given a top margin equal to the
        // status bar height.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        contentWrapper =
            super.findViewById<View>(R.id.content_wrapper_view) as ViewGroup       //在布局中会设置做占位使用
        appBar = super.findViewById(R.id.cl_app_bar)
        backButton = super.findViewById(R.id.back)
        titleView = super.findViewById(R.id.title)
        backButton.addPressEffect()
        // The app bar is pushed down by the status bar height so it is not drawn under the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(appBar)
        backButton.setOnClickListener { finish() }

    }

    override fun <T : View> findViewById(id: Int): T? {
        // Lookups go straight to the window, so ids in both the base layout and the subclass
        // content are found.
        return window.findViewById(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_toolbar_base)
        setupToolbar()
    }

    override fun setContentView(layoutResID: Int) {
        // contentWrapper is set only in onCreate, so subclasses must call this after
        // super.onCreate.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true)
    }

    override fun setContentView(view: View) {
        // Before super.onCreate the wrapper is null and the view is dropped without error.
        contentWrapper?.addView(view)
    }

    override fun setTitle(title: CharSequence) {
        // titleView is lateinit, so calling this before onCreate throws.
        titleView.text = title
    }
}
