/*
 * Supplies a literal action bar title that BaseFragment applies on start.
 */
package ru.talvonor.tubeplast.presentation;

public interface IActionBarTitleProvider {
    String actionBarTitle();
}
