// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method Lua may call; mainThread ones run on the server thread. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    String[] value() default {};

    boolean mainThread() default false;
}
