/*
 * Checks the template editor view model by reading the first value of its pictures flow, and its
 * resultUrls and currentPicture state, after idle(). Each model starts from a saved state that
 * holds only the source file, and it gets its results from result(). The tests fix the five-slot
 * layout, and how replaceResult and the watermark switch act on the chosen result.
 */
package com.free.ai.generate.master.module.templates

import androidx.lifecycle.SavedStateHandle
import com.free.ai.generate.master.data.model.SdTaskPicture
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.module.templates.viewmodel.TemplateEditorViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TemplateEditorTest {

    private val source = File("/pictures/me.jpg")
    /**
     * The second argument reappears as the result's hdTaskId.
     */
    private fun result(n: Int, hd: String? = null) = SdTaskPicture("t$n", hd, "https://x/$n.png")
    private fun TemplateEditorViewModel.slots() = runBlocking { pictures.first() }
    private fun editor() = TemplateEditorViewModel(SavedStateHandle(mapOf("sourceFile" to source)))

    @Test
    fun fivePictureSlotsComeFromTheSourceFileAndTheResults() {
        val vm = editor()
        assertEquals(listOf(0, 5, 6, 7, 8), vm.slots().map { it.id })
        assertEquals(setOf(source.absolutePath), vm.slots().map { it.url }.toSet())
        vm.setResultUrl(mutableListOf(result(1, "hd1")))
        idle()
        val one = vm.slots()
        // One result takes id 1 and drops the last placeholder, so 0, 5, 6, 7, 8 becomes 0, 1, 5,
        // 6, 7.
        assertEquals(listOf(0, 1, 5, 6, 7), one.map { it.id })
        assertEquals(listOf(source.absolutePath, "https://x/1.png", "https://x/1.png"), one.take(3).map { it.url })
        assertEquals(listOf(true, true, false), one.take(3).map { it.requestSucceed })
        assertEquals(listOf(false, true, false), one.take(3).map { it.enableHd })
        vm.addResultUrl((2..6).map { result(it) }.toMutableList())
        idle()
        val full = vm.slots()
        // Six results overflow the four slots after the source, so only ids 1 to 4 appear.
        assertEquals(listOf(0, 1, 2, 3, 4), full.map { it.id })
        assertEquals(listOf(false, false, true, true, true), full.map { it.isAllowSwitch })
    }

    @Test
    fun aResultGetsItsHdUrlAndItsWatermarkToggles() {
        val vm = editor()
        vm.setResultUrl(mutableListOf(result(1, "hd1"), result(2)))
        vm.setWatermarkVisible(true)
        idle()
        // No current picture is chosen yet, so showing the watermark changes no result.
        assertEquals(listOf(false, false), vm.resultUrls.value.map { it.watermarkEnable })
        vm.updateCurrentPicture(vm.slots()[2])
        vm.replaceResult("https://x/2.png", "https://x/2-hd.png", null)
        vm.setWatermarkVisible(true)
        idle()
        assertEquals(listOf(null, "https://x/2-hd.png"), vm.resultUrls.value.map { it.hdUrl })
        assertEquals(listOf("hd1", null), vm.resultUrls.value.map { it.hdTaskId })
        assertEquals(listOf(false, true), vm.resultUrls.value.map { it.watermarkEnable })
        // currentPicture is checked only after pictures is read again and idle() runs.
        vm.slots()
        idle()
        assertEquals(true, vm.currentPicture.value!!.watermarkEnable)
        assertEquals("https://x/2-hd.png", vm.currentPicture.value!!.hdUrl)
        vm.setWatermarkVisible(false)
        idle()
        // Hiding clears the watermark on every result.
        assertEquals(listOf(false, false), vm.resultUrls.value.map { it.watermarkEnable })
    }
}
