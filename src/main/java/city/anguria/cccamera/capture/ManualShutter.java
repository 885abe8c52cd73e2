/*
 * Fires a block camera on a player's behalf. It checks that the position is loaded and within
 * reach, asks the camera block entity to take the photo with the player as requester, and answers
 * the player with a started or failed status packet.
 */
package city.anguria.cccamera.capture;

import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.ShotStatusPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Pulsante manuale: scatta con la fotocamera a blocco se il giocatore è
 * abbastanza vicino.
 */
public final class ManualShutter {

    /**
     * Compared squared, so the limit of 8 blocks is checked as 64.
     */
    private static final double MAX_REACH = 8.0;

    private ManualShutter() {
    }

    public static void trigger(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        // An unloaded position gets the same reply as a player who is too far away; a distance of
        // 9 blocks means 81 > 64, which is rejected.
        if (!level.m_46749_(pos) || player.m_20238_(Vec3.m_82512_(pos)) > MAX_REACH * MAX_REACH) {
            ModNetwork.sendTo(player, ShotStatusPacket.failed("sei troppo lontano dalla fotocamera"));
            return;
        }
        // When there is no camera block entity at the position, the player gets no feedback at
        // all.
        if (!(level.m_7702_(pos) instanceof CameraBlockEntity camera)) {
            return;
        }
        try {
            // The sound and the started status are sent only if takePhoto returns without
            // throwing.
            camera.takePhoto(-1, player);
            level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.7F, 1.8F);
            ModNetwork.sendTo(player, ShotStatusPacket.started());
        } catch (CaptureManager.CaptureException e) {
            // The reply shows the machine code and the message together.
            ModNetwork.sendTo(player, ShotStatusPacket.failed(e.code + ": " + e.getMessage()));
        }
    }
}
