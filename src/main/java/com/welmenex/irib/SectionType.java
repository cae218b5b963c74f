/*
 * MainActivity switches on these values. Their order is separate from NavigationSections' arrays.
 */
package com.welmenex.irib;

/** The sections the navigation drawer can open. */
public enum SectionType {
    SECTION_MARKET, SECTION_LEARNING, SECTION_CLIP, SECTION_WEBCAM, SECTION_TV, SECTION_RADIO, SECTION_ABOUT, SECTION_HELP
}
