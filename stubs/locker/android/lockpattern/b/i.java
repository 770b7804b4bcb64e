/*
 * Stand-in for the lock-pattern library's tone player, which no registry serves here:
 * loads a raw sound resource into a SoundPool.
 */
package locker.android.lockpattern.b;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class i {

    private final SoundPool pool;
    private final int sound;

    private i(SoundPool pool, int sound) {
        this.pool = pool;
        this.sound = sound;
    }

    public static i a(Context context, int rawId) {
        SoundPool pool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        return new i(pool, pool.load(context, rawId, 1));
    }
}
