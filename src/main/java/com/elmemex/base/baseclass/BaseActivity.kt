/*
 * Gives every screen a shared frame. onCreate sets the base layout with its action bar, hides the
 * bar unless isActionBar() is true, sends the back arrow to onBackPressed, inflates the subclass's
 * getLayoutId() into the content container and only then calls initView(). So initView can already
 * find the subclass's views and use the title, right-icon and loading helpers, which all look up
 * views in the base layout.
 */
package com.elmemex.base.baseclass

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elmemex.base.widget.loaddialog.LoadingDialog
import com.elmemex.measure.R

/**
 * Screens put their layout below the app's own action bar, which shows only when isActionBar()
 * says so, then set themselves up in initView().
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var actionBar: View
    lateinit var loadingDialog: LoadingDialog
    lateinit var mContext: Context

    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()
    protected open fun isActionBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The dialog is created before any layout so that initView can call showLoading; since it
        // is lateinit, calling showLoading before onCreate throws.
        loadingDialog = LoadingDialog(this)
        setContentView(R.layout.activity_base)
        actionBar = findViewById(R.id.base_action_bar)
        actionBar.visibility = if (isActionBar()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.iv_action_back).setOnClickListener { onBackPressed() }
        // attachToRoot is true, so the subclass layout becomes a child of base_content below the
        // action bar, in the same hierarchy that findViewById searches.
        layoutInflater.inflate(getLayoutId(), findViewById(R.id.base_content), true)
        initView()
    }

    fun setTitleText(resId: Int) = setTitleText(getString(resId))

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tv_action_title).text = title
    }

    fun setShowBackImg(show: Boolean) {
        findViewById<View>(R.id.iv_action_back).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setActionBarRightIcon(resId: Int, onClick: () -> Unit) {
        findViewById<ImageView>(R.id.iv_action_right).apply {
            setImageResource(resId)
            visible()
            setOnClickListener { onClick() }
        }
    }

    fun initImmersionBar(colorRes: Int) {
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }

    fun showLoading() = loadingDialog.show()

    fun dismissLoading() {
        // Does nothing when the dialog is not showing, so it can be called after every request
        // without tracking state.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    fun View.visible() {
        visibility = View.VISIBLE
    }

    fun View.gone() {
        visibility = View.GONE
    }
}
