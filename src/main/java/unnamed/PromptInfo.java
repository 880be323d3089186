package unnamed;

/**
 * The texts of a fingerprint prompt. The byte only tells this constructor apart.
 */
public final class PromptInfo {
    public final String title;
    public final String negativeText;

    public PromptInfo(String title, String negativeText, byte kind) {
        this.title = title;
        this.negativeText = negativeText;
    }
}
