/*
 * Builds a SectionIndexer over a list of names in a single pass, so a fast-scroll list can map
 * between positions and letter sections.
 */
package net.caldetra.mea.util;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sections of a sorted list of names by their first letter; a name that starts with anything but a
 * letter, or is empty or null, belongs to the section "#".
 */
public class AlphabeticalIndexerForStringLists implements SectionIndexer {
    private final List<String> mSections = new ArrayList<>();
    /**
     * Parallel to mSections: holds the first position of each section.
     */
    private final List<Integer> mSectionStarts = new ArrayList<>();
    /**
     * One entry per name: the index of that name's section in mSections.
     */
    private final List<Integer> mSectionOfPosition = new ArrayList<>();

    public AlphabeticalIndexerForStringLists(List<String> names) {
        for (int position = 0; position < names.size(); position++) {
            String section = sectionOf(names.get(position));
            // A section is added the first time it is seen, so an unsorted list still gets one
            // section per letter, starting where that letter first appears. Example: Anna, Ben,
            // 3D, Bob gives sections A, B, # with starts 0, 1, 2, and Bob maps to section 1.
            if (!mSections.contains(section)) {
                mSections.add(section);
                mSectionStarts.add(position);
            }
            mSectionOfPosition.add(mSections.indexOf(section));
        }
    }

    private static String sectionOf(String name) {
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        // Only the first character is upper-cased, using Locale.ROOT, so the section does not
        // depend on the device language.
        return name.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index out of range throws IndexOutOfBoundsException from the list.
        return mSectionStarts.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionOfPosition.get(position);
    }
}
