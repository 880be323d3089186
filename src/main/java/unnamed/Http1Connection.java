/*
 * Runs one HTTP/1.1 exchange on a pooled connection. The constructor sets the read timeout and
 * deadline on the socket's source. writeRequest serialises the request from the holder's slots
 * (slot1 URL, slot2 method, slot3 headers, slot4 body). readResponse parses the reply and picks
 * how the body is framed. responseBodyComplete decides whether the connection returns to the pool.
 * keepAlive starts true and readResponse clears it when the body has no known length, the server
 * sends Connection: close or the reply is HTTP/1.0, so calls must come in the order write, read,
 * complete.
 */
package unnamed;

import java.net.ProtocolException;

/**
 * Sends one HTTP/1.1 request on a connection and reads its response. It is also the sink of the
 * request body, which ends without closing the socket.
 */
public final class Http1Connection implements Sink {
    public static final HeaderList EMPTY_HEADERS = HeadersUtil.EMPTY;

    public final RealCall call;
    public final ConnectionRoute connection;
    public final SharedSocket socket;
    public final HeadersReader headersReader;
    /**
     * Cleared only while reading a response; responseBodyComplete reads it to choose between the
     * pool and cancel.
     */
    public boolean keepAlive = true;

    /**
     * Reads wait at most the client's read timeout, and never past the call's deadline (0 for
     * none).
     */
    public Http1Connection(RealCall call, ConnectionRoute connection, long deadlineNanos) {
        this.call = call;
        this.connection = connection;
        this.socket = connection.socket;
        this.headersReader = new HeadersReader(this.socket.source);
        Timeout timeout = this.socket.source.timeout();
        timeout.timeout(call.client.readTimeout);
        // Zero means no deadline, so any deadline left on the shared source is cleared rather than
        // kept.
        if (deadlineNanos != 0L) {
            timeout.deadline(deadlineNanos);
        } else {
            timeout.clearDeadline();
        }
    }

    /**
     * Writes the request line, the headers (with Host and, for a body, Content-Length) and the
     * body.
     */
    public final void writeRequest(PtHolder request, Exchange exchange) {
        ParsedUrl url = (ParsedUrl) request.slot1;
        RequestBody body = (RequestBody) request.slot4;
        Buffer head = new Buffer();
        head.writeUtf8((String) request.slot2 + " " + url.requestTarget() + " HTTP/1.1\r\n");
        // The port is left out of Host when it is the scheme's default: https on 443 gives "Host:
        // h", and on 8443 gives "Host: h:8443".
        boolean defaultPort = url.port == (url.isHttps() ? 443 : 80);
        head.writeUtf8("Host: " + url.host + (defaultPort ? "" : ":" + url.port) + "\r\n");
        for (Object pair : (HeaderList) request.slot3) {
            head.writeUtf8(((ValuePair) pair).first + ": " + ((ValuePair) pair).second + "\r\n");
        }
        // The length comes from body.contentLength(), so a request body must know its length
        // before it is written; no chunked request bodies are produced here.
        if (body != null) {
            head.writeUtf8("Content-Length: " + body.contentLength() + "\r\n");
        }
        head.writeUtf8("\r\n");
        // The whole head goes to the socket in one write, before any body bytes.
        this.socket.sink.write(head.size, head);
        if (body != null) {
            // Body bytes go through a sink built on this connection, and this connection's close
            // does nothing, so closing that sink leaves the socket open.
            ExpectedLengthSink bodySink = new ExpectedLengthSink(exchange, this, body.contentLength(), true);
            body.writeTo(bodySink);
            bodySink.close();
        }
        // A single flush after the head and the body pushes everything out.
        this.socket.sink.flush();
    }

    /**
     * Reads the status line and headers (skipping 1xx answers) and opens the body.
     */
    public final Response readResponse(PtHolder request, Exchange exchange, long sentAtMillis) {
        ImageViewHelper statusLine;
        HeaderList headers;
        // Interim 1xx replies are read in full and dropped; 101 is not skipped and is returned.
        // For example, 100 followed by 200 loops twice and returns the 200.
        do {
            try {
                statusLine = AppUtils.parseStatusLine(this.headersReader.readLine());
            } catch (ProtocolException e) {
                throw sneakyThrow(e);
            }
            headers = this.headersReader.read();
        } while (statusLine.statusCode >= 100 && statusLine.statusCode < 200 && statusLine.statusCode != 101);
        int code = statusLine.statusCode;
        Protocol protocol = (Protocol) statusLine.view;
        ParsedUrl url = (ParsedUrl) request.slot1;
        String length = headers.get("Content-Length");
        AbstractSource source;
        long contentLength = -1L;
        // HEAD, 204 and 304 carry no body whatever the headers say, so the body is empty with
        // length 0.
        if (request.slot2.equals("HEAD") || code == 204 || code == 304) {
            contentLength = 0L;
            source = new FixedLengthSource(this, url, 0L);
        } else if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            // Chunked is checked before Content-Length, so it wins when both are present, and
            // contentLength stays -1.
            source = new ChunkedSource(this, url);
        } else if (length != null) {
            try {
                // Surrounding spaces are trimmed; a value such as "12a" becomes a
                // ProtocolException, thrown unchecked.
                contentLength = Long.parseLong(length.trim());
            } catch (NumberFormatException e) {
                throw sneakyThrow(new ProtocolException("invalid Content-Length: " + length));
            }
            source = new FixedLengthSource(this, url, contentLength);
        } else {
            // With neither header the body runs until the server closes, so the connection cannot
            // be reused.
            this.keepAlive = false;
            source = new FixedLengthSource(this, url, -1L);
        }
        // These checks can only clear keepAlive, never set it back.
        if ("close".equalsIgnoreCase(headers.get("Connection")) || protocol == Protocol.HTTP_1_0) {
            this.keepAlive = false;
        }
        ResponseBody body = new RealResponseBody(headers.get("Content-Type"), contentLength, new BufferedSourceReader(source));
        // A copy for the trailers lambda, which reads source.trailers when it is called and gives
        // EMPTY_HEADERS while that field is null.
        AbstractSource bodySource = source;
        return new Response(request, protocol, (String) statusLine.statusMessage, code, null, headers, body, null,
                null, null, null, sentAtMillis, System.currentTimeMillis(), exchange,
                () -> bodySource.trailers != null ? bodySource.trailers : EMPTY_HEADERS);
    }

    /**
     * The body has been read or given up: a reusable connection goes back to the pool, any other
     * is closed.
     */
    public final void responseBodyComplete() {
        // noNewExchanges overrides keepAlive: a connection marked that way is cancelled even when
        // the reply allowed reuse.
        if (this.keepAlive && !this.connection.noNewExchanges) {
            this.call.client.pool.put(this.connection);
        } else {
            this.connection.cancel();
        }
    }

    @Override
    public final void write(long byteCount, Buffer source) {
        this.socket.sink.write(byteCount, source);
    }

    @Override
    public final void flush() {
        this.socket.sink.flush();
    }

    /**
     * Ending the request body must not close the socket; responseBodyComplete decides what happens
     * to it.
     */
    @Override
    public final void close() {
    }

    @Override
    public final Timeout timeout() {
        return this.socket.sink.timeout();
    }

    /**
     * The RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
     * sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
