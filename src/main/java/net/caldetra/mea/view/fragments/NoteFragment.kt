/*
 * Loads or creates the note for an event and the current convention when the view is built, and
 * writes it back on Save. The note and the input are fields so that save() works on the same
 * objects the view shows.
 */
package net.caldetra.mea.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.util.Date

import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.model.greenDao.NoteDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

/**
 * The note of an event in the current convention: the event's name and the note's text, which Save
 * stores with the time of the change.
 */
class NoteFragment(private val eventId: Long?) : Fragment() {
    private lateinit var note: Note
    private lateinit var noteInput: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val session = DatabaseController.getDaoSession()
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        // limit(1).unique() returns the first matching note or null. On null, a new unsaved Note
        // for this event and convention is made, so a row exists only after Save.
        note = session.noteDao.queryBuilder()
            .where(NoteDao.Properties.EventId.eq(eventId), NoteDao.Properties.Convention_id.eq(conventionId))
            .limit(1).unique() ?: Note().apply { this.eventId = eventId; convention_id = conventionId }
        // The stored text goes through HTML parsing and back to plain text, so tags are dropped
        // and entities decoded; a null text shows as empty.
        noteInput = EditText(activity).apply { setText(Utils.prepareContent(note.text).toString()) }

        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // load returns null for an id with no event, which leaves the title empty.
            addView(TextView(activity).apply { text = session.eventDao.load(eventId)?.name; typeface = TypeFaces.bold })
            addView(noteInput)
            addView(Button(activity).apply { text = L.get(LKey.GENERAL_BTN_SAVE); setOnClickListener { save() } })
        }
    }

    private fun save() {
        note.text = noteInput.text.toString()
        // The time uses the stored pattern, whose text NoteTimeEditedComparator sorts.
        note.time = Format.ORIGIN_DATE_TIME_FORMAT.format(Date())
        // A new note is inserted and gets its key, and later saves replace that same row instead
        // of adding new ones.
        DatabaseController.getDaoSession().noteDao.insertOrReplace(note)
    }
}
