package com.free.ai.generate.master.module.mine.setting

import android.util.Size

/**
 * One row of the settings list. labelRes 0 shows no label image; labelSize sets that image's size.
 * hasSwitch shows the switch (the watermark row), showDivider a separator below the row, and a
 * non-empty rightHint a text at the row's end.
 */
data class SettingItem(
    val titleRes: Int,
    val iconRes: Int,
    val labelRes: Int = 0,
    val labelSize: Size? = null,
    val hasSwitch: Boolean = false,
    val showDivider: Boolean = false,
    val rightHint: String = ""
)
