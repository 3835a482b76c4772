// Stand-in for the games service's leaderboards (see AmazonGamesClient): each board keeps its
// best score in memory, and showing the boards writes them to the log.
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.Map;
import java.util.TreeMap;

public class LeaderboardsClient {
    private final Map<String, Long> best = new TreeMap<>();

    public AGResponseHandle<SubmitScoreResponse> submitScore(String board, long score) {
        best.merge(board, score, Math::max);
        return new AGResponseHandle<>(new SubmitScoreResponse(false));
    }

    public void showLeaderboards() {
        if (best.isEmpty()) {
            Log.i("Leaderboards", "no scores yet");
        }
        for (Map.Entry<String, Long> e : best.entrySet()) {
            Log.i("Leaderboards", e.getKey() + ": " + e.getValue());
        }
    }
}
