package ru.tt.taxionline.tools;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Lets Filter's real code run: it filters on its own worker thread and publishes on the caller's
 * looper, as on a device (Robolectric's shadow filters on the caller's thread, so a filter that
 * waits for a server answer delivered on the main looper never returns).
 */
@Implements(Filter.class)
public class RealFilter {
}
