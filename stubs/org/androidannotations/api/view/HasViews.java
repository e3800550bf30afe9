/*
 * Stand-in for AndroidAnnotations 3.3.2's HasViews: the same interface with findViewById declared
 * generic, so that View and Activity subclasses compile against API 35, whose findViewById is a
 * final generic method. Same erasure at run time as the library's.
 */
package org.androidannotations.api.view;

import android.view.View;

/**
 * findViewById is declared generic here. The library's version returns View.
 */
public interface HasViews {

    <T extends View> T findViewById(int id);
}
