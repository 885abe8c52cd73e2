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
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) { return this; }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> pathOf(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return full;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(pathOf(key), defaultValue));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(pathOf(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(key), defaultValue));
        }

        public LongValue defineInRange(String key, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(key), defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(key), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(pathOf(key), defaultValue));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue) { super(path, defaultValue); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue) { super(path, defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue) { super(path, defaultValue); }
    }
}
