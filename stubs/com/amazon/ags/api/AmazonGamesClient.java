// Stand-in for the games service's client, which no registry here serves: it keeps the
// leaderboards in memory on this device and talks to no server.
package com.amazon.ags.api;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

public class AmazonGamesClient {
    private final LeaderboardsClient leaderboards = new LeaderboardsClient();

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboards;
    }
}
