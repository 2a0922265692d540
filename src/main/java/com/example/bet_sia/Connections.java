package com.example.bet_sia;

/**
 * Where the web service lives: every screen calls c.asmx on port 443 of this host.
 */
public class Connections {

    public String getHttpsConnection() {
        return "apps.example";
    }
}
