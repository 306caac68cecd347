/*
 * Keeps local copies of several kinds of server data, plus one timestamp, each stored through
 * FileCache under its own fixed key. Every function is a suspend call that moves the disk access
 * to Dispatchers.IO, so it must be called from a coroutine. Each setter replaces the whole value
 * stored under its key. Each getter reads that key back and passes FileCache a default of its own:
 * an empty ArrayList for lists, or 0L for the timestamp.
 */
package com.free.ai.generate.master.cache

import balame.FileCache
import com.free.ai.generate.master.module.aiart.bean.response.AiArtInspiration
import com.free.ai.generate.master.module.aiart.bean.response.SdPromptResponse
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.home.bean.ModelPicture
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NetworkCache {

    /**
     * Each key is used by exactly one setter and getter pair; changing a string here means lookups
     * no longer find data saved under the old string.
     */
    private const val FILE_KEY_SD_PROMPTS = "file_key_sd_prompts"
    private const val FILE_KEY_FEEDBACK_CACHE = "file_key_feedback_cache"
    /**
     * The only key that holds a single Long rather than a list.
     */
    private const val FILE_KEY_LAST_RANDOM_INSPIRATIONS_TIMESTAMP = "file_key_last_random_inspirations_timestamp"
    private const val FILE_KEY_GUIDE_RANDOM_INSPIRATIONS = "file_key_guide_random_inspirations"
    private const val FILE_KEY_RANDOM_INSPIRATIONS = "file_key_random_inspirations"
    private const val FILE_KEY_INSPIRATIONS_REWARD = "file_key__inspirations_reward"
    private const val FILE_KEY__TEMPLATE_CATEGORY_CACHE = "file_key__template_category_cache"
    private const val FILE_KEY_MODEL_PICTURE = "file_key_model_picture"

    // 保存sd提示词
    suspend fun setSdPromptList(list: List<SdPromptResponse>) {
        // withContext returns only after the save block has finished, so a getter called after
        // this setter returns reads the new list.
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_SD_PROMPTS, list)
        }
    }

    // 获取sd提示词
    suspend fun getSdPromptList() :List<SdPromptResponse> {
        return withContext(Dispatchers.IO) {
            // The element class is passed with the empty default because a List's element type is
            // not available at runtime.
            FileCache.get(FILE_KEY_SD_PROMPTS, arrayListOf<SdPromptResponse>(), SdPromptResponse::class.java)
        }
    }

    // 保存用户反馈消息缓存
    suspend fun setFeedbackList(list: List<FeedbackMessage>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_FEEDBACK_CACHE, list)
        }
    }

    // 获取反馈消息列表
    suspend fun getFeedbackList(): List<FeedbackMessage> {
        return withContext(Dispatchers.IO) {
            // Reads the list saved by setFeedbackList, passing an empty list and the
            // FeedbackMessage class.
            FileCache.get(FILE_KEY_FEEDBACK_CACHE, arrayListOf<FeedbackMessage>(), FeedbackMessage::class.java)
        }
    }

    // 上次随机查询灵感列表的时间
    suspend fun setLastRandomInspirationsTimestamp(timestamp: Long) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_LAST_RANDOM_INSPIRATIONS_TIMESTAMP, timestamp)
        }
    }

    // 上次随机查询灵感列表的时间
    suspend fun getLastRandomInspirationsTimestamp(): Long {
        return withContext(Dispatchers.IO) {
            // No class argument is needed here because the stored value is a plain Long, with 0L
            // as the default.
            FileCache.get(FILE_KEY_LAST_RANDOM_INSPIRATIONS_TIMESTAMP, 0L)
        }
    }

    // 引导页随机灵感作品缓存
    suspend fun setGuideRandomInspirationList(list: List<AiArtInspiration>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_GUIDE_RANDOM_INSPIRATIONS, list)
        }
    }
    
    // 获取引导页随机灵感作品缓存
    suspend fun getGuideRandomInspirationList(): List<AiArtInspiration> {
        return withContext(Dispatchers.IO) {
            // Uses a key separate from the other inspiration lists, so the guide list and the
            // random list never overwrite each other.
            FileCache.get(FILE_KEY_GUIDE_RANDOM_INSPIRATIONS, arrayListOf<AiArtInspiration>(), AiArtInspiration::class.java)
        }
    }

    // 保存随机灵感作品列表
    suspend fun setRandomInspirationList(list: List<AiArtInspiration>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_RANDOM_INSPIRATIONS, list)
        }
    }

    // 获取保存随机灵感作品列表
    suspend fun getRandomInspirationList() :List<AiArtInspiration> {
        return withContext(Dispatchers.IO) {
            FileCache.get(FILE_KEY_RANDOM_INSPIRATIONS, arrayListOf<AiArtInspiration>(), AiArtInspiration::class.java)
        }
    }

    // 保存奖励灵感列表
    suspend fun setInspirationsReward(list: List<AiArtInspiration>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_INSPIRATIONS_REWARD, list)
        }
    }

    // 获取保存奖励灵感列表
    suspend fun getInspirationsReward() :List<AiArtInspiration> {
        return withContext(Dispatchers.IO) {
            // Reads back the list saved by setInspirationsReward, the third AiArtInspiration list,
            // each stored under its own key.
            FileCache.get(FILE_KEY_INSPIRATIONS_REWARD, arrayListOf<AiArtInspiration>(), AiArtInspiration::class.java)
        }
    }

    // 保存模板分类数据
    suspend fun saveTemplateCategoryData(data: List<TemplateCategoryResponse>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY__TEMPLATE_CATEGORY_CACHE, data)
        }
    }

    // 获取模板分类数据
    suspend fun getTemplateCategoryData(): List<TemplateCategoryResponse> {
        return withContext(Dispatchers.IO) {
            // Follows the same pattern as the other list getters, with TemplateCategoryResponse as
            // the element class.
            FileCache.get(FILE_KEY__TEMPLATE_CATEGORY_CACHE, arrayListOf<TemplateCategoryResponse>(), TemplateCategoryResponse::class.java)
        }
    }

    /**
     * Reads the model picture list saved by saveModelPicture, passing an empty list as the
     * default.
     */
    suspend fun getModelPicture(): List<ModelPicture> {
        return withContext(Dispatchers.IO) {
            FileCache.get(FILE_KEY_MODEL_PICTURE, arrayListOf<ModelPicture>(), ModelPicture::class.java)
        }
    }

    /**
     * Replaces the whole stored model picture list with the one given.
     */
    suspend fun saveModelPicture(list: List<ModelPicture>) {
        withContext(Dispatchers.IO) {
            FileCache.save(FILE_KEY_MODEL_PICTURE, list)
        }
    }
}
