/*
 * Keeps the app's small settings, counters, timestamps and cached objects in YoloCache, each under
 * a fixed string key, and returns a default when nothing is stored. Most methods are setter and
 * getter pairs that read and write synchronously on the caller's thread. Exported pictures are
 * written on AppExecutors' single-thread executor, and prompt history is read and written on
 * Dispatchers.IO. A few methods pair a read with a write: the one-shot guide checks flip their
 * flag after the first read, the install time is looked up once and then cached, and the rating
 * check stamps the current day.
 */
package com.free.ai.generate.master.cache

import android.content.pm.PackageManager
import android.text.TextUtils
import balame.YoloCache
import com.blankj.utilcode.util.TimeUtils
import com.free.ai.generate.master.common.AppExecutors
import com.free.ai.generate.master.data.model.ExportedPicture
import com.free.ai.generate.master.data.model.UdPayVipTemplateBean
import com.free.ai.generate.master.module.aiart.bean.PromptHistory
import com.free.ai.generate.master.module.login.bean.response.SignInResponse
import com.yolo.base.app.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppCache {

    /**
     * Each key is used by one setter and getter pair. Changing a key's value leaves anything
     * stored under the old string unreachable.
     */
    private const val FILE_KEY__GALLERY_SCAN_RESULT = "sp_key_home__gallery_scan_result"
    private const val FILE_KEY__GALLERY_LAST_SCAN_ID = "sp_key_home__gallery_last_scan_id"
    private const val FILE_KEY__AUTO_REMOVE_WATERMARK = "sp_key_home__auto_remove_watermark"
    private const val FILE_KEY__SAVE_PICTURE_CACHE = "file_key__save_picture_cache"
    private const val FILE_KEY__LAST_SD_TASK_ID = "sp_key_home_last_sd_task_id"
    private const val FILE_KEY__LAST_SD_TASK_FILE = "sp_key_home_last_sd_task_file"
    private const val FILE_KEY__AI_ART_STYLE_GUIDE_VISIBLE = "sp_key_home__ai_art_style_guide_visible"
    private const val FILE_KEY__PROMPT_HISTORY_LIST = "file_key__prompt_history_list"
    private const val FILE_KEY__APP_INSTALL_TIME = "sp_key_home__app_install_time"
    private const val FILE_KEY__VIDEO_TEMPLATE_GENERATE_COUNT = "sp_key_home__video_template_generate_count"
    private const val FILE_KEY__UD_PAY_VIP_TEMPLATE = "sp_key_home__ud_pay_vip_template"
    private const val FILE_KEY__LOGIN_USER_INFO = "sp_key_home_login_user_info"
    // ai生成的次数
    private const val KEY_AI_GENERATE = "sp_key_home_ai_generate_count"
    private const val KEY_TEXT_GENERATE = "sp_key_home_text_to_generate_count"
    private const val KEY_TEXT_TO_REWARD_COUNT = "sp_key_home_text_to_reward_count"
    private const val KEY_AI_REWARD_COUNT = "sp_key_home_ai_reward_count"

    private const val KEY_FEEDBACK_LAST_MESSAGE_TIME = "sp_key_home_feedback_last_message_time"
    // 用户福利图片获取数量
    private const val KEY_USER_BENEFIT_IMAGE_COUNT = "sp_key_home_user_benefit_image_count"
    // 用户福利视频获取数量
    private const val KEY_USER_BENEFIT_VIDEO_COUNT = "sp_key_home_user_benefit_video_count"
    private const val KEY_LAST_FOR_YOU_TEMPLATE_REQUEST = "sp_key_home_last_for_you_template_request_timestamp"

    private const val KEY_LAST_TEMPLATE_CATEGORY_REQUEST = "sp_key_home_last_template_category_request_timestamp"

    // ai绘画批量生成数量
    private const val KEY_AI_ART_MULTI_BATCH_PRODUCTION = "sp_key_home__ai_art_multi_batch_production"

    // text2img 帮助引导
    private const val KEY_TEXT2IMG_HELP_GUIDE = "sp_key_home_text_to_img_help_guide"
    // text2img 灵感引导
    private const val KEY_TEXT2IMG_INSPIRATION_GUIDE = "sp_key_home_text_to_img_inspiration_guide"
    private const val KEY_TEMPLATE_GUIDE = "sp_key_home_template_guide"
    // 记录应用内评分弹出的时间
    private const val KEY_RATE_IS_SECOND_DAY = "sp_key_home_rate_is_second_day"
    // Whether the storage access dialog has asked the system for its permissions before
    private const val KEY_STORAGE_PERMISSION_REQUESTED = "sp_key_home_storage_permission_requested"

    /**
     * Returns an empty list when no pictures were saved. Because saveExportedPictures writes
     * asynchronously, a read made right after it may still return the previous list.
     */
    fun getSavedPictureCache(): MutableList<ExportedPicture>? =
        YoloCache.getData(FILE_KEY__SAVE_PICTURE_CACHE, mutableListOf(), ExportedPicture::class.java)

    /**
     * Returns before the write happens. The single-thread executor applies saves in the order they
     * were submitted, so the last submitted list is what remains stored.
     */
    fun saveExportedPictures(data: MutableList<ExportedPicture>) {
        AppExecutors.singleThreadExecutor.execute {
            YoloCache.put(FILE_KEY__SAVE_PICTURE_CACHE, data)
        }
    }

    /**
     * 已经扫描的图片库路径
     */
    fun getGalleryScanResult(): MutableList<String> {
        val scanResult = YoloCache.getString(FILE_KEY__GALLERY_SCAN_RESULT, "")
        val list = mutableListOf<String>()
        if (scanResult.isNotEmpty()) {
            // The empty check matters because splitting an empty string yields one empty entry, so
            // nothing stored gives an empty list here. Example: a stored "a,b" returns [a, b].
            list.addAll(scanResult.split(","))
        }
        return list
    }

    /**
     * 设置已经扫描的图片库路径
     */
    fun setGalleryScanResult(ids: MutableList<String>) {
        // Stored as one comma-joined string, so [a, b] becomes "a,b" and an empty list becomes an
        // empty string. An entry that itself contains a comma comes back from getGalleryScanResult
        // as separate entries.
        val result = TextUtils.join(",", ids)
        YoloCache.put(FILE_KEY__GALLERY_SCAN_RESULT, result)
    }

    /**
     * 设置最新扫描的图片id
     */
    fun setGalleryLastScanId(id: Long) {
        YoloCache.put(FILE_KEY__GALLERY_LAST_SCAN_ID, id)
    }

    /**
     * 获取最新扫描的图片id
     */
    fun getGalleryLastScanId(): Long {
        // 0 means no scan id has been stored yet.
        return YoloCache.getLong(FILE_KEY__GALLERY_LAST_SCAN_ID, 0L)
    }

    /**
     * 设置是否自动去水印
     */
    fun setAutoRemoveWatermark(removeWatermark: Boolean) {
        YoloCache.put(FILE_KEY__AUTO_REMOVE_WATERMARK, removeWatermark)
    }

    /**
     * 返回是否自动去水印
     */
    fun getAutoRemoveWatermark(): Boolean {
        return YoloCache.getBoolean(FILE_KEY__AUTO_REMOVE_WATERMARK, false)
    }

    fun setStoragePermissionRequested() {
        YoloCache.put(KEY_STORAGE_PERMISSION_REQUESTED, true)
    }

    fun isStoragePermissionRequested(): Boolean {
        // Stays false until setStoragePermissionRequested is called. Nothing here sets it back to
        // false.
        return YoloCache.getBoolean(KEY_STORAGE_PERMISSION_REQUESTED, false)
    }

    /**
     * 获取同步get接口时间
     */
    fun getLastForYouTemplateRequestTimestamp(): Long {
        // 0 means no request time was saved, which is older than any real millisecond timestamp.
        return YoloCache.getLong(KEY_LAST_FOR_YOU_TEMPLATE_REQUEST, 0)
    }

    /**
     * 保存上次同步get接口时间
     */
    fun setLastForYouTemplateRequestTimestamp(timestamp: Long) {
        YoloCache.put(KEY_LAST_FOR_YOU_TEMPLATE_REQUEST, timestamp)
    }

    fun getLastTemplateCategoryRequestTimestamp(): Long {
        return YoloCache.getLong(KEY_LAST_TEMPLATE_CATEGORY_REQUEST, 0)
    }

    fun setLastTemplateCategoryRequestTimestamp(timestamp: Long) {
        YoloCache.put(KEY_LAST_TEMPLATE_CATEGORY_REQUEST, timestamp)
    }

    /**
     * 设置用户福利获取图片的次数
     */
    fun setUserBenefitImageCount(count: Long) {
        // Counts are plain stored values: nothing in this object increments them, so a caller must
        // read the count, change it and write it back.
        YoloCache.put(KEY_USER_BENEFIT_IMAGE_COUNT, count)
    }

    /**
     * 返回用户福利已经获取的图片次数
     */
    fun getUserBenefitImageCount(): Long {
        return YoloCache.getLong(KEY_USER_BENEFIT_IMAGE_COUNT, 0L)
    }

    /**
     * 设置用户文本生图生成次数
     */
    fun setTextToGenerateCount(count: Int) {
        // Overwrites the stored count with the given value rather than adding to it.
        YoloCache.put(KEY_TEXT_GENERATE, count)
    }

    /**
     * 获取用户文本生图生成次数
     */
    fun getTextToGenerateCount(): Int {
        return YoloCache.getInt(KEY_TEXT_GENERATE, 0)
    }

    /**
     * 设置绘画生图生成次数
     */
    fun setAiGenerateCount(count: Int) {
        YoloCache.put(KEY_AI_GENERATE, count)
    }

    /**
     * 获取绘画生图生成次数
     */
    fun getAiGenerateCount(): Int {
        return YoloCache.getInt(KEY_AI_GENERATE, 0)
    }

    /**
     * 设置文本生图结果奖励次数
     */
    fun setTextToRewardCount(count: Int) {
        YoloCache.put(KEY_TEXT_TO_REWARD_COUNT, count)
    }

    /**
     * 获取文本生图结果奖励次数
     */
    fun getTextToRewardCount(): Int {
        return YoloCache.getInt(KEY_TEXT_TO_REWARD_COUNT, 0)
    }

    /**
     * 设置AI奖励生成次数
     */
    fun setAiRewardCount(count: Int) {
        YoloCache.put(KEY_AI_REWARD_COUNT, count)
    }

    /**
     * 获取AI奖励生成次数
     */
    fun getAiRewardCount(): Int {
        return YoloCache.getInt(KEY_AI_REWARD_COUNT, 0)
    }

    /**
     * 设置上次务器ai绘图初始化的taskId
     */
    fun setLastSdTaskId(taskId: String) {
        YoloCache.put(FILE_KEY__LAST_SD_TASK_ID, taskId)
    }

    fun getLastSdTaskId(): String {
        // An empty string means no task id has been stored.
        return YoloCache.getString(FILE_KEY__LAST_SD_TASK_ID, "")
    }

    fun setLastSdTaskFile(path: String) {
        YoloCache.put(FILE_KEY__LAST_SD_TASK_FILE, path)
    }

    fun getLastSdTaskFile(): String {
        // An empty string means no task file path has been stored.
        return YoloCache.getString(FILE_KEY__LAST_SD_TASK_FILE, "")
    }

    fun setLastAiArtStyleRequestTimestamp(timestamp: Long) {
        // The key is written as a literal in both this setter and its getter, so the two strings
        // must stay identical.
        YoloCache.put("sp_key_home_last_ai_art_style_request_timestamp", timestamp)
    }

    fun getLastAiArtStyleRequestTimestamp(): Long {
        return YoloCache.getLong("sp_key_home_last_ai_art_style_request_timestamp", 0)
    }

    fun setLastAiArtInspirationsSummaryRequestTimestamp(timestamp: Long) {
        // Same literal-key pairing as the AI art style timestamp; both strings must match.
        YoloCache.put("sp_key_home_last_ai_art_inspirations_summary_request_timestamp", timestamp)
    }

    fun getLastAiArtInspirationsSummaryRequestTimestamp(): Long {
        return YoloCache.getLong("sp_key_home_last_ai_art_inspirations_summary_request_timestamp", 0)
    }

    /**
     * 设置用户视频福利获取的次数
     */
    fun setUserBenefitVideoCount(count: Long) {
        YoloCache.put(KEY_USER_BENEFIT_VIDEO_COUNT, count)
    }

    /**
     * 返回用户福利已经获取的视频次数
     */
    fun getUserBenefitVideoCount(): Long {
        return YoloCache.getLong(KEY_USER_BENEFIT_VIDEO_COUNT, 0L)
    }

    suspend fun setPromptHistoryList(list: List<PromptHistory>) {
        withContext(Dispatchers.IO) {
            // The write runs on Dispatchers.IO, so a caller on the main thread suspends until it
            // finishes instead of blocking.
            YoloCache.put(FILE_KEY__PROMPT_HISTORY_LIST, list)
        }
    }

    suspend fun getPromptHistoryList(): List<PromptHistory> {
        return withContext(Dispatchers.IO) {
            // Returns an empty list when no history has been stored.
            YoloCache.getData(FILE_KEY__PROMPT_HISTORY_LIST, mutableListOf(), PromptHistory::class.java)
        }
    }

    /**
     * 进来获取几张绘画
     */
    fun setAiArtMultiBatchProduction(aiArtMultiBatchProduction: Int) {
        YoloCache.put(KEY_AI_ART_MULTI_BATCH_PRODUCTION, aiArtMultiBatchProduction)
    }

    fun getAiArtMultiBatchProduction(): Int {
        // 0 is returned when no batch size has been stored.
        return YoloCache.getInt(KEY_AI_ART_MULTI_BATCH_PRODUCTION, 0)
    }

    /**
     * 第一次进入text2img需要显示小窗口
     */
    fun setTextToImgHelpGuide(guide: Boolean) {
        YoloCache.put(KEY_TEXT2IMG_HELP_GUIDE, guide)
    }

    fun getTextToImgHelpGuide(): Boolean {
        // Defaults to true, so the help guide counts as pending until false is stored through
        // setTextToImgHelpGuide.
        return YoloCache.getBoolean(KEY_TEXT2IMG_HELP_GUIDE, true)
    }

    /**
     * 只在这次进入Text2ImgHome的时候显示text to img的引导
     */
    fun consumeTextToImgInspirationGuide(): Boolean {
        // Returns true on the first call and stores false, so every later call returns false. The
        // write is skipped when the flag is already false.
        val shouldShow = YoloCache.getBoolean(KEY_TEXT2IMG_INSPIRATION_GUIDE, true)
        if (shouldShow) {
            YoloCache.put(KEY_TEXT2IMG_INSPIRATION_GUIDE, false)
        }
        return shouldShow
    }

    /**
     * 只在这次进入模板的时候显示模板引导
     */
    fun consumeTemplateGuide(): Boolean {
        // Same one-shot pattern as consumeTextToImgInspirationGuide, on its own key.
        val shouldShow = YoloCache.getBoolean(KEY_TEMPLATE_GUIDE, true)
        if (shouldShow) {
            YoloCache.put(KEY_TEMPLATE_GUIDE, false)
        }
        return shouldShow
    }

    /**
     * 只在这次进入AiArtHome的时候显示模板引导
     */
    fun popAiArtStyleGuideVisible(): Boolean {
        val shouldShow = YoloCache.getBoolean(FILE_KEY__AI_ART_STYLE_GUIDE_VISIBLE, true)
        // Unlike the consume methods, false is written on every call even when it is already
        // stored. The result is the same: true once, then false.
        YoloCache.put(FILE_KEY__AI_ART_STYLE_GUIDE_VISIBLE, false)
        return shouldShow
    }

    /**
     * 设置留给用户的反馈最后一次给给予反馈的时间
     */
    fun setFeedbackLastMessageTime(timestamp: Long) {
        YoloCache.put(KEY_FEEDBACK_LAST_MESSAGE_TIME, timestamp)
    }

    /**
     * 留给用户的反馈最后一次给给予反馈的时间
     */
    fun getFeedbackLastMessageTime(): Long {
        // 0 means no feedback time has been stored.
        return YoloCache.getLong(KEY_FEEDBACK_LAST_MESSAGE_TIME, 0)
    }

    /**
     * 返回视频模板生成次数
     */
    fun getVideoTemplateGenerateCount(): Int {
        return YoloCache.getInt(FILE_KEY__VIDEO_TEMPLATE_GENERATE_COUNT, 0)
    }

    /**
     * 保存视频模板生成次数
     */
    fun setVideoTemplateGenerateCount(count: Int) {
        YoloCache.put(FILE_KEY__VIDEO_TEMPLATE_GENERATE_COUNT, count)
    }

    /**
     * 获取应用安装的时间，没有缓存时读取并保存
     */
    fun getAppInstallTime(): Long {
        var installTime = YoloCache.getLong(FILE_KEY__APP_INSTALL_TIME, 0L)
        // A stored value of 0 or less counts as missing and triggers the lookup. The result is
        // then stored, so the package manager is only queried while nothing positive is cached.
        if (installTime <= 0) {
            try {
                val baseApplication = BaseApplication.instance
                installTime = baseApplication.packageManager.getPackageInfo(
                    baseApplication.packageName,
                    0
                ).firstInstallTime
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // If the package cannot be found, the current time becomes the install time and is
                // cached. Later calls keep returning that first fallback time rather than a new
                // one.
                installTime = System.currentTimeMillis()
            }

            YoloCache.put(FILE_KEY__APP_INSTALL_TIME, installTime)
        }
        return installTime
    }

    /**
     * 保存UD支付的VIP商品数据
     */
    fun saveUdPayVipTemplate(vipTemplate: UdPayVipTemplateBean) {
        YoloCache.put(FILE_KEY__UD_PAY_VIP_TEMPLATE, vipTemplate)
    }

    /**
     * 获取UD支付的VIP商品数据
     */
    fun getUdPayVipTemplate(): UdPayVipTemplateBean? {
        // Returns null when no template has been saved.
        return YoloCache.getData(FILE_KEY__UD_PAY_VIP_TEMPLATE, null, UdPayVipTemplateBean::class.java)
    }

    fun setLoginUserInfo(userBean: SignInResponse?) {
        // Passing null deletes the stored user instead of storing null, so getLoginUserInfo then
        // falls back to its default.
        if (userBean == null) {
            YoloCache.remove(FILE_KEY__LOGIN_USER_INFO)
        } else {
            YoloCache.put(FILE_KEY__LOGIN_USER_INFO, userBean)
        }
    }

    fun getLoginUserInfo(): SignInResponse {
        // When no user is stored, a new default SignInResponse() is returned rather than null.
        return YoloCache.getData(FILE_KEY__LOGIN_USER_INFO, SignInResponse(), SignInResponse::class.java)
    }

    /**
     * 检查并标记次日评分
     */
    fun checkAndMarkRateSecondDay(): Boolean {
        // The default 0 is the epoch, which is never today, so the first call ever returns true.
        val secondDayTime = YoloCache.getLong(KEY_RATE_IS_SECOND_DAY, 0)
        // 是否是同一天
        var isToday = TimeUtils.isToday(secondDayTime)
        // When the stored time is not today, the current time is stored and true is returned, and
        // further calls on the same day return false. Example: with a stamp from yesterday at
        // 22:00, the first call today returns true and stores now, and a second call today returns
        // false. So true comes back at most once per calendar day, as TimeUtils.isToday judges it.
        if (!isToday) {
            YoloCache.put(KEY_RATE_IS_SECOND_DAY, System.currentTimeMillis())
            return true
        }
        return false
    }
}
