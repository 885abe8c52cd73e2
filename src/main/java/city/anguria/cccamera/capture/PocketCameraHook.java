/*
 * Static indirection to an optional pocket camera. Holder keeps at most one installed
 * implementation and forwards each query to it, returning false whenever none is installed.
 */
package city.anguria.cccamera.capture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Ponte verso la fotocamera da taschino senza dipenderne: finché non viene
 * installata un'implementazione, tutte le query rispondono "no".
 */
public interface PocketCameraHook {

    boolean holdsCameraMode(ServerPlayer player);

    boolean shoot(ServerPlayer player);

    boolean switchMode(ServerPlayer player);

    final class Holder {

        @Nullable
        private static PocketCameraHook hook;

        private Holder() {
        }

        public static void install(PocketCameraHook value) {
            // Replaces any earlier implementation; installing null restores the all-false answers.
            hook = value;
        }

        public static boolean holdsCameraMode(ServerPlayer player) {
            // Read once into a local so the null check and the call both use the same reference.
            PocketCameraHook current = hook;
            return current != null && current.holdsCameraMode(player);
        }

        public static boolean shoot(ServerPlayer player) {
            PocketCameraHook current = hook;
            return current != null && current.shoot(player);
        }

        public static boolean switchMode(ServerPlayer player) {
            PocketCameraHook current = hook;
            return current != null && current.switchMode(player);
        }
    }
}
