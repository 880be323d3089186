/*
 * Callback contract that takes one KeyEvent and returns a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent event);
}
