/*
 * One game offered by the server, filled by fastjson from the keys id, gameName and iconUrl; id is
 * what createGameRoom sends and what GameRoomPresenter matches a room's gameId against.
 */
package com.telririo.game.bean;

public class GameItemBean {

    private long id;
    private String gameName;
    private String iconUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
