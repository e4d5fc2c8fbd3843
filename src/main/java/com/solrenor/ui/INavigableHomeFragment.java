package com.solrenor.ui;

/**
 * A section shown by HomeActivity that takes the back key before the activity does.
 */
public interface INavigableHomeFragment {

    /**
     * @return true when the section went back itself, false to leave back to the activity.
     */
    boolean handleBack();

    /**
     * @return true while handleBack would go back, so the action bar shows the up arrow.
     */
    boolean canGoBack();
}
