/*
 * Mirrors BaseActivity for fragments. onAttach stores the host activity and builds the loading
 * dialog, onCreateView inflates getLayoutId(), and onViewCreated calls initView(). Subclasses can
 * therefore find their views and show loading in initView.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elmemex.base.widget.loaddialog.LoadingDialog

/** Fragments inflate getLayoutId() and set themselves up in initView() once the view exists. */
abstract class BaseFragment : Fragment() {
    lateinit var mActivity: Activity
    lateinit var loadingDialog: LoadingDialog

    protected abstract fun getLayoutId(): Int
    protected abstract fun initView()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
        loadingDialog = LoadingDialog(context)
    }

    /**
     * attachToRoot is false because the fragment system adds the returned view to container
     * itself; attaching it here as well would add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun showLoading() = loadingDialog.show()

    fun dismissLoading() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }
}
