package com.pixel.hd4k.wallpapers

import android.app.Activity
import android.net.Uri
import android.os.Environment
import app.background.tasks.TaskRunnable
import channels.ResultCallback
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The activity Android starts; it sets wallpapers and saves images on one background executor. */
class MainActivity : Activity() {
    /** Runs the wallpaper and save tasks one after another, off the UI thread. */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun setWallpaper(path: String, target: String, result: ResultCallback) {
        executor.execute(TaskRunnable(0, path, this, target, result))
    }

    fun saveImage(bytes: ByteArray, filename: String, result: ResultCallback) {
        executor.execute(TaskRunnable(1, filename, this, bytes, result))
    }

    /** Writes [bytes] to [filename] in the app's pictures folder and returns the file's uri. */
    fun saveFile(bytes: ByteArray, filename: String): String {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename)
        file.writeBytes(bytes)
        return Uri.fromFile(file).toString()
    }
}
