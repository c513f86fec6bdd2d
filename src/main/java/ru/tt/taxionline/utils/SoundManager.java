/*
 * A singleton that plays sound resources with MediaPlayer and tracks each live player with the
 * Context and resource id that started it. A resource that is already tracked is not started
 * again. Players remove and release themselves on completion. The stopPlaying variants pick
 * tracked players by resource id, context or both, stop them, and drop them from the list.
 */
package ru.tt.taxionline.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.Environment;

public class SoundManager {

    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final SoundManager instance = new SoundManager();

    public static SoundManager getInstance() {
        return instance;
    }

    private final List<PlayerInfo> players = new LinkedList<PlayerInfo>();

    private SoundManager() {
    }

    public void playSound(Context context, int resId) {
        // The duplicate check ignores the context, so a sound already started from another context
        // is skipped too.
        if (!isPlaying(resId)) {
            MediaPlayer player = MediaPlayer.create(context, resId);
            // MediaPlayer.create returns null when the resource cannot be prepared, in which case
            // nothing is played or tracked.
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is removed from the list before it is released, so isPlaying
                        // stops matching its resource.
                        removePlayer(mp);
                        mp.release();
                    }
                });
                player.start();
                addPlayer(context, resId, player);
            }
        }
    }

    public void playDebugSound(Context context, int resId) {
        if (Environment.isDebugMode()) {
            playSound(context, resId);
        }
    }

    private void addPlayer(Context context, int resId, MediaPlayer player) {
        PlayerInfo info = new PlayerInfo();
        info.context = context;
        info.resId = resId;
        info.player = player;
        players.add(info);
    }

    private void removePlayer(final MediaPlayer mp) {
        removePlayers(new Func<SoundManager.PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                // Matches by identity with the finished player.
                return parameter.player == mp;
            }
        });
    }

    private boolean isPlaying(final int resId) {
        return hasPlayer(new Func<SoundManager.PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.resId == resId;
            }
        });
    }

    public void stopPlaying(final int resId) {
        stopPlaying(new Func<SoundManager.PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.resId == resId;
            }
        });
    }

    private void stopPlaying(Func<PlayerInfo, Boolean> condition) {
        removePlayersAndDoAction(condition, new Action<SoundManager.PlayerInfo>() {

            @Override
            public void action(PlayerInfo parameter) {
                // The player is stopped and released only while it reports playing. Either way,
                // removePlayersAndDoAction drops it from the list.
                stopPlayer(parameter.player);
            }
        });
    }

    protected void stopPlayer(MediaPlayer player) {
        assert player != null;
        if (player.isPlaying()) {
            player.stop();
            player.release();
        }
    }

    public void stopPlaying(final Context context) {
        stopPlaying(new Func<SoundManager.PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                // Contexts are compared by identity.
                return parameter.context == context;
            }
        });
    }

    public void stopPlaying(final Context context, final int resId) {
        stopPlaying(new Func<SoundManager.PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.context == context && parameter.resId == resId;
            }
        });
    }

    private boolean hasPlayer(Func<PlayerInfo, Boolean> condition) {
        for (PlayerInfo p : players) {
            if (condition.run(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches are collected during the loop and removed afterwards. Removing inside the loop would
     * trigger a ConcurrentModificationException in the LinkedList iterator.
     */
    private List<PlayerInfo> findPlayersAndDoAction(Func<PlayerInfo, Boolean> condition, Action<PlayerInfo> action) {
        List<PlayerInfo> value = new LinkedList<SoundManager.PlayerInfo>();
        for (PlayerInfo p : players) {
            if (condition.run(p)) {
                if (action != null) {
                    action.action(p);
                }
                value.add(p);
            }
        }
        return value;
    }

    private void removePlayers(Func<PlayerInfo, Boolean> condition) {
        removePlayersAndDoAction(condition, null);
    }

    private void removePlayersAndDoAction(Func<PlayerInfo, Boolean> condition, Action<PlayerInfo> action) {
        List<PlayerInfo> playersToDelete = findPlayersAndDoAction(condition, action);
        // removeAll uses equals, which for PlayerInfo is identity, so only the collected entries
        // leave.
        players.removeAll(playersToDelete);
    }

    /**
     * One entry per started player, holding what the match conditions need.
     */
    private static class PlayerInfo {
        public Context context;
        public MediaPlayer player;
        public int resId;
    }
}
