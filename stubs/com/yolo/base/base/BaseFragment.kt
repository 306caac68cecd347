// Stand-in for the vendor SDK's base fragment (com.yolo.base.base.BaseFragment): an open Fragment.
package com.yolo.base.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
