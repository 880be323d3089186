/*
 * Three strings in a fixed order: a machine code, an error name and human text, for example
 * "cancelled", "AbortError", "no file was chosen".
 */
package unnamed;

/**
 * The error of a failed bridge call: the page reads it as error{code, name, message}.
 */
public final class ErrorDetail {
    public final String code;
    public final String name;
    public final String message;

    public ErrorDetail(String code, String name, String message) {
        this.code = code;
        this.name = name;
        this.message = message;
    }
}
