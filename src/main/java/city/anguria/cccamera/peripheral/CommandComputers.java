package city.anguria.cccamera.peripheral;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;

import dan200.computercraft.api.peripheral.IComputerAccess;

import java.lang.reflect.Method;
import java.util.Collection;

import net.minecraft.server.MinecraftServer;

/**
 * Verifica che un computer sia un Command Computer (famiglia {@code COMMAND} di
 * CC:Tweaked). L'accesso avviene tramite riflessione sulle classi interne di
 * CC:Tweaked.
 *
 * Se la verifica non e' possibile il risultato e' UNKNOWN, che non concede il
 * permesso e ha un messaggio esplicito. Gli ID elencati in
 * hold.allowedComputerIds sono sempre ammessi.
 */
public final class CommandComputers {

    /**
     * UNKNOWN is kept apart from DENIED so the caller can show the allow-list hint. Only ALLOWED
     * grants the request.
     */
    public enum Result {
        ALLOWED,
        DENIED,
        UNKNOWN;

        public boolean allowed() {
            return this == ALLOWED;
        }
    }

    private static final String SERVER_CONTEXT =
            "dan200.computercraft.shared.computer.core.ServerContext";
    private static final String COMPUTER_FAMILY =
            "dan200.computercraft.shared.computer.core.ComputerFamily";

    /**
     * Set on the first reflection failure and never cleared. After that, every check returns
     * UNKNOWN without trying reflection again.
     */
    private static boolean reflectionBroken;

    private CommandComputers() {}

    /** Decisione sul consenso alla conservazione, dato il computer richiedente. */
    public static Result check(MinecraftServer server, IComputerAccess computer) {
        if (!Config.HOLD_REQUIRES_COMMAND_COMPUTER.get()) {
            return Result.ALLOWED;
        }
        // The allow-list is checked before reflection, so listed IDs pass even when the family
        // can't be read. Entries are trimmed, so " 7 " matches computer 7.
        String id = String.valueOf(computer.getID());
        for (String allowed : Config.HOLD_ALLOWED_COMPUTER_IDS.get()) {
            if (id.equals(allowed.trim())) {
                return Result.ALLOWED;
            }
        }
        Boolean isCommand = isCommandComputer(server, computer.getID());
        if (isCommand == null) {
            return Result.UNKNOWN;
        }
        return isCommand ? Result.ALLOWED : Result.DENIED;
    }

    /** Messaggio di errore associato a una decisione negativa. */
    public static String message(Result result) {
        return switch (result) {
            case DENIED -> "solo un Command Computer puo' richiedere il mantenimento della foto";
            case UNKNOWN ->
                    "famiglia del computer non verificabile: aggiungere l'ID del computer "
                            + "a hold.allowedComputerIds nel file cccamera-common.toml";
            // ALLOWED has no message, so callers get an empty string.
            case ALLOWED -> "";
        };
    }

    /**
     * Ritorna true/false se la famiglia e' nota (false anche se il computer non
     * e' nell'elenco), null se non verificabile.
     */
    private static Boolean isCommandComputer(MinecraftServer server, int computerId) {
        // A null server gives UNKNOWN but does not mark reflection as broken.
        if (reflectionBroken || server == null) {
            return null;
        }
        try {
            Class<?> contextClass = Class.forName(SERVER_CONTEXT);
            Object context = contextClass.getMethod("get", MinecraftServer.class).invoke(null, server);
            Object registry = contextClass.getMethod("registry").invoke(context);
            Object computers = registry.getClass().getMethod("getComputers").invoke(registry);
            if (!(computers instanceof Collection<?> collection)) {
                return null;
            }
            for (Object serverComputer : collection) {
                Method getId = serverComputer.getClass().getMethod("getID");
                // getMethod returns only public methods, but their declaring class may not be
                // public. setAccessible lets invoke succeed in that case.
                getId.setAccessible(true);
                if (!(getId.invoke(serverComputer) instanceof Integer id) || id != computerId) {
                    continue;
                }
                Method getFamily = serverComputer.getClass().getMethod("getFamily");
                getFamily.setAccessible(true);
                Object family = getFamily.invoke(serverComputer);
                if (family == null) {
                    return null;
                }
                Class<?> familyClass = Class.forName(COMPUTER_FAMILY);
                if (!familyClass.isInstance(family)) {
                    return null;
                }
                // The family is compared by its enum constant name, so this class needs no
                // compile-time link to the CC:Tweaked type.
                return "COMMAND".equals(((Enum<?>) family).name());
            }
            // If no computer with this ID is found, the result is false (DENIED), not UNKNOWN.
            return false;
        } catch (ReflectiveOperationException | RuntimeException e) {
            reflectionBroken = true;
            CCCamera.LOGGER.warn(
                    "Impossibile determinare la famiglia dei computer da CC:Tweaked; "
                            + "usare hold.allowedComputerIds nella configurazione",
                    e);
            return null;
        }
    }
}
