/*
 * Lets a fragment tell BaseFragment whether to show the action bar.
 */
package ru.talvonor.tubeplast.presentation;

public interface IActionBarVisibilityProvider {
    boolean isActionBarVisible();
}
