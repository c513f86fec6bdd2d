/*
 * Plays sound URIs with one MediaPlayer per sound and keeps each active player in a list with its
 * URI and the Context that started it. playSound will not start a URI already in the list. A
 * finished player removes itself and is released, and the stopPlaying overloads stop and drop
 * players matched by URI, Context or both. Matching compares references, so two distinct but equal
 * Uri objects count as different sounds.
 */
package ru.tt.taxionline.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

import ru.tt.taxionline.Environment;

public class UriSoundManager {

    private static final UriSoundManager instance = new UriSoundManager();

    /**
     * Binds a player to the URI and Context it was started for, the keys that stopPlaying matches
     * on.
     */
    private static class PlayerInfo {
        public Context context;
        public Uri resId;
        public MediaPlayer player;
    }

    private final List<PlayerInfo> players = new LinkedList<PlayerInfo>();

    private UriSoundManager() {
    }

    public static UriSoundManager getInstance() {
        return instance;
    }

    public void playSound(Context context, final Uri resId) {
        if (!isPlaying(resId)) {
            MediaPlayer player = MediaPlayer.create(context, resId);
            // MediaPlayer.create returns null when the sound cannot be prepared, and then nothing
            // is played or recorded.
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Removing the entry before release keeps a released player out of the
                        // list.
                        removePlayer(mp);
                        mp.release();
                    }
                });
                player.start();
                // Recorded after start; the completion listener later finds the entry by player
                // identity.
                addPlayer(context, resId, player);
            }
        }
    }

    public void playDebugSound(Context context, Uri resId) {
        if (Environment.isDebugMode()) {
            playSound(context, resId);
        }
    }

    private void addPlayer(Context context, Uri resId, MediaPlayer player) {
        PlayerInfo info = new PlayerInfo();
        info.context = context;
        info.resId = resId;
        info.player = player;
        players.add(info);
    }

    private void removePlayer(final MediaPlayer mp) {
        removePlayers(new Func<PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.player == mp ? true : false;
            }
        });
    }

    private boolean isPlaying(final Uri resId) {
        return hasPlayer(new Func<PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.resId == resId ? true : false;
            }
        });
    }

    public void stopPlaying(final Uri resId) {
        stopPlaying(new Func<PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.resId == resId ? true : false;
            }
        });
    }

    private void stopPlaying(Func<PlayerInfo, Boolean> condition) {
        removePlayersAndDoAction(condition, new Action<PlayerInfo>() {
            @Override
            public void action(PlayerInfo parameter) {
                stopPlayer(parameter.player);
            }
        });
    }

    /**
     * Only a player that is still playing is stopped and released; any other is left as it is.
     */
    protected void stopPlayer(MediaPlayer player) {
        assert player != null;
        if (player.isPlaying()) {
            player.stop();
            player.release();
        }
    }

    public void stopPlaying(final Context context) {
        stopPlaying(new Func<PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.context == context ? true : false;
            }
        });
    }

    public void stopPlaying(final Context context, final Uri resId) {
        stopPlaying(new Func<PlayerInfo, Boolean>() {
            @Override
            public Boolean run(PlayerInfo parameter) {
                return parameter.context == context && parameter.resId == resId ? true : false;
            }
        });
    }


    private boolean hasPlayer(Func<PlayerInfo, Boolean> condition) {
        for (PlayerInfo playerInfo : players) {
            if (condition.run(playerInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the action on each match and collects the matches, so they are removed only after the
     * loop instead of while the list is being iterated.
     */
    private List<PlayerInfo> findPlayersAndDoAction(Func<PlayerInfo, Boolean> condition, Action<PlayerInfo> action) {
        List<PlayerInfo> value = new LinkedList<UriSoundManager.PlayerInfo>();
        for (PlayerInfo playerInfo : players) {
            if (condition.run(playerInfo)) {
                if (action != null) {
                    action.action(playerInfo);
                }
                value.add(playerInfo);
            }
        }
        return value;
    }
    
    private void removePlayers(Func<PlayerInfo, Boolean> condition) {
        removePlayersAndDoAction(condition, null);
    }

    private void removePlayersAndDoAction(Func<PlayerInfo, Boolean> condition, Action<PlayerInfo> action) {
        List<PlayerInfo> playersToDelete = findPlayersAndDoAction(condition, action);
        // PlayerInfo keeps the default equals, so removeAll drops exactly the collected entries.
        players.removeAll(playersToDelete);
    }
}
