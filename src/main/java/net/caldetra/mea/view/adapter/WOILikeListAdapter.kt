/*
 * Shows the persons of the current convention as RecyclerView rows, each with a name, up to two
 * configured meta fields, a thumbnail and, for logged-in users, a chat marker. The person list is
 * loaded once, when the adapter is constructed. The list configuration is read in
 * onCreateViewHolder, so it is set before any row is bound. onBindViewHolder then queries the meta
 * fields and the convention profile for each person it shows, and a click on a row opens that
 * person's detail fragment.
 */
package net.caldetra.mea.view.adapter

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.MetaQueries
import net.caldetra.mea.model.greenDao.ConventionProfileDao
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.PersonDao
import net.caldetra.mea.model.greenDao.PersonListConfiguration
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.PersonsDetailsFragment

class WOILikeListAdapter : RecyclerView.Adapter<WOILikeListAdapter.PersonViewHolder>() {
    /**
     * Queried once when the adapter is constructed and never reassigned here, so later database or
     * convention changes do not reach the list.
     */
    private var personList = ArrayList<Person>(DatabaseController.getDaoSession().personDao.queryBuilder()
        .where(PersonDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).list());
    /**
     * Refetched on every onCreateViewHolder call rather than once; while it is null, both meta
     * fields stay hidden in every row.
     */
    private var personListConfiguration: PersonListConfiguration? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val metaHelper = MetaQueries.getInstance()
        personListConfiguration = metaHelper.getPersonListConfiguration(GlobalPreferences.getInstance().currentConventionString)
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_person_depr, parent, false)
        return PersonViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return personList.size
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val person = personList[position]

        val personNameBuilder = StringBuilder()

        // The title is followed by a space: title "Dr", firstname "Ann" and lastname "Lee" give
        // "Dr Ann Lee", and without a title the result is "Ann Lee".
        if (Utils.hasContent(person.title)){
            personNameBuilder.append(person.title).append(" ")
        }
        personNameBuilder
            .append(person.firstname)
            .append(" ")
            .append(person.lastname)

        holder.name.setTextColor(MeaColor.getInstance().fontColor)
        holder.name.text = personNameBuilder.toString()
        holder.name.typeface = TypeFaces.bold;

        val metaHelper = MetaQueries.getInstance()
        var primary: PersonMetaFields? = null;
        var secondary: PersonMetaFields? = null;

        // Each configured field id costs one extra query per bound row; an id left unset keeps
        // that field null, so its view is hidden below.
        if (personListConfiguration != null){
            if (personListConfiguration!!.primaryId != null){
                primary = metaHelper.getPersonMetaField(person.id, personListConfiguration!!.primaryId)
            }
            if (personListConfiguration!!.secondId != null){
                secondary = metaHelper.getPersonMetaField(person.id, personListConfiguration!!.secondId)
            }
        }

        // Visibility is set in both branches because a recycled holder still carries the state of
        // the person it showed before.
        if (primary != null && Utils.hasContent(primary.dataValue)){
            holder.primaryField.visibility = View.VISIBLE
            holder.primaryField.text = primary.dataValue
            holder.primaryField.setTextColor(MeaColor.getInstance().fontColor)
        }else{
            holder.primaryField.visibility = View.GONE
        }

        if (secondary != null && Utils.hasContent(secondary.dataValue)){
            holder.secondaryField.visibility = View.VISIBLE
            holder.secondaryField.text = secondary.dataValue
            holder.secondaryField.setTextColor(MeaColor.getInstance().fontColor)
        }else{
            holder.secondaryField.visibility = View.GONE
        }

        MeaGlide
            .with(Controller.getInstance().currentActivity)
            .load(person.thumbnailPath)
            .apply(RequestOptions()
                .placeholder(R.drawable.profile_placeholder)
                .dontAnimate()
                .dontTransform())
            .into(holder.icon)


        if (UserManager.isLoggedIn()) {
            // Looks up this person's profile for the current convention; unique() yields null when
            // no profile matches.
            val profile = DatabaseController.getDaoSession().conventionProfileDao.queryBuilder()
                .where(
                    ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString),
                    ConventionProfileDao.Properties.Person_id.eq(person.id)
                ).unique()

            // Chat is shown only when a profile exists and chat_allowed is exactly "yes". The cast
            // assumes the icon's background is a layer list whose R.id.background layer is a
            // GradientDrawable, which is then recolored with the theme colour.
            if ( profile != null && profile.chat_allowed == "yes" ) {
                holder.chatIcon.visibility = View.VISIBLE
                holder.chatIcon.setTextColor( MeaColor.getInstance().fontColor )
                (holder.chatIcon.background as LayerDrawable)
                    .findDrawableByLayerId(R.id.background)
                    .let {
                        (it as GradientDrawable).setColor(MeaColor.getInstance().lighterBackgroundColor)
                    }
            } else {
                holder.chatIcon.visibility = View.GONE
            }
        }

        // The listener is replaced on every bind, so a recycled row opens the person it currently
        // shows rather than an earlier one.
        holder.view.setOnClickListener {
            ViewController.getInstance().changeFragment(
                PersonsDetailsFragment(person.id),
                true,
                true
            )
        }
    }

    /**
     * Looks up the child views once per holder; the inflated item_person_depr layout must contain
     * every id used here, or findViewById returns null for the non-null fields.
     */
    class PersonViewHolder (item: View) : RecyclerView.ViewHolder(item) {
        var view: View = item
        var name: MeaRegularTextView = item.findViewById(R.id.name)
        var primaryField: MeaRegularTextView = item.findViewById(R.id.primaryField)
        var secondaryField: MeaRegularTextView = item.findViewById(R.id.secondaryField)
        var icon: RoundedImageViewGlide = item.findViewById(R.id.image)
        var chatIcon: MeaIcoMoonTextView = item.findViewById(R.id.chatIcon)
    }

}
