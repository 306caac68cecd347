/*
 * Holds the state of the template editor screen: the chosen template, the source file and bitmap,
 * the generated results, and user options such as ratio, gender, skin and mirror. The module,
 * source file and result list live in SavedStateHandle and are read back as state flows, so
 * writing a key is how they change. The other values are plain in-memory MutableStateFlows.
 * `pictures` joins the source file and results into a fixed five-slot list and moves
 * currentPicture to the matching rebuilt item. Every setter writes inside viewModelScope.launch,
 * so a change is not visible until that coroutine runs.
 */
package com.free.ai.generate.master.module.templates.viewmodel

import absolutization.AppConfig
import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.free.ai.generate.master.base.cloud.RadioItem
import com.free.ai.generate.master.data.model.SdTaskPicture
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.isVideoTemplate
import com.free.ai.generate.master.module.templates.bean.response.reportCategory
import com.free.ai.generate.master.report.Report
import diphenylchlorarsine.PictureItem
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class TemplateEditorViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Backed by the "module" key, so setModule's write reaches collectors through this flow.
     */
    val module = savedStateHandle.getStateFlow("module", Report.defaultModule())

    private val _template = MutableStateFlow<AiTemplateResponse?>(null)
    val template: StateFlow<AiTemplateResponse?>
        get() = _template.asStateFlow()

    //源文件获取后，需要显示，此字段需要存储
    val sourceFile = savedStateHandle.getStateFlow<File?>("sourceFile", null)
    private val _bitmap = MutableStateFlow<Bitmap?>(null)
    val bitmap: StateFlow<Bitmap?>
        get() = _bitmap.asStateFlow()
    private val _awsImageData = MutableStateFlow<String?>(null)
    val awsImageData: StateFlow<String?>
        get() = _awsImageData.asStateFlow()
    val resultUrls =
        savedStateHandle.getStateFlow<List<SdTaskPicture>>("urlResult", emptyList())

    /**
     * Public and mutable; it is set directly, by updateCurrentPicture, and by `pictures` when a
     * rebuilt slot has the same id and url as the current one.
     */
    val currentPicture = MutableStateFlow<PictureItem?>(null)

    /**
     * Built at construction, while the template is still null, so this is the first video ratio
     * option or the video default. setTemplate refreshes _ratios but never changes this value.
     */
    private val _selectedRatio = MutableStateFlow(initialRatio())
    private val _ratios = MutableStateFlow(ratioOptions())
    private val _gender = MutableStateFlow<String?>(null)
    private val _skin = MutableStateFlow<String?>(null)
    private val _mirror = MutableStateFlow(false)
    val selectedRatio: StateFlow<RadioItem> get() = _selectedRatio.asStateFlow()
    val ratios: StateFlow<List<RadioItem>> get() = _ratios.asStateFlow()
    val gender: StateFlow<String?> get() = _gender.asStateFlow()
    val skin: StateFlow<String?> get() = _skin.asStateFlow()

    fun setModule(module: String) {
        viewModelScope.launch {
            savedStateHandle["module"] = module
        }
    }

    // Slot 0 is the source image, followed by up to four results, then placeholders up to four.
    val pictures: Flow<List<PictureItem>> =
        combine(sourceFile, resultUrls) { file, results ->
            val pictures = mutableListOf<PictureItem>()
            pictures.add(
                PictureItem(
                    id = 0,
                    url = file?.absolutePath ?: "",
                    requestSucceed = true,
                    isCreateHd = true,
                    watermarkEnable = false
                )
            )
            // Caps the results at MAX_TEMPLATE_COUNT: six results show four, and two results show
            // two plus two placeholders, so the list always has five entries.
            val count = minOf(MAX_TEMPLATE_COUNT, results.size)
            for (index in 0 until count) {
                val item = PictureItem(
                    id = index + 1,
                    url = results[index].url,
                    hdUrl = results[index].hdUrl,
                    isAllowSwitch = index != 0,
                    requestSucceed = true,
                    enableHd = results[index].hdTaskId != null,
                    isCreateHd = false,
                    taskId = results[index].taskId,
                    watermarkEnable = results[index].watermarkEnable,
                )
                pictures.add(item)
            }
            // Placeholders show the first result's url, else the source file path, else an empty
            // string.
            val url = if (results.isNotEmpty()) results.first().url else file?.absolutePath
            for (index in 0 until MAX_TEMPLATE_COUNT - count) {
                pictures.add(
                    PictureItem(
                        id = index + 5,
                        url = url ?: "",
                        isAllowSwitch = true,
                        requestSucceed = false,
                        isCreateHd = false
                    )
                )
            }

            // Re-emits the current picture's rebuilt copy, so a change to its hdUrl or watermark
            // in the results reaches observers of currentPicture.
            currentPicture.value?.let { current ->
                pictures.forEach {
                    if (it.url == current.url && it.id == current.id) updateCurrentPicture(it)
                }
            }
            pictures.toList()
        }

    /**
     * Empty string when no template has been set.
     */
    val category get() = template.value?.reportCategory ?: ""

    fun updateCurrentPicture(picture: PictureItem) {
        viewModelScope.launch {
            currentPicture.emit(picture)
        }
    }

    fun setTemplate(template: AiTemplateResponse?) {
        viewModelScope.launch {
            _template.emit(template)
            // Runs after the template is emitted because ratioOptions reads template.value; in the
            // other order the list would match the previous template.
            _ratios.emit(ratioOptions())
        }
    }

    fun setSourceFile(file: File?, bitmap: Bitmap) {
        viewModelScope.launch {
            savedStateHandle["sourceFile"] = file
            _bitmap.emit(bitmap)
        }
    }

    fun setGender(gender: String?) {
        viewModelScope.launch {
            _gender.emit(gender)
        }
    }

    fun setMirrorState(isMirror: Boolean) {
        viewModelScope.launch {
            _mirror.emit(isMirror)
        }
    }

    val mirror: StateFlow<Boolean> get() = _mirror.asStateFlow()

    /**
     * Replaces every result whose url equals oldUrl, keeping its url and taskId, setting hdUrl to
     * newUrl, and keeping the old hdTaskId when null is passed.
     */
    fun replaceResult(oldUrl: String, newUrl: String, hdTaskId: String?) {
        viewModelScope.launch {
            val old = resultUrls.value
            val list = mutableListOf<SdTaskPicture>()
            old.forEach {
                if (it.url == oldUrl) {
                    list.add(
                        SdTaskPicture(
                            taskId = it.taskId,
                            hdTaskId = hdTaskId ?: it.hdTaskId,
                            url = it.url,
                            hdUrl = newUrl,
                            watermarkEnable = it.watermarkEnable,
                        )
                    )
                } else {
                    list.add(it)
                }
            }
            // Writing the key updates resultUrls, which rebuilds `pictures`.
            savedStateHandle["urlResult"] = list
        }
    }

    /**
     * Replaces the whole result list, unlike addResultUrl, which appends.
     */
    fun setResultUrl(urls: MutableList<SdTaskPicture>) {
        viewModelScope.launch {
            savedStateHandle["urlResult"] = urls
        }
    }

    /**
     * Does nothing when no picture is current. It matches results by url alone, not by slot id.
     */
    fun setWatermarkVisible(visible: Boolean) {
        viewModelScope.launch {
            val current = currentPicture.value ?: return@launch
            // Works on a copy, and the saved list is changed only by the write back to the key.
            resultUrls.value.toMutableList().let {
                it.forEachIndexed { index, sdTaskPicture ->
                    if (sdTaskPicture.url == current.url) {
                        it[index] = sdTaskPicture.copy(watermarkEnable = visible)
                    }
                }
                savedStateHandle["urlResult"] = it
            }
        }
    }

    fun setSelectedRatio(ratio: RadioItem) {
        viewModelScope.launch {
            _selectedRatio.emit(ratio)
        }
    }

    /**
     * Appends the new results after the old ones with no de-duplication. Only the first four are
     * shown by `pictures`.
     */
    fun addResultUrl(urls: MutableList<SdTaskPicture>) {
        viewModelScope.launch {
            val old = resultUrls.value
            val new = mutableListOf<SdTaskPicture>()
            new.addAll(old)
            new.addAll(urls)
            savedStateHandle["urlResult"] = new
        }
    }

    fun setAwsImageData(imageData: String?) {
        viewModelScope.launch {
            _awsImageData.emit(imageData)
        }
    }

    fun setSkin(skin: String?) {
        viewModelScope.launch {
            _skin.emit(skin)
        }
    }

    /**
     * Takes the first configured option. When the list is empty, it falls back to the image
     * default for a non-video template and to the video default otherwise.
     */
    private fun initialRatio(): RadioItem {
        val list = ratioOptions()
        val template = template.value
        return when {
            list.isNotEmpty() -> list.first()
            template != null && !template.isVideoTemplate() -> RadioItem.imageDefault()
            else -> RadioItem.videoDefault()
        }
    }

    /**
     * A null template counts as video, so the video ratio list is used until an image template is
     * set.
     */
    private fun ratioOptions(): List<RadioItem> {
        val template = template.value
        return if (template == null || template.isVideoTemplate()) {
            AppConfig.get().config().aspectRatio.deforum2video
        } else {
            AppConfig.get().config().aspectRatio.tplImg2img
        }
    }

    companion object {
        /**
         * Largest number of result slots in `pictures`, which also sets how many placeholders fill
         * the rest.
         */
        private const val MAX_TEMPLATE_COUNT = 4
    }

}
