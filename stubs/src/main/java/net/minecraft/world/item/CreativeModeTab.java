// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    public static Builder builder() { return new Builder(); }

    /** The items the tab shows, from its generator. */
    public List<Item> displayItems() {
        List<Item> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), item -> items.add(item.m_5456_()));
        return items;
    }

    /**
     * This is empty here, unlike Minecraft, whose parameters give the generator the enabled
     * features and registry lookups.
     */
    public static final class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        /** accept(item). */
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static final class Builder {
        /**
         * Title and icon start null, unlike Minecraft's builder, which defaults them to an empty
         * component and an empty stack.
         */
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator = (p, o) -> { };

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
