/*
 * Builds the news screen in code as a scrolling vertical stack. Before building any view, it
 * writes the read flag back through greenDAO.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import java.util.Date

import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.News
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils

/**
 * One news with its photo, title, date and text; showing it marks it read.
 */
class NewsDetailsFragment(private val news: News) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Saved on every view creation, including after rotation or a return from the back stack;
        // update writes the whole entity by its key.
        news.setIsRead(true)
        DatabaseController.getDaoSession().newsDao.update(news)

        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // Skips the photo when the path is null, blank or the literal text "null", so none of
        // these reaches Glide.
        if (Utils.hasContent(news.photoPath) && news.photoPath != "null") {
            content.addView(ImageView(activity).also { MeaGlide.with(activity).load(news.photoPath).into(it) })
        }
        content.addView(TextView(activity).apply { text = news.title; typeface = TypeFaces.bold })
        content.addView(TextView(activity).apply {
            // unix_ts goes straight into Date, which takes milliseconds. It is formatted into the
            // stored pattern only so that changeTimeformatForToday can parse it back: the time
            // alone for today, otherwise date and time.
            text = Utils.changeTimeformatForToday(Format.ORIGIN_DATE_TIME_FORMAT.format(Date(news.unix_ts)), true)
        })
        content.addView(TextView(activity).apply {
            text = Utils.prepareContent(news.text)
            // Makes the links clickable and routes taps on them to the in-app WebView screen
            // through the activity's fragment manager.
            movementMethod = LinkToWebView((activity as AppCompatActivity).supportFragmentManager)
        })
        // A ScrollView takes a single child, hence the LinearLayout wrapper.
        return ScrollView(activity).apply { addView(content) }
    }
}
