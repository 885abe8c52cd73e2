// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.ForgeComputerCraftAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** A computer on a server: its peripherals by side, the events queued on it, and Lua's calls. */
public class ServerComputer implements IComputerAccess {
    private final MinecraftServer server;
    private final int id;
    private final ComputerFamily family;
    private final List<Object[]> events = new ArrayList<>();
    private final Map<Direction, IPeripheral> peripherals = new EnumMap<>(Direction.class);

    public ServerComputer(MinecraftServer server, int id, ComputerFamily family) {
        this.server = server;
        this.id = id;
        this.family = family;
        ServerContext.get(server).registry().add(this);
    }

    @Override
    public int getID() { return id; }

    public ComputerFamily getFamily() { return family; }

    /**
     * Here an event is only added to a list for the harness to read with events() and pullEvent;
     * in ComputerCraft a queued event is passed to the running Lua computer.
     */
    @Override
    public synchronized void queueEvent(String event, Object... arguments) {
        Object[] queued = new Object[arguments.length + 1];
        queued[0] = event;
        System.arraycopy(arguments, 0, queued, 1, arguments.length);
        events.add(queued);
    }

    /** The events queued so far, in order: the name, then the arguments. */
    public synchronized List<Object[]> events() { return new ArrayList<>(events); }

    /** Takes the first queued event with this name, or null when there is none. */
    @Nullable
    public synchronized Object[] pullEvent(String name) {
        for (Iterator<Object[]> it = events.iterator(); it.hasNext(); ) {
            Object[] event = it.next();
            if (event[0].equals(name)) {
                it.remove();
                return event;
            }
        }
        return null;
    }

    /** Finds and attaches the peripheral of the block on this side of the computer at pos. */
    @Nullable
    public IPeripheral attach(Level level, BlockPos pos, Direction side) {
        IPeripheral peripheral = ForgeComputerCraftAPI.getPeripheral(level, pos.m_121945_(side), side.m_122424_());
        if (peripheral != null) attach(side, peripheral);
        return peripheral;
    }

    public void attach(Direction side, IPeripheral peripheral) {
        detach(side);
        peripherals.put(side, peripheral);
        peripheral.attach(this);
    }

    public void detach(Direction side) {
        IPeripheral old = peripherals.remove(side);
        if (old != null) old.detach(this);
    }

    /** The computer is removed: its peripherals are detached and it leaves the registry. */
    public void remove() {
        for (Direction side : Direction.values()) detach(side);
        ServerContext.get(server).registry().remove(this);
    }

    /** Lua calls a peripheral's method: the values it returns, as Lua would get them. */
    public Object[] call(IPeripheral peripheral, String name, Object... args) throws LuaException {
        for (Method method : peripheral.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(LuaFunction.class)) continue;
            Object[] values = new Object[method.getParameterCount()];
            int next = 0;
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                if (type == IComputerAccess.class) {
                    values[i] = this;
                    continue;
                }
                Object arg = next < args.length ? args[next] : null;
                next++;
                if (type == Optional.class) {
                    Type inner = ((ParameterizedType) method.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
                    values[i] = Optional.ofNullable(arg == null ? null : coerce(arg, (Class<?>) inner, next));
                } else {
                    values[i] = coerce(arg, type, next);
                }
            }
            try {
                Object result = method.invoke(peripheral, values);
                if (method.getReturnType() == void.class) return new Object[0];
                return result instanceof Object[] many ? many : new Object[] {result};
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof LuaException lua) throw lua;
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new LuaException("No such method " + name);
    }

    private static Object coerce(@Nullable Object arg, Class<?> type, int index) throws LuaException {
        if ((type == int.class || type == Integer.class) && arg instanceof Number n) {
            if (n.doubleValue() != Math.floor(n.doubleValue())) {
                throw new LuaException("bad argument #" + index + " (number has no integer representation)");
            }
            return n.intValue();
        }
        if ((type == double.class || type == Double.class) && arg instanceof Number n) return n.doubleValue();
        if ((type == boolean.class || type == Boolean.class) && arg instanceof Boolean b) return b;
        if (type == String.class && arg instanceof String s) return s;
        String expected = type == String.class ? "string" : type == boolean.class ? "boolean" : "number";
        // A number given for a string or boolean parameter is named by its Java class here (got
        // double, got integer), where ComputerCraft names the Lua type, number.
        throw new LuaException("bad argument #" + index + " (" + expected + " expected, got "
                + (arg == null ? "nil" : arg instanceof String ? "string" : arg.getClass().getSimpleName().toLowerCase()) + ")");
    }
}
