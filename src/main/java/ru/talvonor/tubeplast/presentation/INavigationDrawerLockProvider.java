/*
 * Reports whether BaseFragment should lock the navigation drawer on start.
 */
package ru.talvonor.tubeplast.presentation;

public interface INavigationDrawerLockProvider{
    boolean isNavigationDrawerLocked();
}
