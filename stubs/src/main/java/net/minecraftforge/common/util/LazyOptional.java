// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/** A value made only when first asked for. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable private final Supplier<? extends T> supplier;

    private LazyOptional(@Nullable Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public boolean isPresent() { return supplier != null; }

    public Optional<T> resolve() { return supplier == null ? Optional.empty() : Optional.ofNullable(supplier.get()); }
}
