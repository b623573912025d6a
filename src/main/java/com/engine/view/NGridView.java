/*
 * Made unfocusable in the constructor, so it takes no keys itself and its screen's handlers decide
 * what moves.
 */
package com.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid moved by its screen on the remote's keys, not by its own focus. */
public class NGridView extends GridView {

    public NGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }
}
