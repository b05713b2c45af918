/*
 * Wraps a MediaRecorder that writes AMR narrow-band audio to the given file. startRecording sets
 * it up and reports success, maxAmplitude is polled while it runs, and deleteRecordingFile tears
 * it down and removes the file.
 */
package com.elmemex.custom

import android.media.MediaRecorder
import java.io.File

/** Records the microphone into [file] so that its peak amplitude can be read. */
open class MyRecorder(private val file: File) {
    private var recorder: MediaRecorder? = null

    /** The peak amplitude since the last read, 0 when not recording. */
    open val maxAmplitude: Int
        get() = try {
            recorder?.maxAmplitude ?: 0
        } catch (e: Exception) {
            0
        }

    fun startRecording(): Boolean = try {
        // The setup runs in the order MediaRecorder requires: source, format, encoder, file, then
        // prepare and start. Any failure releases the half-built recorder and returns false.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        true
    } catch (e: Exception) {
        recorder?.release()
        recorder = null
        false
    }

    /** Stops recording and deletes the file. */
    fun deleteRecordingFile() {
        recorder?.let {
            try {
                // stop throws when no audio was captured; the error is ignored so that release and
                // file deletion still happen.
                it.stop()
            } catch (e: Exception) {
            }
            it.release()
        }
        recorder = null
        file.delete()
    }
}
