package diphenylchlorarsine

/**
 * One slot of the template editor's picture strip: the source picture (id 0), a result (ids 1..4)
 * or a placeholder for a result still to come (ids 5 and up, requestSucceed false).
 */
data class PictureItem(
    val id: Int,
    val url: String,
    val hdUrl: String? = null,
    val isAllowSwitch: Boolean = false,
    val requestSucceed: Boolean,
    val enableHd: Boolean = false,
    val isCreateHd: Boolean,
    val taskId: String? = null,
    val watermarkEnable: Boolean = false,
    /** Whether the strip shows this slot as the chosen one. */
    var isSelected: Boolean = false
)
