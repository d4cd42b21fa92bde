/*
 * Gson's shape for a status reply: StatusItem entries under items.
 */
package com.telmetia.app.videomaker.api;

import java.util.ArrayList;

public class StatusResponse {
    private ArrayList<StatusItem> items;

    public ArrayList<StatusItem> getItems() {
        return items;
    }
}
