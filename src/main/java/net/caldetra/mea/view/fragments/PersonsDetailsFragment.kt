/*
 * Builds a person's detail screen in code, with no layout file: a vertical column that holds the
 * person's picture, then the name, then one text line per filled meta field. The person and the
 * meta fields come from the same DAO session and are matched by the same personId.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestOptions

import net.caldetra.mea.R
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils

/**
 * A person's name, picture and meta field values.
 */
class PersonsDetailsFragment(private val personId: Long?) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val session = DatabaseController.getDaoSession()
        val person = session.personDao.load(personId)
        // Views are added from top to bottom, so the order of the addView calls is the order on
        // screen.
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

        content.addView(ImageView(activity).also {
            MeaGlide.with(activity).load(person.thumbnailPath)
                .apply(RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate()).into(it)
        })
        content.addView(TextView(activity).apply {
            // Empty parts are dropped before the join, so a person with no title, firstname Ada
            // and lastname Lee shows "Ada Lee" with no leading space.
            text = listOf(person.title, person.firstname, person.lastname).filter { Utils.hasContent(it) }.joinToString(" ")
            typeface = TypeFaces.bold
        })
        session.personMetaFieldsDao.queryBuilder().where(PersonMetaFieldsDao.Properties.Person_id.eq(personId)).list()
            .filter { Utils.hasContent(it.dataValue) }
            .forEach { field -> content.addView(TextView(activity).apply { text = field.dataValue }) }
        return content
    }
}
