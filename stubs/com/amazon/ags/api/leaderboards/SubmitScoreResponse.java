// Stand-in for the games service's score response (see AmazonGamesClient).
package com.amazon.ags.api.leaderboards;

public class SubmitScoreResponse {
    private final boolean error;

    public SubmitScoreResponse(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }
}
