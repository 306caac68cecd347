package com.free.ai.generate.master.common.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's video generation tasks, by task id. No backend call lists them, so none are known.
 */
class VideoSDTaskViewModel : ViewModel() {

    private val _tasks = MutableStateFlow<List<String>>(emptyList())
    val tasks: StateFlow<List<String>> = _tasks.asStateFlow()

    fun loadTasks() {
        _tasks.value = emptyList()
    }
}
