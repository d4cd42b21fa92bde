package com.telmetia.app.videomaker.api;

import java.util.List;

/**
 * Gson's shape for the winner list: Winner entries under winners.
 */
public class WinnerListResponse {
    private List<Winner> winners;

    public List<Winner> getWinners() {
        return winners;
    }
}
