/*
 * Decibel meter screen. initView puts a fresh temp.amr in the external cache, builds a MyRecorder
 * on it and shows an ad in frameLayout. Each onResume asks for RECORD_AUDIO, starts recording and
 * launches a coroutine that turns the recorder's max amplitude into decibels in Decibel.dbCount
 * and redraws the text and gauge. onPause stops that loop and deletes the recording file; refusing
 * the permission finishes the screen.
 */
package com.elmemex.ui

import android.Manifest
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.lg
import com.elmemex.base.util.permission.PermissionUtils
import com.elmemex.custom.Decibel
import com.elmemex.custom.MyRecorder
import com.elmemex.measure.R
import java.io.File
import kotlin.math.log10
import kotlinx.android.synthetic.main.activity_sound.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SoundActivity : BaseActivity() {

    lateinit var recorder: MyRecorder

    override fun isActionBar() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_sound
    }

    private var builder: AdController? = null

    override fun initView() {
        // Without an external cache directory, or when it does not exist, this returns before the
        // title, recorder and ad are set up.
        val dir: File = this.externalCacheDir ?: return
        if (!dir.exists()) return
        setTitleText(R.string.decibelMeter)
        val saveFile = File("$dir", "temp.amr")
        // Deleting and recreating gives each visit an empty file.
        if (saveFile.exists()) {
            saveFile.delete()
        }
        saveFile.createNewFile()
        recorder = MyRecorder(saveFile)
        builder = AdController.Builder(this, "decibel_meter")
            .setContainer(frameLayout)
            .create()
        builder?.show()
    }

    /**
     * Condition of the polling loop; set true before each launch and false in onPause.
     */
    var flag = true
    private var job: Job? = null
    override fun onResume() {
        super.onResume()
        lg("onResume")
        PermissionUtils.askPermission(this,
            "我们将向你申请麦克风权限，该功能需要调用麦克风采集声音",
            arrayListOf(Manifest.permission.RECORD_AUDIO),
            {
                val startRecording = recorder.startRecording()
                if (startRecording) {
                    lg("startRecording")
                    flag = true
                    try {
                        // Polls every 100 ms until onPause clears flag and cancels it. The loop runs
                        // off the main thread, so view updates go through runOnUiThread.
                        job = GlobalScope.launch { // launch 一个新协程并继续
                            while (flag) {
                                val maxAmplitude = recorder.maxAmplitude
                                // Amplitudes outside 1..1000000, including 0 where log10 would
                                // give negative infinity, keep the previous reading; an amplitude
                                // of 1000 gives 20 × 3 = 60 dB, and 32767 gives about 90.3.
                                if (maxAmplitude in 1..1000000) {
                                    Decibel.dbCount = log10(maxAmplitude.toDouble()).toFloat() * 20
                                }
                                runOnUiThread {
                                    val string = getString(R.string.decibel)
                                    // toInt truncates, so 60.9 dB shows as 60; R.string.decibel is
                                    // used as a format string taking that number as text.
                                    val format = String.format(string, Decibel.dbCount.toInt().toString())
                                    dbTv.text = format
                                    dbView3.setDegree(Decibel.dbCount.toInt())
                                }
                                delay(100)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            },{
                // Refusing the microphone closes the meter rather than showing a dead reading.
                finish()
            })
    }

    override fun onPause() {
        // Cancelling ends the polling loop at once, so a quick resume never finds it running.
        flag = false
        job?.cancel()
        recorder.deleteRecordingFile()
        super.onPause()
    }

    override fun onDestroy() {
        recorder.deleteRecordingFile()
        super.onDestroy()
    }

}
