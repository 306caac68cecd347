package grained

import android.os.Handler
import android.os.Looper

private val handler by lazy { Handler(Looper.getMainLooper()) }

/** One shared Handler on the main thread. */
fun mainHandler(): Handler = handler
