package unnamed;

/**
 * The protocols a connection can speak; toString gives the ALPN name.
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    QUIC("quic"),
    HTTP_3("h3");

    public final String id;

    Protocol(String id) {
        this.id = id;
    }

    @Override
    public final String toString() {
        return this.id;
    }
}
