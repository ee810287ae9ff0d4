/*
 * One game room as the server sends it, parsed by fastjson from a JSON object whose keys match the
 * field names; CreateGameRoomActivity reads roomId, gameId and roomName from the createGameRoom
 * answer to open the room.
 */
package com.telririo.game.bean;

public class GameRoomBean {

    /**
     * A String, like the roomId parameters of GameHttpUtil and GameRoomPresenter, while gameId is
     * numeric.
     */
    private String roomId;
    /**
     * Same kind of id as GameItemBean.getId, so it can be looked up among the games from
     * getGameList.
     */
    private long gameId;
    private String roomName;
    private String gameName;
    private String gameIcon;
    private String ownerName;
    private String ownerAvatar;
    /**
     * playerCount and maxPlayers are plain ints taken from the answer; nothing here keeps
     * playerCount at or below maxPlayers.
     */
    private int playerCount;
    private int maxPlayers;
    private int status;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
