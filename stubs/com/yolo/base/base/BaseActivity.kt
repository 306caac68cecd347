// Stand-in for the vendor SDK's base activity (com.yolo.base.base.BaseActivity): an open
// AppCompatActivity.
package com.yolo.base.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
