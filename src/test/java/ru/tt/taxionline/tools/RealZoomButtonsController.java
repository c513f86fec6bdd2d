package ru.tt.taxionline.tools;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implements;

/** Lets ZoomButtonsController's real constructor run (osmdroid's MapView uses its controls). */
@Implements(ZoomButtonsController.class)
public class RealZoomButtonsController {
}
