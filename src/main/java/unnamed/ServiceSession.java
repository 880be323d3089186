package unnamed;

/**
 * The type of DorvatiaService.session; nothing sets or reads that field.
 */
public final class ServiceSession {
}
