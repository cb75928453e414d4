/*
 * Gives a string resource id BaseFragment sets as action bar title.
 */
package ru.talvonor.tubeplast.presentation;

public interface IActionBarTitleResourceProvider {
    int actionBarTitle();
}
