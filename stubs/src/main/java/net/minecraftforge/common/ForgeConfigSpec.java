// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Config values: each gives its default until set. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public List<ConfigValue<?>> values() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) { return this; }

        /** Sections only name the keys in a config file, which the stand-in does not write. */
        public Builder push(String section) { return this; }

        public Builder pop() { return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(defaultValue));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(defaultValue));
        }

        /**
         * The range is ignored here; Forge checks values against it on load.
         */
        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue));
        }

        /**
         * The element validator is ignored; Forge uses it to check entries.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(defaultValue));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Gives the default until set, where Forge throws before its config loads.
         */
        @Override
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) { super(defaultValue); }
    }
}
