/*
 * Stand-in, not the real Google Drive SDK: a listener for changes to a Drive entry. The stand-in
 * sends no change events; the app only declares such a listener.
 */
package com.google.android.gms.drive.events;

public interface ChangeListener {

    void onChange(ChangeEvent event);
}
