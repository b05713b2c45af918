/*
 * Hosts the app's main tabbed screen, which is a ViewPager of fragments linked to a TabLayout
 * whose tabs get custom icon-and-title views. The fragment set, tab icons, tab titles and
 * action-bar title all branch on BaseConstant.channel, giving two tabs on "_oppo" and three
 * elsewhere. initView sets the adapter before building the tab views, and builds them before
 * attaching the listener, because each step reads what the step before it created. It also repeats
 * a stored login and reports pause and resume events to Umeng analytics.
 */
package com.elmemex.ui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.measure.R
import com.elmemex.ui.OtherToolsActivity
import com.elmemex.ui.fragment.RulerHomeFragment
import com.elmemex.ui.fragment.SettingFragment
import com.elmemex.ui.fragment.TransformFragmentNew
import com.elmemex.utils.LoginUtils
import com.elmemex.widget.ExitDialog
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent

class RulerHomeTabActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_home_tab
    }

    override fun initView() {
        //是否登录
        if (SPUtil.getInstance().getBoolean("islogin", false)) {
            //是否为第三方登录
            if (SPUtil.getInstance().getBoolean("isloginbythird", false)) {
                LogUtils.e("首页第三方登录")
                LoginUtils.otherLogin()
            } else {
                LogUtils.e("首页手机登录")
                LoginUtils.loginByMobile()
            }
        }
        setShowBackImg(false)
        setTitleText("尺子测量工具")
        //初始化ViewPager
        findViewById<ViewPager>(R.id.viewPager).adapter = MyViewPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tableLayout).setBackgroundColor(Color.parseColor("#1A1A2D"))
        findViewById<TabLayout>(R.id.tableLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        setTabView()
        addTabChangeListener()
    }

    private fun toOtherTools() {
        IntentUtils.toActivity(this, OtherToolsActivity::class.java)
    }

     private fun setTabView() {
        // Each tab index maps to an unselected and selected icon pair. On "_oppo", index 1 is the
        // settings tab, so it takes the settings icons instead of the calculator ones, and index 2
        // is never reached.
        val tabIcon = mapOf(
            0 to listOf(R.mipmap.ic_tab_main_n, R.mipmap.ic_tab_main_y),
            1 to if (BaseConstant.channel == "_oppo") {listOf(R.mipmap.ic_tab_setting_n, R.mipmap.ic_tab_setting_y)} else listOf(R.mipmap.ic_tab_jsq_n, R.mipmap.ic_tab_jsq_y),
            2 to listOf(R.mipmap.ic_tab_setting_n, R.mipmap.ic_tab_setting_y),
        )
        // Loops over the tabs that setupWithViewPager created, which is 2 on "_oppo" and 3
        // elsewhere. An index with no map entry falls back to the ruler icon for both states.
        for (i in 0 until findViewById<TabLayout>(R.id.tableLayout).tabCount) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_home_tab, null)
            view.findViewById<ImageView>(R.id.tabNoSelectionIcon)?.setImageResource(
                tabIcon[i]?.get(0) ?: R.drawable.ic_chizi_tab
            )
            view.findViewById<ImageView>(R.id.tabSelectionIcon)?.setImageResource(
                tabIcon[i]?.get(1) ?: R.drawable.ic_chizi_tab
            )
            // Titles must match the fragment order in MyViewPagerAdapter. For example, on "_oppo"
            // tab 1 shows SettingFragment, so it is titled "设置".
            when (i) {
                0 -> view.findViewById<TextView>(R.id.tabTitle)?.text = "首页"
                1 -> view.findViewById<TextView>(R.id.tabTitle)?.text = if (BaseConstant.channel == "_oppo") "设置" else "计算"
                2 -> view.findViewById<TextView>(R.id.tabTitle)?.text = "设置"
            }
            findViewById<TabLayout>(R.id.tableLayout).getTabAt(i)?.customView = view
        }
    }

    private fun addTabChangeListener() {
        // The listener added below is not called for the tab that is already selected, so that
        // tab's highlighted look is applied here first.
        val position = findViewById<TabLayout>(R.id.tableLayout).selectedTabPosition
        findViewById<TabLayout>(R.id.tableLayout).getTabAt(position)?.customView?.findViewById<ImageView>(R.id.tabSelectionIcon)?.visibility =
            View.VISIBLE
        findViewById<TabLayout>(R.id.tableLayout).getTabAt(position)?.customView?.findViewById<ImageView>(R.id.tabNoSelectionIcon)?.visibility =
            View.GONE
        findViewById<TabLayout>(R.id.tableLayout).getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabTitle)
            ?.setTextColor(Color.parseColor("#00F6FF"))
        findViewById<TabLayout>(R.id.tableLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.tabSelectionIcon)?.visibility =
                    View.VISIBLE
                tab?.customView?.findViewById<View>(R.id.tabNoSelectionIcon)?.visibility =
                    View.GONE
                tab?.customView?.findViewById<TextView>(R.id.tabTitle)?.setTextColor(
                    Color.parseColor("#00F6FF")
                )
                // The title comes from the selected position, not from the tab argument. Position
                // 1 means settings on "_oppo" and calculation elsewhere, and every branch shows
                // the action bar.
                if (findViewById<TabLayout>(R.id.tableLayout).selectedTabPosition == 0) {
                    setTitleText("尺子测量工具")
                    actionBar.visibility = View.VISIBLE
                } else if (findViewById<TabLayout>(R.id.tableLayout).selectedTabPosition == 1) {
                    if (BaseConstant.channel == "_oppo"){
                        setTitleText("设置")
                    } else {
                        setTitleText("计算")
                    }
                    actionBar.visibility = View.VISIBLE
                } else if (findViewById<TabLayout>(R.id.tableLayout).selectedTabPosition == 2) {
                    setTitleText("设置")
                    actionBar.visibility = View.VISIBLE
                }
            }

            // Undoes onTabSelected by restoring the unselected icon and the dimmer text colour.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.tabSelectionIcon)?.visibility = View.GONE
                tab?.customView?.findViewById<View>(R.id.tabNoSelectionIcon)?.visibility =
                    View.VISIBLE
                tab?.customView?.findViewById<TextView>(R.id.tabTitle)
                    ?.setTextColor(Color.parseColor("#0AA4AA"))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Each list is built once per activity instance, and getItem hands out these same instances.
     * Their order must match the icons and titles in setTabView.
     */
    private val fragmentList = listOf<Fragment>(
        RulerHomeFragment(),
        TransformFragmentNew(),
        SettingFragment()
    )

    private val oppoFragmentList = listOf<BaseFragment>(
        RulerHomeFragment(),
        SettingFragment()
    )

    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        // pos runs from 0 up to getCount, which uses the same channel test, so the index always
        // stays inside the chosen list.
        override fun getItem(pos: Int): Fragment = if (BaseConstant.channel == "_oppo") oppoFragmentList[pos] else fragmentList[pos]

        override fun getCount(): Int = if (BaseConstant.channel == "_oppo")  oppoFragmentList.size else fragmentList.size
    }

    override fun onBackPressed() {
        // On every channel except "_anzhi", back opens ExitDialog instead of closing the activity.
        if (BaseConstant.channel != "_anzhi") {
            ExitDialog(this).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Umeng's session tracking relies on onResume and onPause being reported as a pair for
        // each activity.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun isActionBar(): Boolean {
        return true
    }

}
