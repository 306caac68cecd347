/*
 * Names three states, LOADING, SUCCESS and ERROR, in that declared order.
 */
package com.free.ai.generate.master.common

// 定义状态类
enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
