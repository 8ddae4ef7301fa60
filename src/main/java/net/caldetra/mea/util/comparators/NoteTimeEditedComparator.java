/*
 * Comparator that orders notes by their stored change time.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Note;

/**
 * Newest change first. Note.time is in Format.ORIGIN_DATE_TIME_FORMAT, whose text sorts like the time.
 */
public class NoteTimeEditedComparator implements Comparator<Note> {
    @Override
    public int compare(Note first, Note second) {
        // Swapping the arguments makes the order descending; a null time on either note throws.
        return second.getTime().compareTo(first.getTime());
    }
}
