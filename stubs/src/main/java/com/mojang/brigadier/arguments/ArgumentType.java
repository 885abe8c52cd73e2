// Stand-in for the host (Brigadier): parses one word of input into an argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {

    T parse(String word) throws CommandSyntaxException;
}
