/*
 * One method, which produces a Bundle holding whatever the owner wants restored later.
 */
package unnamed;

import android.os.Bundle;

/**
 * Gives the state to keep when the owner's state is saved.
 */
public interface SavedStateSource {
    Bundle saveState();
}
