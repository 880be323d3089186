/*
 * Four screen-off behaviours, each carrying one string under three field names. VALUES wraps the
 * values() array once, when the class loads.
 */
package unnamed;

/**
 * What a screen-off does. name is the page's spelling, value goes into the screenoff event and
 * key into the stored preferences; all three are the same text.
 */
public enum ScreenMode {
    OFF("off"),
    CLEAR_READ("clear_read"),
    CLEAR_ALL("clear_all"),
    WIPE("wipe");

    public static final EnumValues VALUES = new EnumValues(values());

    public final String name;
    public final String value;
    public final String key;

    ScreenMode(String name) {
        this.name = name;
        this.value = name;
        this.key = name;
    }
}
