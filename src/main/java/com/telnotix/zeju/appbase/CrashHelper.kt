package com.telnotix.zeju.appbase

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes an uncaught exception's stack trace to files/crash/crash-<time>.txt, then hands the
 * exception on to the handler that was installed before.
 */
class CrashHelper : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context): CrashHelper {
        this.context = context.applicationContext ?: context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // a second init (new Application in the same process) must not chain onto itself
        previous = if (current is CrashHelper) current.previous else current
        Thread.setDefaultUncaughtExceptionHandler(this)
        return this
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            save(e)
        } catch (ignored: Exception) {
        }
        val handler = previous
        if (handler != null) {
            handler.uncaughtException(t, e)
        } else {
            Log.e("zeju", "uncaught exception", e)
        }
    }

    private fun save(e: Throwable) {
        val ctx = context ?: return
        val dir = File(ctx.filesDir, "crash")
        if (!dir.exists() && !dir.mkdirs()) return
        val time = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        val trace = StringWriter()
        e.printStackTrace(PrintWriter(trace))
        File(dir, "crash-$time.txt").writeText(
            "device: ${Build.MANUFACTURER} ${Build.MODEL}, android ${Build.VERSION.RELEASE}\n$trace"
        )
    }
}
