package unnamed;

import android.text.InputFilter;

/**
 * The input filter that processes emoji in what is typed (TextViewInputFilter).
 */
public interface TextFilter extends InputFilter {
}
