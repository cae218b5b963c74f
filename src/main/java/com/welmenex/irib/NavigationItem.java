/*
 * An immutable drawer entry. id becomes the list's item id, and type decides what MainActivity
 * opens when the entry is selected.
 */
package com.welmenex.irib;

/** One entry of the navigation drawer: its id, title, icon and the section it opens. */
public class NavigationItem {

    public final int id;
    public final String title;
    public final int iconRes;
    public final SectionType type;

    public NavigationItem(int id, String title, int iconRes, SectionType type) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }
}
