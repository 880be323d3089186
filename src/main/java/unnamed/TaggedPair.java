/*
 * Pairs a ResourceKey with a BooleanUtils value in two public final fields.
 */
package unnamed;

public final class TaggedPair {
    public final ResourceKey first;
    public final BooleanUtils second;

    public TaggedPair(ResourceKey resourceKey, BooleanUtils booleanUtils) {
        this.first = resourceKey;
        this.second = booleanUtils;
    }
}
