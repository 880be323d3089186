package unnamed;

// The asset handler registered for every path of the app-assets origin.
public final class cs {
    public final ObjectHolder a;

    public cs(ObjectHolder a) {
        this.a = a;
    }
}
